/*
 * Enumerates where a crawl request came from, with a single source.
 */
package crawler.task;

/**
 * 抓取请求来源.
 */
public enum CrawlSource {
    SPIDER_CRAWL_DATA_RETURN
}
