/*
 * Contract for a crawler that describes itself and crawls within an account session, possibly
 * throwing any exception.
 */
package crawler.task;

/**
 * 爬虫：抓取一个任务的地址，结果交给爬取结果回调.
 */
public interface Spider {
    String getDescription();

    void crawl(AccountSession session) throws Exception;
}
