/*
 * Creates agent spiders bound to one shared application context and keeps the latest failure
 * reason per spider in a concurrent map keyed by the spider's description.
 */
package crawler.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 爬虫的创建及失败记录.
 */
public class SpiderService {
    private final AppContext context;
    private final Map<String, String> failures = new ConcurrentHashMap<String, String>();

    public SpiderService(AppContext context) {
        this.context = context;
    }

    public Spider createSpider(String spiderId) {
        return new AgentSpider(context, spiderId);
    }

    public void recordFailure(Spider spider, String reason) {
        // A later failure for the same description overwrites the earlier reason, so only one
        // reason per spider is kept.
        failures.put(spider.getDescription(), reason);
    }

    /** 最近失败过的爬虫及失败原因. */
    public Map<String, String> getFailures() {
        // Returns the live map itself, so callers see failures recorded later.
        return failures;
    }
}
