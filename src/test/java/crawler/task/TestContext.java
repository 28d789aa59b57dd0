/*
 * Builds a test AppContext from the bundled crawler.properties, with the database URL and task
 * store path made specific to the given name. It also saves sites with their crawl URLs through
 * the context's DAO, collects log messages and runs a local HTTP server. Tests can point the
 * crawler at that server and poll for asynchronous results with await.
 */
package crawler.task;

import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Builds the AppContext the way Main does, over a fresh in-memory H2 database and a fresh task store file;
 * saves sites and crawl URLs; captures the application log; serves pages on 127.0.0.1.
 */
final class TestContext {
    private TestContext() {
    }

    static AppContext create(String name) throws IOException {
        return new AppContext(new Settings(settings(name)));
    }

    static Properties settings(String name) throws IOException {
        Properties properties = new Properties();
        // If the resource is absent, getResourceAsStream returns null and load throws
        // NullPointerException.
        try (InputStream in = TestContext.class.getResourceAsStream("/crawler.properties")) {
            properties.load(in);
        }
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection
        // closes, and a distinct name gives each test its own database.
        properties.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
        File store = File.createTempFile(name, ".json");
        // Only the unique path is kept, so the store file does not exist when the context starts.
        store.delete();
        properties.setProperty("queue.store.file", store.getPath());
        return properties;
    }

    static Crawler_SiteTable site(AppContext context, String name, boolean auto, String... urls) {
        Crawler_SiteTable site = new Crawler_SiteTable();
        site.setName(name);
        site.setAuto(auto);
        // The site is saved before its id is read for each crawl URL; with no urls only the site
        // row is written.
        context.getDao().saveEntity(site);
        for (String url : urls) {
            Crawler_CrawlUrlTable crawlUrl = new Crawler_CrawlUrlTable();
            crawlUrl.setSiteId(site.getId());
            crawlUrl.setUrl(url);
            context.getDao().saveEntity(crawlUrl);
        }
        return site;
    }

    /**
     * A handler on this logger also receives records from child loggers such as crawler.task.x
     * through parent propagation.
     */
    private static final Logger LOGGER = Logger.getLogger("crawler.task");

    /** The messages the application logs from now on. */
    static List<String> captureLog() {
        // Copy-on-write lets logging threads add while the test reads.
        List<String> messages = new CopyOnWriteArrayList<String>();
        LOGGER.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // getMessage gives the raw message, without parameter substitution.
                messages.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return messages;
    }

    /** Serves each path's page; the requests are recorded as "METHOD path?query body headers". */
    static HttpServer serve(List<String> requests, String... pathsAndPages) throws IOException {
        // Port 0 lets the system choose a free port, which url reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Arguments alternate path and page, so ("/a", "A", "/b", "B") creates two contexts; an
        // odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pathsAndPages.length; i += 2) {
            // The byte length, not the character count, is sent as Content-Length.
            byte[] page = pathsAndPages[i + 1].getBytes(StandardCharsets.UTF_8);
            // Contexts match by path prefix, so "/a" also answers "/a/b".
            server.createContext(pathsAndPages[i], exchange -> {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body + " "
                        + exchange.getRequestHeaders().entrySet());
                exchange.sendResponseHeaders(200, page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page);
                }
            });
        }
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Waits up to 10 s for the condition. */
    static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 100 checks with 100 ms sleeps make about 10 s, and the loop stops early once the
        // condition holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // Checking again counts a condition that became true during the last sleep.
        return condition.getAsBoolean();
    }
}
