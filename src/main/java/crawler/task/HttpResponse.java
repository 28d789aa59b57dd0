/*
 * Immutable pair of an HTTP status code and the decoded body text.
 */
package crawler.task;

/**
 * HTTP 响应.
 */
public class HttpResponse {
    private final int status;
    private final String body;

    public HttpResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }
}
