/*
 * Immutable input for creating or updating an HTTP request config. All eight values are fixed in
 * the constructor and only read afterwards. HttpRequestDao.save decides between update and insert
 * by whether a config with the same id already exists.
 */
package crawler.task;

/**
 * 抓取请求配置的输入：id（保存时据此更新）、名称、User-Agent、方法、编码（如 UTF-8）、超时（秒）、请求头及请求体.
 */
public class HttpRequestInfo {
    /**
     * With a null id, HttpRequestDao.save stores a new config. A stored id updates that config.
     */
    private final Long id;
    private final String name;
    private final String userAgent;
    private final String method;
    private final String encoding;
    /**
     * Boxed, so it may be null when no timeout is given.
     */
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

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getMethod() {
        return method;
    }

    public String getEncoding() {
        return encoding;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public String getHeaders() {
        return headers;
    }

    public String getPayload() {
        return payload;
    }
}
