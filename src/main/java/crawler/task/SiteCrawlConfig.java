/*
 * Read-only holder for a site's crawl-address check settings; with getters only, every field keeps
 * its Java default (0, false or null) unless filled by means outside this class.
 */
package crawler.task;

/**
 * 抓取地址检查配置：出错超过重试次数后是否报警、是否更新地址状态.
 */
public class SiteCrawlConfig {
    private int retryLimit;
    private boolean checkEnabled;
    private Long deployKey;
    private boolean updateStatus;
    /**
     * Boxed, unlike the flags, so it may be null.
     */
    private Integer newStatus;
    private boolean triggerException;
    private boolean save;

    public int getRetryLimit() {
        return retryLimit;
    }

    public boolean isCheckEnabled() {
        return checkEnabled;
    }

    /** 报警用的部署规则 id. */
    public Long getDeployKey() {
        return deployKey;
    }

    public boolean isUpdateStatus() {
        return updateStatus;
    }

    public Integer getNewStatus() {
        return newStatus;
    }

    public boolean isTriggerException() {
        return triggerException;
    }

    public boolean isSave() {
        return save;
    }
}
