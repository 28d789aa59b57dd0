/*
 * Deploys crawled data to a site's deploy rules: in bulk by site, for a single record, from raw
 * JSON, as a retry or as a preview.
 */
package crawler.task;

import java.util.List;

/**
 * 数据部署服务.
 */
public interface DeployService {
    /** 按站点的部署规则部署站点中尚未部署的数据. */
    void deployDataForRule(int startIndex, Long siteId, String logType, String deployLog);

    /** 重试失败的部署. */
    void redeployPending(int startIndex);

    /** 试部署：返回部署结果信息. */
    String previewDeploy(Long crawlDataId, Long deployId);

    /** 按站点的有效部署规则部署一条数据，返回各规则的结果（HTML）. */
    String deployToRules(Long siteId, Long crawlDataId);

    /**
     * Deploys JSON content given directly, with an explicit rule list, instead of loading a stored
     * record by id.
     */
    void deployToRuleList(Long siteId, Long crawlUrlId, String jsonContent, String targetUrl, String dataDigest,
            String logType, List<DeployBean> deployBeans, String deployLog);

    /**
     * CrawlDataService calls this right after saving each new row, passing a null log type and
     * log.
     */
    void deployData(Long crawlDataId, String logType, List<DeployBean> deployBeans, String deployLog);
}
