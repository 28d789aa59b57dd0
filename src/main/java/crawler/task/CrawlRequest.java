/*
 * Base request that stores the given parameter map as it is and returns that same reference from
 * getParams.
 */
package crawler.task;

import java.util.Map;

/**
 * 抓取请求及其参数.
 */
public class CrawlRequest {
    private final Map<String, String> params;

    public CrawlRequest(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
