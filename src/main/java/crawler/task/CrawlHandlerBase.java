/*
 * Base for classes that handle a CrawlRequest using a TaskDispatcher.
 */
package crawler.task;

/**
 * 抓取请求的处理者.
 */
public abstract class CrawlHandlerBase {
    public abstract void handle(CrawlRequest request);

    protected abstract TaskDispatcher getTaskQueue();
}
