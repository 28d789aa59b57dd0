/*
 * Runs each crawl request on one background daemon thread in submission order, logging and
 * swallowing runtime failures so the thread keeps serving later requests.
 */
package crawler.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 抓取请求的分发：在后台线程中交给处理者.
 */
public class TaskDispatcher {
    private final CrawlHandlerBase handler;
    /**
     * A daemon thread, so pending requests do not keep the JVM alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "crawl-dispatcher");
        thread.setDaemon(true);
        return thread;
    });

    public TaskDispatcher(CrawlHandlerBase handler) {
        this.handler = handler;
    }

    public void submit(CrawlRequest request) {
        executor.execute(() -> {
            try {
                handler.handle(request);
            } catch (RuntimeException e) {
                ErrorLogger.logException(e);
            }
        });
    }

    public void shutdown() {
        // Requests already queued still run; submit after this throws RejectedExecutionException.
        executor.shutdown();
    }
}
