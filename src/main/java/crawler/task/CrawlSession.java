/*
 * Mutable holder for a crawl session: the region is only written, while the cookie string is both
 * written and read.
 */
package crawler.task;

/**
 * 抓取会话：地区与 Cookie.
 */
public class CrawlSession {
    private String region;
    private String cookies;

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }
}
