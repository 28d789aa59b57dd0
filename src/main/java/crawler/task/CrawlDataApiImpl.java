/*
 * Implements the crawler API on top of AppContext services. It reads a site's cookies by parsing
 * the "Cookie:" header lines stored in the site's HTTP request config. It converts name/value maps
 * into cookie objects. It dispatches crawl tasks by first saving the site crawl config and then
 * queuing the task under its site id, so dispatchCrawlTask always runs saveSiteCrawlConfig before
 * saveCrawlTask.
 */
package crawler.task;

import com.evsaro.crawler.bean.CrawlDataItem;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_HttpRequestTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.evsaro.plugin.bo.HttpCookieBo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 爬虫对外接口的实现；站点的 Cookie 取自其抓取请求配置的 "Cookie:" 请求头，也作为 Cookie 服务使用.
 */
public class CrawlDataApiImpl implements CrawlDataApi {
    private final AppContext context;

    public CrawlDataApiImpl(AppContext context) {
        this.context = context;
    }

    /** 站点（scope 为站点 id）的 Cookie；层级不影响结果. */
    @Override
    public List<HttpCookieBo> listCookies(Long scope, Integer crawlLevel) {
        List<HttpCookieBo> cookies = new ArrayList<HttpCookieBo>();
        Crawler_SiteTable site = context.getSiteService().findSite(scope);
        // A missing site skips the request lookup, and the method returns an empty list.
        Crawler_HttpRequestTable request = site == null ? null
                : context.getDao().getById(Crawler_HttpRequestTable.class, site.getHttpRequestId());
        if (request == null || request.getRequestHeaders() == null) {
            return cookies;
        }
        // Splits on LF or CRLF, so headers saved with either line ending parse the same way.
        for (String header : request.getRequestHeaders().getValue().split("\r?\n")) {
            // Matches the prefix case-insensitively. The 7 is the length of "Cookie:", so "cookie:
            // a=1" also matches.
            if (header.regionMatches(true, 0, "Cookie:", 0, 7)) {
                for (String pair : header.substring(7).split(";")) {
                    // The limit of 2 keeps any '=' inside the value. For "a=1; b=x=y" this gives
                    // a/1 and b/x=y. Pieces without '=' are dropped.
                    String[] parts = pair.trim().split("=", 2);
                    if (parts.length == 2) {
                        cookies.add(new HttpCookieBo(parts[0], parts[1]));
                    }
                }
            }
        }
        return cookies;
    }

    @Override
    public List<HttpCookieBo> convertCookies(List<Map<String, String>> cookieMaps) {
        List<HttpCookieBo> cookies = new ArrayList<HttpCookieBo>();
        for (Map<String, String> cookie : cookieMaps) {
            // Reads only the "name" and "value" keys. Other keys are ignored, and a missing key
            // yields a null field.
            cookies.add(new HttpCookieBo(cookie.get("name"), cookie.get("value")));
        }
        return cookies;
    }

    /** 站点的 Cookie 请求头，没有时为 null. */
    public String resolveCookies(Long siteId, Integer sessionMode) {
        List<HttpCookieBo> cookies = listCookies(siteId, sessionMode);
        // Joins the cookies' string forms with "; ". An empty list gives null rather than an empty
        // header.
        return cookies.isEmpty() ? null : StringUtils.join(cookies, "; ");
    }

    /** 把抓取任务排入其站点的抓取队列. */
    @Override
    public void saveCrawlTask(AccountSession crawlTask) {
        if (crawlTask.getSiteId() == null) {
            crawlTask.setSiteId(context.getCrawlUrlDao().getById(crawlTask.getOriginalUrlId()).getSiteId());
        }
        // Submits under the site id with null and false for the remaining arguments, after the
        // site id has been resolved above.
        context.getCrawlQueue().submit(crawlTask, crawlTask.getSiteId(), null, null, false);
    }

    @Override
    public void dispatchCrawlTask(CrawlDispatchKey dispatchKey, List<List<CrawlDataItem>> dataList,
            CrawlSession crawlSession, AccountSession crawlTask, int priority, String readInfoDigest,
            String defaultReaderUrl, Long originalUrlId, String originalUrl, String currentUrl, String currentTag,
            Integer level, boolean autoRetry, Long crawlDataLogId, boolean forceAsync, int exceptionTimes,
            int spiderDepth) {
        Crawler_CrawlUrlTable crawlUrl = context.getCrawlUrlDao().getById(originalUrlId);
        // An unknown original URL logs an error and returns, so nothing is saved or queued.
        if (crawlUrl == null) {
            AppLog.error(Messages.getMessage("site.not.found"));
            return;
        }
        // The data rows are stored as Gson JSON. The site is resolved from the crawl URL's site
        // id, not from the task.
        context.getCrawlDataService().saveSiteCrawlConfig(context.getSiteService().findSite(crawlUrl.getSiteId()),
                crawlUrl, originalUrlId, originalUrl, currentUrl, new Gson().toJson(dataList), null, level, null,
                currentTag, crawlDataLogId, crawlTask.isFirstReturn(), crawlTask.getCountRows(), crawlTask.getFetchTimes());
        // Cookies are copied onto the task before saveCrawlTask, so the queued task carries them.
        crawlTask.setCookies(crawlSession.getCookies());
        saveCrawlTask(crawlTask);
        AppLog.info("Dispatch crawl task " + currentTag + ": " + currentUrl + " (" + dataList.size() + " rows)");
    }
}
