/*
 * Receives a crawl result map with its task id and returns a string.
 */
package crawler.task;

import java.util.Map;

/**
 * 爬取结果回调.
 */
public interface CrawlCallback {
    String handleCrawlResult(Map<String, String> result, String taskId);
}
