/*
 * Mutable description of one HTTP request, read by HttpClient; the RequestConfig is fixed at
 * construction and everything else comes from setters. Fields left null count as not set:
 * HttpClient skips null headers and cookies, keeps the config's timeouts and makes a single
 * attempt.
 */
package crawler.task;

import java.util.List;
import java.util.Map;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.entity.mime.content.ContentBody;

/**
 * 一个 HTTP 请求：地址、编码、请求头、参数、附件、Cookie、超时（秒）及失败重试次数.
 */
public class HttpRequest {
    /**
     * Base configuration that HttpClient copies before applying the timeout.
     */
    private final RequestConfig options;
    private String url;
    private String encoding;
    private Map<String, String> headers;
    /**
     * A null or empty list makes post send a URL-encoded form instead of multipart.
     */
    private List<ContentBody> files;
    private String cookies;
    /**
     * Seconds, applied to both the connect and socket timeouts; null leaves the config's values.
     */
    private Integer timeout;
    /**
     * Each name maps to an array so that repeated values become repeated pairs.
     */
    private Map<String, String[]> params;
    /**
     * Retries after the first attempt, not the total number of attempts.
     */
    private Integer retryPolicy;

    public HttpRequest(RequestConfig options) {
        this.options = options;
    }

    public RequestConfig getOptions() {
        return options;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 编码，未设置时为 UTF-8. */
    public String getEncoding() {
        // An empty string also falls back, so setEncoding("") makes this return "UTF-8".
        return encoding == null || encoding.isEmpty() ? "UTF-8" : encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public List<ContentBody> getFiles() {
        return files;
    }

    public void setFiles(List<ContentBody> files) {
        this.files = files;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public Map<String, String[]> getParams() {
        return params;
    }

    public void setParams(Map<String, String[]> params) {
        this.params = params;
    }

    public Integer getRetryPolicy() {
        return retryPolicy;
    }

    public void setRetryPolicy(Integer retryPolicy) {
        this.retryPolicy = retryPolicy;
    }
}
