package crawler.task;

import java.util.Map;

/**
 * 数据清理.
 */
public interface DataCleaner {
    void init(Map<String, String> params);

    /** 删除部署规则：params 中的 siteId 限定站点，maxCount 为 0 时删除全部；有删除时返回 true. */
    boolean deleteDeploys(int maxCount, Map<String, String> params);
}
