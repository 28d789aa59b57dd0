/*
 * Exercises the HTTP request service against a context built by TestContext, reading rows back
 * through the context's DAO to check what the service stored. The first test walks one lifecycle
 * in order: add two requests, look them up by name, list all and by page, count, update one by id
 * and clear. Its later steps rely on the rows its earlier steps added. The second test links a
 * stored request to a site and checks the site-facing calls: the request rendered as JSON, the
 * presence check and the status switch that sets the request's isDepend flag.
 */
package crawler.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsaro.crawler.model.Crawler_HttpRequestTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HttpRequestServiceTest {
    private static AppContext context;
    private static HttpRequestServiceImpl service;

    @BeforeAll
    static void start() throws Exception {
        context = TestContext.create("requests");
        service = new HttpRequestServiceImpl(context);
    }

    @Test
    void addListPageCountAndClear() {
        // Padded name, agent, encoding, headers and payload check that each text field is trimmed
        // before saving; a null first argument means a new row.
        Long first = service.addHttpRequest(new HttpRequestInfo(null, " first ", " agent ", "POST", " UTF-8 ", 30,
                " X-A: 1 ", " body "));
        // Whitespace-only headers are expected to be stored as null rather than as an empty value,
        // as checked below.
        Long second = service.addHttpRequest(new HttpRequestInfo(null, "second", null, "GET", null, null, "  ", null));
        Crawler_HttpRequestTable stored = context.getDao().getById(Crawler_HttpRequestTable.class, first);
        assertEquals("first", stored.getName());
        assertEquals("agent|UTF-8|30", stored.getUserAgent() + "|" + stored.getEncoding() + "|" + stored.getTimeout());
        assertEquals("X-A: 1", stored.getRequestHeaders().getValue());
        assertEquals("body", stored.getPayload());
        // 36 is the length of a UUID in its hyphenated text form, 32 hex digits plus 4 hyphens.
        assertEquals(36, stored.getUuid().length());
        assertNull(context.getDao().getById(Crawler_HttpRequestTable.class, second).getRequestHeaders());
        assertTrue(service.hasHttpRequestByName("second"));
        assertFalse(service.hasHttpRequestByName("third"));
        // A name carrying quote and operator text must match only a row with exactly that name, so
        // the lookup has to treat it as a literal value.
        assertFalse(service.hasHttpRequestByName("third' || name != 'x"));

        JsonArray all = JsonParser.parseString(service.listHttpRequestsJson()).getAsJsonArray();
        assertEquals(2, all.size());
        JsonObject json = all.get(0).getAsJsonObject();
        assertEquals("X-A: 1", json.get("requestHeaders").getAsString());
        // Dates in the JSON use the settings' date format, so the expected text is built with the
        // same pattern from the stored date.
        assertEquals(new SimpleDateFormat(context.getSettings().getDateFormat()).format(stored.getCreateDate()),
                json.get("createDate").getAsString());
        // The first argument is the 1-based page and the second the page size: page 2 of size 1
        // holds only the second row, and page 3 is past the end and yields an empty JSON array.
        JsonArray page = JsonParser.parseString(service.listHttpRequestsPage(2, 1)).getAsJsonArray();
        assertEquals(1, page.size());
        assertEquals("second", page.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("[]", service.listHttpRequestsPage(3, 1));
        assertEquals(2, service.countHttpRequests().intValue());

        // Saving with an existing id updates that row and returns its id, so the count stays at 2.
        Long saved = service.saveHttpRequest(new HttpRequestInfo(first, "renamed", null, "GET", null, null, null, null));
        assertEquals(first, saved);
        assertEquals("renamed", context.getDao().getById(Crawler_HttpRequestTable.class, first).getName());
        assertEquals(2, service.countHttpRequests().intValue());

        assertTrue(service.clearHttpRequests());
        assertEquals(0, service.countHttpRequests().intValue());
        assertEquals("[]", service.listHttpRequestsJson());
    }

    @Test
    void siteRequestJsonStatusAndTheMissingPaths() {
        // Headers are newline-separated "Name: value" lines, and the site JSON is expected to
        // expose them as an object keyed by header name.
        Long request = service.addHttpRequest(new HttpRequestInfo(null, "site-request", null, "GET", null, null,
                "Cookie: a=1\nX-B: 2", null));
        Crawler_SiteTable withRequest = TestContext.site(context, "with", true);
        withRequest.setHttpRequestId(request);
        context.getDao().updateEntity(withRequest);
        Crawler_SiteTable without = TestContext.site(context, "without", true);

        JsonObject json = JsonParser.parseString(service.getSiteRequestJson(withRequest.getId())).getAsJsonObject();
        assertEquals("GET", json.get("method").getAsString());
        assertEquals("2", json.get("headers").getAsJsonObject().get("X-B").getAsString());
        assertNotNull(json.get("createDate").getAsString());
        // A site with no linked request yields null, while an unknown site id is an error carrying
        // the site.not.found message.
        assertNull(service.getSiteRequestJson(without.getId()));
        BusinessException unknown = assertThrows(BusinessException.class, () -> service.getSiteRequestJson(999L));
        assertEquals(Messages.getMessage("site.not.found"), unknown.getMessage());

        assertTrue(service.hasHttpRequest(withRequest.getId()));
        assertFalse(service.hasHttpRequest(without.getId()));
        // ACTIVE sets the linked request's isDepend flag and INACTIVE clears it; a site with no
        // request reports false.
        assertTrue(service.updateRequestStatus(withRequest.getId(), Status.ACTIVE.name()));
        assertTrue(context.getDao().getById(Crawler_HttpRequestTable.class, request).getIsDepend());
        assertTrue(service.updateRequestStatus(withRequest.getId(), Status.INACTIVE.name()));
        assertFalse(context.getDao().getById(Crawler_HttpRequestTable.class, request).getIsDepend());
        assertFalse(service.updateRequestStatus(without.getId(), Status.ACTIVE.name()));
    }
}
