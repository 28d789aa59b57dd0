package crawler.task;

/**
 * 抓取请求配置的输入.
 */
public class HttpRequestInfo {
    private final Long siteId;
    private final String name;
    private final String referer;
    private final String method;
    private final String url;
    private final Integer status;
    private final String headers;
    private final String payload;

    public HttpRequestInfo(Long siteId, String name, String referer, String method, String url, Integer status,
            String headers, String payload) {
        this.siteId = siteId;
        this.name = name;
        this.referer = referer;
        this.method = method;
        this.url = url;
        this.status = status;
        this.headers = headers;
        this.payload = payload;
    }

    public Long getSiteId() {
        return siteId;
    }

    public String getName() {
        return name;
    }

    public String getReferer() {
        return referer;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Integer getStatus() {
        return status;
    }

    public String getHeaders() {
        return headers;
    }

    public String getPayload() {
        return payload;
    }
}
