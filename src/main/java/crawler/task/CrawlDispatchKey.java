package crawler.task;

/**
 * 抓取任务的调度键.
 */
public class CrawlDispatchKey {
}
