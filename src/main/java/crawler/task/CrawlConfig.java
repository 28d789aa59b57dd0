/*
 * Read-only form settings filled by Gson from crawl-config.json. Fields absent from the JSON keep
 * their defaults: null region, cookies and level, zero priority, false autoRetry.
 */
package crawler.task;

/**
 * 抓取表单配置.
 */
public class CrawlConfig {
    private String region;
    private String cookies;
    private Integer level;
    private int priority;
    private boolean autoRetry;

    public String getRegion() {
        return region;
    }

    public String getCookies() {
        return cookies;
    }

    public Integer getLevel() {
        return level;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }
}
