/*
 * Wraps a Properties object read from a file or the classpath and exposes typed getters for
 * crawler, mail and queue settings. Every getter reads through get, so a missing key acts as empty
 * text: string getters return "", numeric getters throw NumberFormatException, and the boolean
 * getter returns false.
 */
package crawler.task;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.TimeZone;

/**
 * 系统设置，取自 crawler.properties.
 */
public class Settings {
    private final Properties properties;

    public Settings(Properties properties) {
        this.properties = properties;
    }

    /** 读取设置文件；path 为 null 时读取类路径中的 crawler.properties. */
    public static Settings load(String path) throws IOException {
        Properties properties = new Properties();
        // A missing classpath resource gives a null stream, on which load throws
        // NullPointerException; try-with-resources closes any stream that was opened.
        try (InputStream in = path == null ? Settings.class.getResourceAsStream("/crawler.properties")
                : new FileInputStream(path)) {
            properties.load(in);
        }
        return new Settings(properties);
    }

    /** JDO 连接设置：javax.jdo.* 与 datanucleus.* 各项. */
    public Properties getJdoProperties() {
        Properties jdo = new Properties();
        // Copies only keys under the two JDO prefixes into a fresh object, so changes to the
        // result do not touch these settings.
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith("javax.jdo.") || key.startsWith("datanucleus.")) {
                jdo.setProperty(key, properties.getProperty(key));
            }
        }
        return jdo;
    }

    /** 设置的时区，未设置时为系统时区. */
    public TimeZone getTimeZone() {
        String id = get("crawler.timeZone");
        // Blank means the JVM default; an unrecognised id makes TimeZone.getTimeZone fall back to
        // GMT.
        return id.isEmpty() ? TimeZone.getDefault() : TimeZone.getTimeZone(id);
    }

    public String getDateFormat() {
        return get("crawler.dateFormat");
    }

    public String getBaseUrl() {
        return get("crawler.baseUrl");
    }

    public String getAppUrl() {
        return get("crawler.appUrl");
    }

    public int getMaxRetry() {
        return Integer.parseInt(get("crawler.maxRetry"));
    }

    /** 默认请求超时（秒）. */
    public Integer getDefaultTimeout() {
        // Unlike getMaxRetry this returns a boxed Integer, yet a blank value still throws rather
        // than giving null.
        return Integer.valueOf(get("crawler.defaultTimeout"));
    }

    /** 发布请求默认带的 Cookie 头，可为空. */
    public String getCookies() {
        return get("crawler.http.cookies");
    }

    /** 发布请求失败时默认的重试次数. */
    public Integer getDefaultRetry() {
        return Integer.valueOf(get("crawler.http.retry"));
    }

    public String getSmtpHost() {
        return get("mail.smtp.host");
    }

    public String getSmtpPort() {
        return get("mail.smtp.port");
    }

    public String getMailFrom() {
        return get("mail.from");
    }

    public int getQueueLimit() {
        return Integer.parseInt(get("queue.limit"));
    }

    /** 任务存储写入的文件. */
    public String getTaskStoreFile() {
        return get("queue.store.file");
    }

    /** 为 true 时任务都先放入任务存储. */
    public boolean isQueuePersistent() {
        // Any value other than "true", ignoring case, including a blank one, reads as false.
        return Boolean.parseBoolean(get("queue.persistent"));
    }

    /** 队列空闲多少秒后自行停止. */
    public int getQueueIdleSeconds() {
        return Integer.parseInt(get("queue.idle.seconds"));
    }

    private String get(String key) {
        // Values are trimmed, so a setting of only spaces counts as unset.
        return properties.getProperty(key, "").trim();
    }
}
