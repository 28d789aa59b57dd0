/*
 * Stand-in for the remote spider agents. The real agents are crawl machines that fetch a task's page and post
 * the crawl result back to the app's /_ah/remote/API111 URL; they are not part of this project. This stand-in
 * fetches the task's URL with the project's HttpClient and hands the result straight to the project's
 * CrawlCallbackHandler, as the agent's callback would. The data of a page is its title, URL and text; the next
 * page is the link marked rel="next".
 */
package crawler.task;

import com.evsaro.crawler.bean.DataBean;
import com.google.gson.Gson;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgentSpider implements Spider {
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern NEXT = Pattern.compile("<a[^>]*rel=\"next\"[^>]*href=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private final AppContext context;
    private final String spiderId;

    public AgentSpider(AppContext context, String spiderId) {
        this.context = context;
        this.spiderId = spiderId;
    }

    @Override
    public String getDescription() {
        return "agent-" + (spiderId == null ? "default" : spiderId);
    }

    @Override
    public void crawl(AccountSession session) throws Exception {
        String url = session.getUrl();
        HttpRequest request = new HttpRequest(Config.getHttpOptions());
        request.setUrl(url);
        request.setTimeout(context.getDefaultTimeout());
        if (session.getCookies() != null && !session.getCookies().isEmpty()) {
            request.setHeaders(Collections.singletonMap("Cookie", session.getCookies()));
        }
        HttpResponse response = context.getHttpClient().get(request);
        if (response.getStatus() != 200) {
            throw new IllegalStateException("HTTP " + response.getStatus() + " from " + url);
        }
        String page = response.getBody();
        Matcher title = TITLE.matcher(page);
        Matcher next = NEXT.matcher(page);

        Map<String, String> result = new HashMap<String, String>();
        result.put("siteId", String.valueOf(session.getSiteId()));
        result.put("rulesVerId", "0");
        result.put("crawlData", new Gson().toJson(Collections.singletonList(Arrays.asList(
                item("title", title.find() ? title.group(1).trim() : ""), item("url", url),
                item("content", page.replaceAll("(?s)<[^>]*>", " ").replaceAll("\\s+", " ").trim())))));
        result.put("crawlUrl", url);
        result.put("nextLink", next.find() ? URI.create(url).resolve(next.group(1)).toString() : "");
        result.put("originalUrl", session.getOriginalUrl());
        result.put("originalUrlId", String.valueOf(session.getOriginalUrlId()));
        result.put("countRows", "1");
        result.put("fetchTimes", String.valueOf(session.getFetchTimes()));
        result.put("exceptionTimes", String.valueOf(session.getExceptionTimes()));
        result.put("status", String.valueOf(CrawlStatus.CONTINUE));
        if (session.getCrawlDataLogId() != null) {
            result.put("crawlDataLogId", String.valueOf(session.getCrawlDataLogId()));
        }
        result.put("pageTimes", String.valueOf(session.getPageTimes()));
        result.put("isFirstReturn", String.valueOf(session.isFirstReturn()));
        result.put("isShareUrl", String.valueOf(session.isShareUrl()));
        result.put("log", getDescription() + " fetched " + url);
        result.put("logEnd", "end");
        new CrawlCallbackHandler(context).handleCrawlResult(result, session.getTaskId());
    }

    private static DataBean item(String name, String value) {
        DataBean bean = new DataBean();
        bean.setName(name);
        bean.setValue(value);
        return bean;
    }
}
