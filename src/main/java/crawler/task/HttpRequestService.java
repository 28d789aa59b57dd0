/*
 * Manages stored HTTP request configurations: existence checks, adding and saving, JSON listings
 * and paging, counting, clearing and per-site status updates.
 */
package crawler.task;

/**
 * 抓取请求配置服务.
 */
public interface HttpRequestService {
    boolean hasHttpRequest(Long siteId);

    boolean hasHttpRequestByName(String name);

    String getSiteRequestJson(Long siteId);

    Long addHttpRequest(HttpRequestInfo requestInfo);

    Long saveHttpRequest(HttpRequestInfo requestInfo);

    String listHttpRequestsJson();

    boolean updateRequestStatus(Long siteId, String siteState);

    boolean clearHttpRequests();

    Integer countHttpRequests();

    String listHttpRequestsPage(Integer pageNum, Integer pageSize);
}
