/*
 * Loads crawl-config.json once, from the classpath, in the constructor, then answers lookups from
 * the two resulting maps without rereading the file.
 */
package crawler.task;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 抓取配置，取自类路径中的 crawl-config.json：urlChecks 按 id 给出地址检查配置，forms 按表标识给出抓取表单配置.
 */
public class CrawlConfigService {
    private final Map<String, SiteCrawlConfig> urlChecks;
    private final Map<String, CrawlConfig> forms;

    public CrawlConfigService() {
        // A missing resource, malformed JSON or a mapping error is rethrown as
        // IllegalStateException, so construction fails, and with it the AppContext that builds
        // this service.
        try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("/crawl-config.json"),
                StandardCharsets.UTF_8)) {
            JsonObject file = JsonParser.parseReader(reader).getAsJsonObject();
            Gson gson = new Gson();
            urlChecks = gson.fromJson(file.get("urlChecks"), new TypeToken<Map<String, SiteCrawlConfig>>() {
            }.getType());
            forms = gson.fromJson(file.get("forms"), new TypeToken<Map<String, CrawlConfig>>() {
            }.getType());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read crawl-config.json.", e);
        }
    }

    public SiteCrawlConfig findConfig(Long urlCheckId) {
        // The map keys are strings, so the id is converted first: 7 looks up "7", and a null id
        // looks up "null".
        return urlChecks.get(String.valueOf(urlCheckId));
    }

    /** 表标识对应的抓取表单配置；读取地址不参与查找. */
    public CrawlConfig getConfig(String readInfoDigest, String readInfoUrl) {
        return forms.get(readInfoDigest);
    }
}
