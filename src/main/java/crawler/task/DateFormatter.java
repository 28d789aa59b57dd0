/*
 * Formats dates with a pattern and an optional time zone.
 */
package crawler.task;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期格式化.
 */
public final class DateFormatter {
    private DateFormatter() {
    }

    /** 按 pattern 格式化；timeZone 为 null 时用默认时区. */
    public static String format(Date date, String pattern, TimeZone timeZone) {
        // A new SimpleDateFormat is built on every call, because one shared instance is not safe
        // across threads; an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format.format(date);
    }
}
