package crawler.task;

/**
 * 抓取请求配置的输入.
 * <p>
 * 各 getter 沿用调用方的名称：getSiteId 是配置 id（保存时据此更新），getReferer 是 User-Agent，
 * getUrl 是编码（如 UTF-8），getStatus 是超时（秒）.
 */
public class HttpRequestInfo {
    private final Long id;
    private final String name;
    private final String userAgent;
    private final String method;
    private final String encoding;
    private final Integer timeout;
    private final String headers;
    private final String payload;

    public HttpRequestInfo(Long id, String name, String userAgent, String method, String encoding, Integer timeout,
            String headers, String payload) {
        this.id = id;
        this.name = name;
        this.userAgent = userAgent;
        this.method = method;
        this.encoding = encoding;
        this.timeout = timeout;
        this.headers = headers;
        this.payload = payload;
    }

    public Long getSiteId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReferer() {
        return userAgent;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return encoding;
    }

    public Integer getStatus() {
        return timeout;
    }

    public String getHeaders() {
        return headers;
    }

    public String getPayload() {
        return payload;
    }
}
