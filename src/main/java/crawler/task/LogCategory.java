/*
 * Enum with one log category, DATA_CRAWL.
 */
package crawler.task;

/**
 * 日志分类.
 */
public enum LogCategory {
    DATA_CRAWL
}
