/*
 * Gives HTTP calls Apache HttpClient's shared RequestConfig.DEFAULT, so no custom timeouts are
 * set.
 */
package crawler.task;

import org.apache.http.client.config.RequestConfig;

/**
 * HTTP 请求的默认选项.
 */
public final class Config {
    private Config() {
    }

    public static RequestConfig getHttpOptions() {
        return RequestConfig.DEFAULT;
    }
}
