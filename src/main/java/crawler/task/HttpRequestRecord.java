/*
 * Builds a request configuration from a Crawler_HttpRequestTable row, reading every field once in
 * the constructor. The header text becomes an insertion-ordered map, and a non-empty payload
 * becomes a one-element attachment list.
 */
package crawler.task;

import com.evsaro.crawler.model.Crawler_HttpRequestTable;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 抓取请求配置：请求头解析为 "名称: 值" 各行，请求体作为附件.
 */
public class HttpRequestRecord {
    private final Long id;
    private final String name;
    private final String userAgent;
    private final String method;
    private final String encoding;
    private final Integer timeout;
    private final Date createDate;
    private final Date updateDate;
    private final String uuid;
    /**
     * Keeps header lines in their original order.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final List<String> attachments;

    public HttpRequestRecord(Crawler_HttpRequestTable table) {
        this.id = table.getId();
        this.name = table.getName();
        this.userAgent = table.getUserAgent();
        this.method = table.getMethod();
        this.encoding = table.getEncoding();
        this.timeout = table.getTimeout();
        this.createDate = table.getCreateDate();
        this.updateDate = table.getUpdateDate();
        this.uuid = table.getUuid();
        if (table.getRequestHeaders() != null) {
            // Splits on both LF and CRLF line endings.
            for (String line : table.getRequestHeaders().getValue().split("\r?\n")) {
                int index = line.indexOf(':');
                // Lines with no colon, or with a colon in first position and so an empty name, are
                // skipped.
                if (index > 0) {
                    // The line is split at the first colon, so "X-Time: 10:30" gives the name
                    // "X-Time" and the value "10:30"; a repeated name keeps its first position but
                    // takes the last value.
                    headers.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
                }
            }
        }
        String payload = table.getPayload();
        // A null or empty payload gives null rather than an empty list.
        this.attachments = payload == null || payload.isEmpty() ? null : Collections.singletonList(payload);
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getMethod() {
        return method;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public String getEncoding() {
        return encoding;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
