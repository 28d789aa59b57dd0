/*
 * Declares site crawling: starting a crawl, running a spider for a session, and retrying.
 */
package crawler.task;

import com.evsaro.crawler.model.Crawler_SiteTable;

/**
 * 站点抓取：开始抓取、运行爬虫、失败重试.
 */
public interface CrawlHandler {
    void startCrawl(Crawler_SiteTable siteInfo, Long taskId);

    String executeSpider(AccountSession session, String siteName);

    boolean retryCrawl(AccountSession session, Long siteId, String siteName, Integer retryTime, boolean isRemove);
}
