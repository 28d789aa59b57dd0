/*
 * Read-only view over a deploy rule row, paired with its HTTP request record. Each getter reads
 * the row on every call, so it returns whatever the row holds at that moment.
 */
package crawler.task;

import com.evsaro.crawler.model.Crawler_DeployTable;

/**
 * 部署规则及其请求配置.
 */
public class DeployBean {
    /**
     * The deploy rule row that every getter except getRequestRecord reads.
     */
    private final Crawler_DeployTable deploy;
    /**
     * Request settings paired with the rule, returned as given to the constructor.
     */
    private final HttpRequestRecord requestRecord;

    public DeployBean(Crawler_DeployTable deploy, HttpRequestRecord requestRecord) {
        this.deploy = deploy;
        this.requestRecord = requestRecord;
    }

    public Long getDeployId() {
        return deploy.getId();
    }

    public String getDeployName() {
        return deploy.getName();
    }

    /** 1 HTTP，2 插件，3 邮件，4 部署器. */
    public String getDeployType() {
        return deploy.getDeployType();
    }

    public boolean isStatusCheck() {
        // A null status-check flag counts as false.
        return Boolean.TRUE.equals(deploy.getStatusCheck());
    }

    public String getStatusCondition() {
        return deploy.getStatusCondition();
    }

    public Integer getExpectedStatus() {
        return deploy.getExpectedStatus();
    }

    public String getTransformId() {
        return deploy.getTransformId();
    }

    public String getPatternSource() {
        return deploy.getPatternSource();
    }

    public String getUrlTemplate() {
        return deploy.getUrlTemplate();
    }

    public String getTargetKey() {
        return deploy.getTargetKey();
    }

    public String getSourceKey() {
        return deploy.getSourceKey();
    }

    public String getDataKey() {
        return deploy.getDataKey();
    }

    /** 邮件配置保存在部署规则中，以规则 id 查找. */
    public Long getEmailConfigId() {
        // Returns the same value as getDeployId, since the mail settings are looked up by the
        // rule's id.
        return deploy.getId();
    }

    public String getUrl() {
        return deploy.getUrl();
    }

    public String getParamExpr() {
        return deploy.getParamExpr();
    }

    public HttpRequestRecord getRequestRecord() {
        return requestRecord;
    }

    public String getPluginName() {
        return deploy.getPluginName();
    }

    public String getExpectedResponse() {
        return deploy.getExpectedResponse();
    }
}
