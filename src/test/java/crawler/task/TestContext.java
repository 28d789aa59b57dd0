package crawler.task;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Builds the AppContext the way Main does, over a fresh in-memory H2 database and a fresh task store file.
 */
final class TestContext {
    private TestContext() {
    }

    static AppContext create(String name) throws IOException {
        return new AppContext(new Settings(settings(name)));
    }

    static Properties settings(String name) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = TestContext.class.getResourceAsStream("/crawler.properties")) {
            properties.load(in);
        }
        properties.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
        File store = File.createTempFile(name, ".json");
        store.delete();
        properties.setProperty("queue.store.file", store.getPath());
        return properties;
    }
}
