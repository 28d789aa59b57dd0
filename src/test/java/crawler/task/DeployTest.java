/*
 * Integration tests for deploying crawled data. HTTP (type "1"), plug-in ("2"), email ("3") and
 * saved-job ("4") rules are run through TaskExecutor, followed by the deploy service's bulk,
 * retry, preview and cancel paths and DeployDataCleaner. A local HTTP server records request lines
 * and answers fixed bodies, and a GreenMail SMTP server, whose port the context's settings point
 * at, receives mail. The request list is cleared before each test, so requests.get(0) is the
 * current test's first request. The cancel test is ordered last because it cancels the context
 * every test shares.
 */
package crawler.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_CrawlDataDeployTable;
import com.evsaro.crawler.model.Crawler_CrawlDataTable;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_DeployTable;
import com.evsaro.crawler.model.Crawler_HttpRequestTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.google.gson.Gson;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.net.httpserver.HttpServer;

import jakarta.mail.internet.MimeMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.RegisterExtension;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeployTest {
    @RegisterExtension
    static GreenMailExtension mail = new GreenMailExtension(ServerSetupTest.SMTP);

    private static AppContext context;
    private static HttpServer server;
    private static final List<String> requests = new CopyOnWriteArrayList<String>();
    private static final List<String> log = TestContext.captureLog();

    /** A deploy plug-in as a caller supplies it: echoes what it is given. */
    public static class EchoPlugin implements Function<Map<String, Object>, String> {
        @Override
        @SuppressWarnings("unchecked")
        public String apply(Map<String, Object> request) {
            Map<String, String[]> params = (Map<String, String[]>) request.get("params");
            return request.get("url") + "|" + request.get("encoding") + "|" + request.get("timeout") + "|"
                    + ((Map<String, String>) request.get("headers")).get("User-Agent") + "|" + params.get("title")[0]
                    + "|" + request.get("crawlUrl");
        }
    }

    @BeforeAll
    static void start() throws Exception {
        Properties settings = TestContext.settings("deploy");
        settings.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
        context = new AppContext(new Settings(settings));
        server = TestContext.serve(requests, "/ok", "OK", "/nope", "NOPE");
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @BeforeEach
    void clear() {
        // Keeps request indexes local to each test.
        requests.clear();
    }

    /**
     * Pairs alternating names and values into DataBeans; an odd count throws at namesAndValues[i +
     * 1].
     */
    private static List<DataBean> data(String... namesAndValues) {
        List<DataBean> beans = new ArrayList<DataBean>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            DataBean bean = new DataBean();
            bean.setName(namesAndValues[i]);
            bean.setValue(namesAndValues[i + 1]);
            beans.add(bean);
        }
        return beans;
    }

    /**
     * Saves an active rule named "rule-" plus its type; the consumer sets the type-specific fields
     * before saving, so they are persisted.
     */
    private static Crawler_DeployTable rule(Long siteId, String type, Consumer<Crawler_DeployTable> settings) {
        Crawler_DeployTable rule = new Crawler_DeployTable();
        rule.setSiteId(siteId);
        rule.setName("rule-" + type);
        rule.setDeployType(type);
        rule.setStatus(Status.ACTIVE.name());
        settings.accept(rule);
        context.getDao().saveEntity(rule);
        return rule;
    }

    /**
     * Creates a request record with encoding UTF-8, timeout 30, header "X-Test: yes" and body
     * "attached text", then sets its isDepend flag in a separate update.
     */
    private static Long httpRequest(String method, boolean depend) {
        Long id = context.getHttpRequestService().addHttpRequest(new HttpRequestInfo(null, "req-" + method, "agent",
                method, "UTF-8", 30, "X-Test: yes", "attached text"));
        Crawler_HttpRequestTable request = context.getDao().getById(Crawler_HttpRequestTable.class, id);
        request.setIsDepend(depend);
        context.getDao().updateEntity(request);
        return id;
    }

    /**
     * Runs one rule for data id 9 on a fixed page URL and digest. The 9 comes back as OriginId=9
     * and as the saved job's crawlDataId, and the last argument 3 comes back as _OrderIndex=3.
     */
    private static DeployResult execute(Crawler_DeployTable rule, Long crawlUrlId, List<DataBean> data) {
        DeployResult result = new DeployResult();
        TaskExecutor.execute(9L, result, context, crawlUrlId, "http://site/page", data,
                context.getDeployRepo().toBean(rule), "digest", 2, 3);
        return result;
    }

    @Test
    void httpDeploySendsResolvedParamsHeadersAndAttachments() {
        Long post = httpRequest("POST", false);
        Crawler_DeployTable rule = rule(1L, "1", r -> {
            r.setUrl(TestContext.url(server, "/ok"));
            r.setParamExpr("title=${title}&empty=${missing}&fixed=1");
            r.setHttpRequestId(post);
        });
        DeployResult result = execute(rule, null, data("title", "Hello"));
        assertTrue(result.isSuccess());
        assertEquals("OK", result.getMessage());
        String sent = requests.get(0);
        assertTrue(sent.startsWith("POST /ok "));
        for (String part : new String[] {"name=\"title\"", "Hello", "name=\"fixed\"", "name=\"crawlUrl\"",
                "http://site/page", "name=\"md5Digest\"", "name=\"OriginId\"", "name=\"_FetchTimes\"",
                "name=\"_OrderIndex\"", "attached text", "User-agent=[agent]", "X-test=[yes]"}) {
            assertTrue(sent.contains(part), part + " in " + sent);
        }
        assertFalse(sent.contains("name=\"empty\""));

        Long get = httpRequest("GET", false);
        Crawler_DeployTable getRule = rule(1L, "1", r -> {
            r.setUrl(TestContext.url(server, "/ok"));
            // Repeated title keys keep their order: ${title} becomes Hello, ${missing} is dropped
            // and x stays, giving "title=Hello&title=x".
            r.setParamExpr("title=${title}&title=${missing}&title=x&empty=${missing}");
            r.setHttpRequestId(get);
            r.setReceiveSiteId(5L);
        });
        assertTrue(execute(getRule, null, data("title", "Hello")).isSuccess());
        String query = requests.get(1);
        assertTrue(query.startsWith("GET /ok?"), query);
        assertTrue(query.contains("title=Hello&title=x") && query.contains("_OrderIndex=3") && query.contains("OriginId=9"));
        // The regex catches a bare "title" key without "=", which would mean an unresolved value
        // was still sent.
        assertFalse(query.contains("empty=") || query.matches("(?s).*[?&]title[& ].*"), query);

        getRule.setUrl("http://site/it's");
        context.getDao().updateEntity(getRule);
        // Looking the rule up by receiving site 5 and a URL with an apostrophe still finds it, and
        // the stored expression "${title}" comes back unresolved.
        assertEquals("${title}", context.getDeployRepo().getDeployParams(5L, "http://site/it's").get("title"));
    }

    @Test
    void httpDeploySucceedsOnlyOnTheExpectedResponseAndFailsWhenRefused() {
        Crawler_DeployTable expected = rule(1L, "1", r -> {
            r.setUrl(TestContext.url(server, "/ok"));
            r.setExpectedResponse("OK");
        });
        assertTrue(execute(expected, null, data()).isSuccess());
        Crawler_DeployTable other = rule(1L, "1", r -> {
            r.setUrl(TestContext.url(server, "/nope"));
            r.setExpectedResponse("OK");
        });
        DeployResult failed = execute(other, null, data());
        assertFalse(failed.isSuccess());
        assertEquals("NOPE", failed.getMessage());

        Crawler_DeployTable refused = rule(1L, "1", r -> r.setUrl("http://127.0.0.1:9/deploy"));
        DeployResult refusedResult = execute(refused, null, data());
        assertFalse(refusedResult.isSuccess());
        assertTrue(refusedResult.getMessage().contains("refused"), refusedResult.getMessage());
    }

    @Test
    void pluginDeployAnswersWithThePluginsResult() {
        Long post = httpRequest("POST", false);
        Crawler_DeployTable rule = rule(1L, "2", r -> {
            r.setUrl("http://target/plugin");
            r.setParamExpr("title=${title}");
            r.setHttpRequestId(post);
            r.setPluginName(EchoPlugin.class.getName());
        });
        DeployResult result = execute(rule, null, data("title", "Hello"));
        assertTrue(result.isSuccess());
        assertEquals("http://target/plugin|UTF-8|30000|agent|Hello|http://site/page", result.getMessage());
    }

    @Test
    void emailDeploySendsToEveryRecipientAsTextOrAttachment() throws Exception {
        Crawler_DeployTable rule = rule(1L, "3", r -> {
            r.setRecipients("a@example.org;b@example.org");
            r.setSubjectTemplate("New ${title}");
            r.setContentTemplate("Body ${title}");
        });
        assertTrue(execute(rule, null, data("title", "Hello")).isSuccess());
        MimeMessage[] received = mail.getReceivedMessages();
        assertEquals(2, received.length);
        assertEquals("New Hello", received[0].getSubject());
        assertEquals("Body Hello", GreenMailUtil.getBody(received[0]).trim());

        rule.setAttachment(true);
        context.getDao().updateEntity(rule);
        assertTrue(execute(rule, null, data("title", "Hello")).isSuccess());
        assertEquals(4, mail.getReceivedMessages().length);
        String attached = "";
        for (MimeMessage message : mail.getReceivedMessages()) {
            if (message.getContentType().startsWith("multipart/mixed")) {
                attached = GreenMailUtil.getWholeMessage(message);
            }
        }
        assertTrue(attached.matches("(?s).*filename=\\d+\\.txt\\s+Body Hello.*"), attached);

        DeployResult missing = execute(rule(1L, "3", r -> { }), null, data("title", "Hello"));
        assertFalse(missing.isSuccess());
        assertEquals(Messages.get("deploy.email.config.errors"), missing.getMessage());
    }

    @Test
    void deployerSavesAJobAfterStatusCheckAndTransform() {
        Crawler_CrawlUrlTable crawlUrl = new Crawler_CrawlUrlTable();
        crawlUrl.setUrl("http://site/page");
        crawlUrl.setStatus(1);
        context.getDao().saveEntity(crawlUrl);
        Crawler_DeployTable rule = rule(1L, "4", r -> {
            r.setDataKey("image");
            r.setStatusCheck(true);
            r.setStatusCondition("title==Hello");
            r.setExpectedStatus(-44);
            r.setTransformId("url");
            r.setPatternSource("${image}");
            r.setUrlTemplate("http://img/${sysDate}/${title}/");
            r.setSourceKey("small");
            r.setTargetKey("large");
        });
        DeployResult result = execute(rule, crawlUrl.getId(), data("title", "Hello", "image", "a_small.jpg"));
        assertTrue(result.isSuccess());
        assertEquals(Messages.get("deploy.success"), result.getMessage());
        Crawler_CrawlUrlTable checked = context.getCrawlUrlDao().getById(crawlUrl.getId());
        assertEquals(-44, checked.getStatus().intValue());
        assertTrue(checked.getIsInvalid());
        List<Crawler_CrawlDataDeployTable> jobs = context.getDao().queryList("select from "
                + Crawler_CrawlDataDeployTable.class.getName() + " where deployId==" + rule.getId());
        assertEquals(1, jobs.size());
        String day = DateFormatter.format(new Date(), "yyyyMMdd", context.getSettings().getTimeZone());
        assertEquals("http://img/" + day + "/Hello/a_large.jpg", jobs.get(0).getJson().getValue());
        assertEquals(9L, jobs.get(0).getCrawlDataId().longValue());

        // With title Other the condition fails and the status set earlier is not reset.
        execute(rule, crawlUrl.getId(), data("title", "Other", "image", "b.jpg"));
        assertEquals(-44, context.getCrawlUrlDao().getById(crawlUrl.getId()).getStatus().intValue());
    }

    /**
     * Saves an undeployed row whose title also serves as the URL suffix and the digest.
     */
    private static Crawler_CrawlDataTable crawlData(Long siteId, String title) {
        Crawler_CrawlDataTable table = new Crawler_CrawlDataTable();
        table.setSiteId(siteId);
        table.setCrawlUrl("http://site/" + title);
        table.setMd5Digest(title);
        table.setData(new Text(new Gson().toJson(data("title", title))));
        table.setDeployed(false);
        context.getDao().saveEntity(table);
        return table;
    }

    @Test
    void deployServiceDeploysToRulesAndRetriesFailures() {
        Crawler_SiteTable site = TestContext.site(context, "deploys", true);
        Crawler_DeployTable good = rule(site.getId(), "1", r -> r.setUrl(TestContext.url(server, "/ok")));
        Crawler_DeployTable bad = rule(site.getId(), "1", r -> r.setUrl("http://127.0.0.1:9/down"));
        DeployServiceImpl service = context.getDeployService();
        Crawler_CrawlDataTable data = crawlData(site.getId(), "first");
        data.setFetchTimes(4);
        data.setOrderIndex(1);
        context.getDao().updateEntity(data);

        String html = service.deployToRules(site.getId(), data.getId());
        assertTrue(html.contains("rule-1，<span style='color:#00FC00;'>success</span><br/>"), html);
        assertTrue(html.contains("rule-1，<span style='color:#FD4343;'>failure，message："), html);
        assertEquals(good.getId() + ":1," + bad.getId() + ":-1,",
                context.getCrawlDataService().getCrawlDataRecord(data.getId()).getDeployState());
        String pendingQuery = "select from " + Crawler_CrawlDataDeployTable.class.getName() + " where deployId=="
                + bad.getId();
        assertEquals(1, context.getDao().queryList(pendingQuery).size());

        service.redeployPending(0);
        Crawler_CrawlDataDeployTable pending = (Crawler_CrawlDataDeployTable) context.getDao()
                .queryList(pendingQuery).get(0);
        assertEquals(2, pending.getDeployExceptionTimes().intValue());

        bad.setUrl(TestContext.url(server, "/ok"));
        context.getDao().updateEntity(bad);
        service.redeployPending(0);
        assertTrue(context.getDao().queryList(pendingQuery).isEmpty());
        for (String sent : new String[] {requests.get(0), requests.get(requests.size() - 1)}) {
            assertTrue(sent.contains("_FetchTimes=4") && sent.contains("_OrderIndex=1"), sent);
        }
        assertEquals(good.getId() + ":1," + bad.getId() + ":1,",
                context.getCrawlDataService().getCrawlDataRecord(data.getId()).getDeployState());

        // An unknown site answers with the "no deploy rules" message; a preview returns the
        // target's response body, with or without a data id.
        assertEquals(Messages.get("crawldata.notfound.deploy"), service.deployToRules(999L, data.getId()));
        assertEquals("OK", service.previewDeploy(data.getId(), good.getId()));
        assertEquals("OK", service.previewDeploy(null, good.getId()));
    }

    @Test
    void siteDataIsDeployedOnceAndLogged() {
        Crawler_SiteTable site = TestContext.site(context, "site-data", true);
        Crawler_DeployTable rule = rule(site.getId(), "1", r -> r.setUrl(TestContext.url(server, "/ok")));
        Crawler_CrawlDataTable first = crawlData(site.getId(), "a");
        crawlData(site.getId(), "b");
        DeployServiceImpl service = context.getDeployService();

        service.deployDataForRule(0, site.getId(), Status.ACTIVE.name(), null);
        assertEquals(2, requests.size());
        assertTrue(context.getCrawlDataService().listCrawlData(site.getId(), 0, 50).isEmpty());
        service.deployDataForRule(0, site.getId(), Status.ACTIVE.name(), null);
        assertEquals(2, requests.size(), "each item once");

        List<DeployBean> beans = List.of(context.getDeployRepo().toBean(rule));
        service.deployData(first.getId(), "manual", beans, null);
        service.deployToRuleList(site.getId(), null, new Gson().toJson(data("title", "c")), "http://site/c", "c",
                "list", beans, null);
        assertTrue(log.stream().anyMatch(m -> m.startsWith("[deploy manual] site=" + site.getId())));
        assertTrue(log.stream().anyMatch(m -> m.startsWith("[deploy list] site=" + site.getId())));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void cancelSavesTheProgressOfBothLoops() {
        Crawler_SiteTable site = TestContext.site(context, "cancelled", true);
        rule(site.getId(), "1", r -> r.setUrl("http://127.0.0.1:9/down"));
        crawlData(site.getId(), "c");
        DeployServiceImpl service = context.getDeployService();
        crawlData(site.getId(), "d");
        context.cancel();
        service.deployDataForRule(0, site.getId(), Status.ACTIVE.name(), "progress");
        assertEquals(1, context.getCrawlDataService().listCrawlData(site.getId(), 0, 50).size());
        assertTrue(log.stream().anyMatch(m -> m.startsWith("Deploy progress saved: index=50 site=" + site.getId())));
        service.redeployPending(0);
        assertTrue(log.stream().anyMatch(m -> m.startsWith("Deploy progress saved: index=50 site=null")));
    }

    @Test
    void deleteDeploysRemovesASitesRulesAndReleasesTheirRequests() {
        Long request = httpRequest("POST", true);
        Crawler_DeployTable first = rule(77L, "1", r -> r.setHttpRequestId(request));
        rule(77L, "1", r -> { });
        Crawler_DeployTable third = rule(77L, "1", r -> r.setHttpRequestId(request));
        DeployDataCleaner cleaner = new DeployDataCleaner();

        assertTrue(cleaner.deleteDeploys(2, Map.of("siteId", "77")));
        assertNull(context.getDeployRepo().getDeploy(first.getId()));
        assertEquals(List.of(third.getId()), context.getDeployRepo().listDeploysBySite(77L).stream()
                .map(Crawler_DeployTable::getId).toList());
        assertTrue(context.getDao().getById(Crawler_HttpRequestTable.class, request).getIsDepend());

        assertTrue(cleaner.deleteDeploys(0, Map.of("siteId", "77")));
        assertTrue(context.getDeployRepo().listDeploysBySite(77L).isEmpty());
        assertFalse(context.getDao().getById(Crawler_HttpRequestTable.class, request).getIsDepend());
        assertFalse(cleaner.deleteDeploys(0, Map.of("siteId", "77")));
        assertFalse(cleaner.deleteDeploys(0, Map.of("siteId", "x7")));
        assertNotNull(context.getDeployRepo().getLatestDeploy());
    }
}
