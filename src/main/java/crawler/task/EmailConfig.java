/*
 * Mail settings for a deploy rule, read from the rule row on each call.
 */
package crawler.task;

import com.evsaro.crawler.model.Crawler_DeployTable;

/**
 * 邮件部署配置，取自部署规则.
 */
public class EmailConfig {
    private final Crawler_DeployTable deploy;

    public EmailConfig(Crawler_DeployTable deploy) {
        this.deploy = deploy;
    }

    /** 收件人，以 ";" 分隔. */
    public String getRecipients() {
        return deploy.getRecipients();
    }

    public String getSubjectTemplate() {
        return deploy.getSubjectTemplate();
    }

    public String getContentTemplate() {
        return deploy.getContentTemplate();
    }

    /** 正文是否作为附件发送. */
    public boolean isAttachment() {
        // A null attachment flag counts as false, so the body is then sent inline.
        return Boolean.TRUE.equals(deploy.getAttachment());
    }
}
