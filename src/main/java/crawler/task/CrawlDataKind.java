/*
 * Enum with one constant, R4, naming a kind of crawl-data request.
 */
package crawler.task;

/**
 * 抓取数据请求类型.
 */
public enum CrawlDataKind {
    R4
}
