/*
 * Static wrapper around one java.util.logging logger named crawler.task, mapping its calls to the
 * INFO, FINE, WARNING and SEVERE levels.
 */
package crawler.task;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 应用日志.
 */
public final class AppLog {
    private static final Logger LOGGER = Logger.getLogger("crawler.task");

    private AppLog() {
    }

    public static void info(String message) {
        LOGGER.info(message);
    }

    /**
     * Logged at FINE, which the default java.util.logging configuration does not print.
     */
    public static void debug(String message) {
        LOGGER.fine(message);
    }

    public static void warn(String message) {
        LOGGER.warning(message);
    }

    public static void error(String message) {
        LOGGER.severe(message);
    }

    public static void error(String message, Exception e) {
        LOGGER.log(Level.SEVERE, message, e);
    }
}
