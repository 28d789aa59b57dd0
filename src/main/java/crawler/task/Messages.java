/*
 * Looks up user-facing text by key in the messages resource bundle and fills numbered placeholders
 * with MessageFormat.
 */
package crawler.task;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * 提示信息，取自 messages.properties.
 */
public final class Messages {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages");

    private Messages() {
    }

    public static String get(String key, Object... args) {
        // Arguments fill {0}, {1} and so on in order; even with no arguments the text is parsed as
        // a pattern, so single quotes act as escapes.
        return MessageFormat.format(getMessage(key), args);
    }

    public static String getMessage(String key) {
        return BUNDLE.getString(key);
    }
}
