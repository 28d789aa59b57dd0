/*
 * Integer status codes shared by crawl results and crawl URLs; ERROR is the only negative one, and
 * the private constructor prevents instances.
 */
package crawler.task;

/**
 * 爬取结果状态，也是抓取地址的状态.
 */
public final class CrawlStatus {
    public static final int CONTINUE = 1;
    public static final int STOP = 2;
    public static final int RETRY = 3;
    public static final int ERROR = -1;

    private CrawlStatus() {
    }
}
