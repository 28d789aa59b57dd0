/*
 * Static error logging through AppLog; every one-argument variant goes through
 * logError(Exception), which logs the exception's message.
 */
package crawler.task;

/**
 * 异常日志.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void logError(Exception e) {
        // String.valueOf turns a null message into the text "null" instead of passing null to the
        // log.
        AppLog.error(String.valueOf(e.getMessage()), e);
    }

    public static void logError(String message, Exception e) {
        AppLog.error(message, e);
    }

    public static void error(Exception e) {
        logError(e);
    }

    public static void logException(Exception e) {
        logError(e);
    }

    public static void log(Exception e) {
        logError(e);
    }

    public static void logRequestError(String url, Exception e) {
        // The failed URL is put into the message so the log entry shows which request failed.
        AppLog.error("Request '" + url + "' failed.", e);
    }
}
