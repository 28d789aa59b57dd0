/*
 * Sends GET and POST requests described by HttpRequest through one shared Apache client and
 * returns the status and the decoded body. get and post only build the method and its entity, then
 * both pass to execute, which applies headers, the cookie, timeouts and the retry loop. Query and
 * form parameters come from the same name-to-values map, expanded by toPairs.
 */
package crawler.task;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP 客户端：GET 把参数放在地址中，POST 以表单发送，有附件时以 multipart 发送；I/O 失败时按重试次数重试.
 */
public class HttpClient {
    /**
     * The client's built-in retries are turned off, so the number of attempts is set only by the
     * loop in execute.
     */
    private final CloseableHttpClient client = HttpClients.custom().disableAutomaticRetries().build();

    public HttpResponse get(HttpRequest request) throws IOException {
        try {
            // The URI builder encodes query parameters in the request encoding; a malformed URL is
            // rethrown as IOException, so callers catch one exception type.
            URIBuilder uri = new URIBuilder(request.getUrl()).setCharset(Charset.forName(request.getEncoding()));
            // Parameters are appended after any query string the URL already has.
            uri.addParameters(toPairs(request.getParams()));
            return execute(request, new HttpGet(uri.build()));
        } catch (URISyntaxException e) {
            throw new IOException("Invalid url " + request.getUrl(), e);
        }
    }

    public HttpResponse post(HttpRequest request) throws IOException {
        HttpPost post = new HttpPost(request.getUrl());
        Charset charset = Charset.forName(request.getEncoding());
        List<NameValuePair> pairs = toPairs(request.getParams());
        // A null or empty file list sends a URL-encoded form; otherwise every parameter becomes a
        // text part and every file is added under the same part name "file".
        if (request.getFiles() == null || request.getFiles().isEmpty()) {
            post.setEntity(new UrlEncodedFormEntity(pairs, charset));
        } else {
            MultipartEntityBuilder multipart = MultipartEntityBuilder.create().setCharset(charset);
            for (NameValuePair pair : pairs) {
                multipart.addTextBody(pair.getName(), pair.getValue(), ContentType.TEXT_PLAIN.withCharset(charset));
            }
            for (ContentBody file : request.getFiles()) {
                multipart.addPart("file", file);
            }
            post.setEntity(multipart.build());
        }
        return execute(request, post);
    }

    private HttpResponse execute(HttpRequest request, HttpRequestBase method) throws IOException {
        // Custom headers are applied first.
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                method.setHeader(header.getKey(), header.getValue());
            }
        }
        // setHeader replaces headers of the same name, so a non-empty cookie string overrides any
        // Cookie entry in the header map.
        if (request.getCookies() != null && !request.getCookies().isEmpty()) {
            method.setHeader("Cookie", request.getCookies());
        }
        // Starts from the request's own RequestConfig, so a timeout only overrides the connect and
        // socket timeouts.
        RequestConfig.Builder config = RequestConfig.copy(request.getOptions());
        if (request.getTimeout() != null) {
            // Seconds become milliseconds: a timeout of 30 sets both limits to 30000.
            config.setConnectTimeout(request.getTimeout() * 1000).setSocketTimeout(request.getTimeout() * 1000);
        }
        method.setConfig(config.build());
        // The value counts extra attempts: a retry policy of 2 allows up to 3 attempts, and null
        // allows one.
        int retries = request.getRetryPolicy() == null ? 0 : request.getRetryPolicy();
        // The loop reuses the same method object on every attempt.
        for (int attempt = 0;; attempt++) {
            try (CloseableHttpResponse response = client.execute(method)) {
                // The body is read in full before try-with-resources closes the response; a
                // missing entity gives an empty string, and the request encoding is the charset
                // used when the response names none.
                String body = response.getEntity() == null ? ""
                        : EntityUtils.toString(response.getEntity(), request.getEncoding());
                // Any status code, including 4xx and 5xx, returns normally; only an IOException
                // leads to another attempt.
                return new HttpResponse(response.getStatusLine().getStatusCode(), body);
            } catch (IOException e) {
                // With 2 retries, attempts 0 and 1 swallow the failure and attempt 2 rethrows it.
                if (attempt >= retries) {
                    throw e;
                }
            }
        }
    }

    private static List<NameValuePair> toPairs(Map<String, String[]> params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Map.Entry<String, String[]> param : params.entrySet()) {
                // A null value array is skipped; otherwise each element becomes its own pair, so a
                // name mapped to the values "a" and "b" is sent as two parameters with that name.
                if (param.getValue() == null) {
                    continue;
                }
                for (String value : param.getValue()) {
                    pairs.add(new BasicNameValuePair(param.getKey(), value));
                }
            }
        }
        return pairs;
    }
}
