/*
 * Integration tests for the crawl flow, run against a context from TestContext and a local HTTP
 * server that records each request line. The scheduled crawl job, the handler that runs spiders
 * and retries, the callback handler that files crawl results, and the data handler that dispatches
 * returned rows are called directly. Outcomes are read back from recorded requests, the captured
 * log and the datastore. The server, request list and log are shared by all tests, so counts on
 * shared paths are taken as deltas and other paths are used by one test only.
 */
package crawler.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsaro.common.cron.schedule.ScheduleBean;
import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.bean.CrawlDataItem;
import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;
import com.evsaro.crawler.model.Crawler_CrawlDataTable;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_DeployTable;
import com.evsaro.crawler.model.Crawler_HttpRequestTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CrawlTest {
    private static AppContext context;
    private static HttpServer server;
    /**
     * Appended to by server threads while tests stream over it; CopyOnWriteArrayList allows both
     * without locking.
     */
    private static final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * Messages logged by the code under test, searched by text in the assertions.
     */
    private static final List<String> log = TestContext.captureLog();

    @BeforeAll
    static void start() throws Exception {
        context = TestContext.create("crawl");
        // Each path answers a fixed body; /p1 links to /p2 through rel="next", which lets the
        // first test check that the crawl follows the next page.
        server = TestContext.serve(requests,
                "/p1", "<html><title>One</title><a rel=\"next\" href=\"/p2\">next</a></html>",
                "/p2", "<html><title>Two</title></html>",
                "/deploy", "OK", "/returned", "OK", "/alert", "OK", "/page", "<html><title>Page</title></html>");
        // the URL check config (crawl-config.json) sends its alerts through deploy rule 1
        Crawler_DeployTable alert = new Crawler_DeployTable();
        alert.setSiteId(0L);
        alert.setDeployType("1");
        alert.setUrl(TestContext.url(server, "/alert"));
        // The alert test later looks for the error text, URL-encoded as "parse+failed", in the
        // query this expression builds.
        alert.setParamExpr("report=${ERROR_REPORT}");
        context.getDao().saveEntity(alert);
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /**
     * Counts recorded request lines starting with a prefix; the trailing space in prefixes like
     * "GET /p1 " separates a bare path from the same path with a query string.
     */
    private static long count(String prefix) {
        return requests.stream().filter(r -> r.startsWith(prefix)).count();
    }

    /**
     * Takes the first crawl URL stored for the site and throws if the site has none.
     */
    private static Crawler_CrawlUrlTable firstUrl(Crawler_SiteTable site) {
        return context.getCrawlUrlDao().listBySite(site.getId()).get(0);
    }

    /**
     * Builds the parameter map the callback handler reads: one row holding one title item, the
     * given status, and the same URL as crawled and original address.
     */
    private static Map<String, String> result(Crawler_SiteTable site, Crawler_CrawlUrlTable url, int status,
            String title) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("siteId", site.getId().toString());
        result.put("rulesVerId", "0");
        // Produces JSON such as [[{"name":"title","value":"same"}]]; the title is inserted
        // unescaped, so it must not contain quotes.
        result.put("crawlData", "[[{\"name\":\"title\",\"value\":\"" + title + "\"}]]");
        result.put("crawlUrl", url.getUrl());
        result.put("originalUrl", url.getUrl());
        result.put("originalUrlId", url.getId().toString());
        result.put("countRows", "1");
        result.put("fetchTimes", "0");
        result.put("exceptionTimes", "0");
        result.put("status", String.valueOf(status));
        result.put("log", "callback");
        return result;
    }

    /**
     * Saves an active HTTP deploy rule, type "1", that sends the row's title as a query parameter
     * to the given path on the test server.
     */
    private static Crawler_DeployTable deployRule(Crawler_SiteTable site, String path) {
        Crawler_DeployTable rule = new Crawler_DeployTable();
        rule.setSiteId(site.getId());
        rule.setDeployType("1");
        rule.setStatus(Status.ACTIVE.name());
        rule.setUrl(TestContext.url(server, path));
        rule.setParamExpr("title=${title}");
        context.getDao().saveEntity(rule);
        return rule;
    }

    @Test
    void crawlTaskFetchesPagesFollowsTheNextPageSavesAndDeploys() throws Exception {
        Crawler_SiteTable site = TestContext.site(context, "path", true, TestContext.url(server, "/p1"));
        Crawler_DeployTable rule = deployRule(site, "/deploy");
        ScheduleBean schedule = new ScheduleBean();
        schedule.setId(5L);
        schedule.addParameter("siteId", site.getId());

        // The awaits below are needed because fetching and deploying finish after this call
        // returns.
        context.getTaskSettings().getCrawlSchedule().execute(schedule);

        assertTrue(TestContext.await(() -> count("GET /deploy?") == 2), requests.toString());
        assertEquals(1, count("GET /p1 "));
        assertEquals(1, count("GET /p2 "));
        assertTrue(requests.stream().anyMatch(r -> r.contains("title=One")));
        assertTrue(requests.stream().anyMatch(r -> r.contains("title=Two")));
        // deployState holds one "ruleId:outcome," entry per rule; here one rule with outcome 1,
        // the value DeployTest shows for success.
        String deployed = "select from " + Crawler_CrawlDataTable.class.getName() + " where siteId==" + site.getId()
                + " && deployState=='" + rule.getId() + ":1,'";
        assertTrue(TestContext.await(() -> context.getDao().queryList(deployed).size() == 2));
        Crawler_CrawlDataLogTable crawlLog = (Crawler_CrawlDataLogTable) context.getDao().queryList("select from "
                + Crawler_CrawlDataLogTable.class.getName() + " where siteId==" + site.getId()).get(0);
        // The crawl data log for the site ends in the queue's DONE state once the run completes.
        assertEquals(CrawlQueue.DONE, crawlLog.getStatus().intValue());
        assertTrue(log.contains(Messages.get("cron.crawl.site.start", "path")));
    }

    @Test
    void siteThatIsNotAutoIsNotCrawled() {
        Crawler_SiteTable site = TestContext.site(context, "manual", false, TestContext.url(server, "/page"));
        new CrawlTaskHandler(context).startCrawl(site, null);
        assertTrue(log.contains(Messages.get("site.auto.crawl.closed", "manual")));
        assertTrue(context.getDao().queryList("select from " + Crawler_CrawlDataLogTable.class.getName()
                + " where siteId==" + site.getId()).isEmpty());
    }

    /**
     * Builds a session for one URL id with the given retry count; the URL fills two slots and
     * every other constructor argument is a fixed default.
     */
    private static AccountSession session(Long siteId, Long urlId, String url, int retryCount) {
        AccountSession session = new AccountSession(null, null, urlId, url, url, null, 1, false, null, retryCount, 0,
                0, 0, null, null, true, null, 0, false, 0, 0, 0);
        session.setSiteId(siteId);
        return session;
    }

    @Test
    void spiderRunsWithTheSitesCallbackCookiesAndDigestOrFailsAndRetries() throws Exception {
        Crawler_HttpRequestTable request = new Crawler_HttpRequestTable(null, "cookies", null, "GET", null, null,
                new Date(), new Date(), "uuid");
        request.setRequestHeaders(new Text("Cookie: a=1; b=2"));
        context.getDao().saveEntity(request);
        Crawler_SiteTable site = TestContext.site(context, "spider", true, TestContext.url(server, "/page"));
        site.setHttpRequestId(request.getId());
        site.setCacheMd5Digest("cache-1");
        context.getDao().updateEntity(site);
        CrawlTaskHandler handler = new CrawlTaskHandler(context);

        AccountSession session = session(site.getId(), firstUrl(site).getId(), TestContext.url(server, "/page"), 0);
        assertEquals("success", handler.executeSpider(session, "spider"));
        assertEquals("http://localhost:8080/crawler/_ah/remote/API111", session.getTaskUrl());
        assertEquals("cache-1", session.getDigest());
        // The server records headers as name=[value], so this shows the stored cookie line reached
        // the page request unchanged.
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("GET /page ") && r.contains("Cookie=[a=1; b=2]")));
        assertTrue(log.stream().anyMatch(m -> m.contains("DATA_CRAWL SUCCESS site=" + site.getId())));

        // Site id 999 has no record, so the handler throws with the not-found message carrying
        // that id.
        assertEquals(Messages.get("site.not.found.id", 999L), assertThrows(BusinessException.class,
                () -> handler.executeSpider(session(999L, 1L, "http://x/", 0), "none")).getMessage());
        // An empty URL for an existing site fails with the site's "no urls" message.
        assertEquals(Messages.get("crawldata.site.notfound.urls", "spider"), assertThrows(BusinessException.class,
                () -> handler.executeSpider(session(site.getId(), 1L, "", 0), "spider")).getMessage());

        // an unreachable page: the spider fails, the task is retried up to the max retry, then it has failed
        Crawler_SiteTable down = TestContext.site(context, "down", true, "http://127.0.0.1:9/down");
        // Loopback port 9 is expected to refuse connections, so every spider run for this site
        // fails.
        context.getCrawlQueue().queueCrawl(down.getId(), null, null);
        // Three failures are expected: the first attempt plus two retries, consistent with the
        // retry test where retry count 1 is queued again and 2 is not.
        assertTrue(TestContext.await(() -> log.stream().filter(m -> m.contains("DATA_CRAWL FAILURE site="
                + down.getId())).count() == 3 && log.stream().anyMatch(m -> m.startsWith("Crawl url "
                + firstUrl(down).getId() + " is crawled again in " + CrawlStatus.RETRY))));
        Crawler_CrawlDataLogTable failed = (Crawler_CrawlDataLogTable) context.getDao().queryList("select from "
                + Crawler_CrawlDataLogTable.class.getName() + " where siteId==" + down.getId()).get(0);
        assertEquals(CrawlQueue.FAILED, failed.getStatus().intValue());
        // The failure reason is recorded under the spider description "agent-default" and names
        // the unreachable address.
        assertTrue(context.getSpiderService().getFailures().get("agent-default").contains("127.0.0.1:9"));
    }

    @Test
    void retryBelowTheMaxRetryQueuesAgainOtherwiseTheTaskFails() throws Exception {
        Crawler_SiteTable site = TestContext.site(context, "retries", true, TestContext.url(server, "/page"));
        Crawler_CrawlUrlTable url = firstUrl(site);
        CrawlTaskHandler handler = new CrawlTaskHandler(context);
        long fetched = count("GET /page ");
        assertTrue(handler.retryCrawl(session(site.getId(), url.getId(), url.getUrl(), 1), site.getId(), "retries",
                CrawlStatus.RETRY, false));
        // Measured as a delta from the fetch count taken before the call, since other tests also
        // fetch /page.
        assertTrue(TestContext.await(() -> count("GET /page ") == fetched + 1));

        assertEquals(false, handler.retryCrawl(session(site.getId(), url.getId(), url.getUrl(), 2), site.getId(),
                "retries", 7, false));
        assertTrue(log.stream().noneMatch(m -> m.contains("is crawled again in 7 minutes")));
        assertEquals(false, handler.retryCrawl(session(site.getId(), url.getId(), url.getUrl(), 2), site.getId(),
                "retries", 8, true));
        assertTrue(log.contains("Crawl url " + url.getId() + " is crawled again in 8 minutes."));
    }

    @Test
    void callbackBranchesRepeatStopRetryAndMissing() throws Exception {
        Crawler_SiteTable site = TestContext.site(context, "branches", true, TestContext.url(server, "/page"));
        Crawler_CrawlUrlTable url = firstUrl(site);
        CrawlCallbackHandler callback = new CrawlCallbackHandler(context);

        assertEquals("success", callback.handleCrawlResult(result(site, url, CrawlStatus.CONTINUE, "same"), null));
        // The same row submitted again with "7" as the second argument is rejected as repeated
        // data, while the first call with null is accepted.
        assertEquals("NotAllowRepeatData",
                callback.handleCrawlResult(result(site, url, CrawlStatus.CONTINUE, "same"), "7"));

        Map<String, String> shared = result(site, url, CrawlStatus.STOP, "x");
        shared.put("isShareUrl", "true");
        // With isShareUrl set, a STOP result leaves the URL's status untouched (still null);
        // without it, the URL's status becomes STOP.
        callback.handleCrawlResult(shared, null);
        assertNull(context.getCrawlUrlDao().getById(url.getId()).getStatus());
        callback.handleCrawlResult(result(site, url, CrawlStatus.STOP, "x"), null);
        assertEquals(CrawlStatus.STOP, context.getCrawlUrlDao().getById(url.getId()).getStatus().intValue());

        long fetched = count("GET /page ");
        // RETRY sets the URL's status to RETRY and submits the task again, seen as one more fetch
        // of /page.
        callback.handleCrawlResult(result(site, url, CrawlStatus.RETRY, "x"), null);
        assertTrue(TestContext.await(() -> count("GET /page ") == fetched + 1), "the task is submitted again");
        assertEquals(CrawlStatus.RETRY, context.getCrawlUrlDao().getById(url.getId()).getStatus().intValue());

        assertThrows(BusinessException.class, () -> callback.handleCrawlResult(null, null));
        Map<String, String> unknown = result(site, url, CrawlStatus.CONTINUE, "y");
        // An unknown site is not an error for the caller: the handler still answers "success" and
        // logs the not-found message.
        unknown.put("siteId", "999");
        assertEquals("success", callback.handleCrawlResult(unknown, null));
        assertTrue(log.contains(Messages.getMessage("site.not.found")));

        Crawler_CrawlUrlTable fresh = new Crawler_CrawlUrlTable();
        fresh.setUrl("http://site/new");
        // Saving a new crawl URL assigns it an id under which it can be read back.
        context.getCrawlUrlDao().saveCrawlUrl(fresh);
        assertEquals("http://site/new", context.getCrawlUrlDao().getById(fresh.getId()).getUrl());
    }

    @Test
    void errorPastTheRetryLimitAlertsOncePerDistinctErrorAndMarksTheUrl() {
        Crawler_SiteTable site = TestContext.site(context, "checked", true, TestContext.url(server, "/page"));
        site.setUrlCheckId(1L);
        context.getDao().updateEntity(site);
        Crawler_CrawlUrlTable url = firstUrl(site);
        CrawlCallbackHandler callback = new CrawlCallbackHandler(context);
        Map<String, String> error = result(site, url, CrawlStatus.CONTINUE, "z");
        error.put("isError", "true");
        error.put("errorLog", "parse failed");

        assertEquals("success", callback.handleCrawlResult(error, null));
        assertEquals(0, count("GET /alert?"), "within the retry limit");
        callback.handleCrawlResult(error, null);
        assertEquals(1, count("GET /alert?"));
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("GET /alert?") && r.contains("parse+failed")));
        callback.handleCrawlResult(error, null);
        assertEquals(1, count("GET /alert?"), "the same error is not sent again");
        error.put("errorLog", "timeout");
        callback.handleCrawlResult(error, null);
        assertEquals(2, count("GET /alert?"));

        Crawler_CrawlUrlTable marked = context.getCrawlUrlDao().getById(url.getId());
        assertEquals(-44, marked.getStatus().intValue());
        assertTrue(marked.getIsInvalid());
        assertEquals(4, marked.getErrorTimes().intValue());
        assertEquals(4, context.getDao().queryList("select from " + Crawler_CrawlDataTable.class.getName()
                + " where siteId==" + site.getId()).size(), "each error is kept as an ERROR_REPORT");
    }

    @Test
    void returnedCrawlDataIsDispatchedAsACrawlTask() throws Exception {
        Crawler_SiteTable site = TestContext.site(context, "returned", true, TestContext.url(server, "/page"));
        Crawler_CrawlUrlTable url = firstUrl(site);
        deployRule(site, "/returned");
        List<List<CrawlDataItem>> data = new Gson().fromJson("[[{\"name\":\"title\",\"value\":\"R1\"}],"
                + "[{\"name\":\"title\",\"value\":\"R2\"}]]", new TypeToken<List<List<CrawlDataItem>>>() {
                }.getType());
        CrawlDataHandler handler = new CrawlDataHandler(context);
        long fetched = count("GET /page ");
        String rows = "select from " + Crawler_CrawlDataTable.class.getName() + " where siteId==" + site.getId();

        for (int sent = 1; sent <= 2; sent++) {
            handler.sendCrawlData(data, url.getUrl(), url.getUrl(), "form1", "http://reader/", "seq", url.getId(),
                    null, 0, 1, 2, 0);
            // For example, with 5 earlier fetches, the second pass waits for 7.
            long pages = fetched + sent;
            assertTrue(TestContext.await(() -> count("GET /page ") == pages));
            for (String title : new String[] {"R1", "R2"}) {
                List<Crawler_CrawlDataTable> saved = context.getDao().queryList(rows);
                assertEquals(1, saved.stream().filter(r -> r.getData().getValue().contains("\"" + title + "\""))
                        .count(), title);
                assertEquals(1, requests.stream().filter(r -> r.startsWith("GET /returned?")
                        && r.contains("title=" + title)).count(), title);
            }
        }
        assertTrue(log.stream().anyMatch(m -> m.startsWith("Dispatch crawl task seq: " + url.getUrl())));

        // An empty row list is answered with the "no data" message.
        handler.sendCrawlData(new ArrayList<List<CrawlDataItem>>(), url.getUrl(), url.getUrl(), "form1", "r", "s",
                url.getId(), null, 0, 1, 1, 0);
        // An unknown form name is reported with the form error message.
        handler.sendCrawlData(data, url.getUrl(), url.getUrl(), "unknown", "r", "s", url.getId(), null, 0, 1, 1, 0);
        assertTrue(TestContext.await(() -> log.contains(Messages.getMessage("crawlDataReturn.noData.return"))
                && log.contains(Messages.getMessage("crawlDataApi.crawl.form.error"))));
        String noSite = Messages.getMessage("site.not.found");
        long noSites = log.stream().filter(noSite::equals).count();
        // Without an original URL id the data still reaches dispatch, where the site lookup fails;
        // the not-found count is compared before and after, since earlier tests logged the same
        // message.
        handler.sendCrawlData(data, null, url.getUrl(), "form1", "r", "s", null, null, 0, 1, 1, 0);
        assertTrue(TestContext.await(() -> log.stream().filter(noSite::equals).count() > noSites),
                "a return without its original url id reaches the dispatch");
    }
}
