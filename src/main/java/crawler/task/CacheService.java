/*
 * Keeps a concurrent map from crawl-URL id, as a string, to its URL, filled per site from
 * CrawlUrlDao and exposed live through getCache.
 */
package crawler.task;

import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 正在抓取的地址缓存：抓取地址 id 到地址；爬取结果返回后移除.
 */
public class CacheService {
    private final AppContext context;
    private final Map<String, String> cache = new ConcurrentHashMap<String, String>();

    public CacheService(AppContext context) {
        this.context = context;
    }

    public Map<String, String> getCache() {
        return cache;
    }

    /** 把站点的抓取地址放入缓存. */
    public void refreshCache(Crawler_SiteTable site, Object filter) {
        for (Crawler_CrawlUrlTable crawlUrl : context.getCrawlUrlDao().listBySite(site.getId())) {
            cache.put(crawlUrl.getId().toString(), crawlUrl.getUrl());
        }
    }
}
