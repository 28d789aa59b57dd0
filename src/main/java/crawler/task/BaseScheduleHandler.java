/*
 * Provides shared helpers for schedule rules: today's weekday name, an interval in seconds, and
 * whether that interval has passed since the last run. That check moves the last-run instant into
 * the same local-time representation as the current time before comparing them.
 */
package crawler.task;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日程规则的公共方法.
 */
public class BaseScheduleHandler {

    /** 今天是星期几，如 "monday". */
    protected String getDayOfWeek() {
        // Uses the JVM default time zone. Locale.ENGLISH keeps the name independent of the default
        // locale, so "Monday" becomes "monday".
        return Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH)
                .toLowerCase(Locale.ENGLISH);
    }

    /** 间隔秒数：amount 个小时或分钟，另加 extraInterval 分钟. */
    protected int toSeconds(int amount, String unit, int extraInterval) {
        // Any unit other than "hours" counts as minutes. For example, toSeconds(2, "hours", 5)
        // gives 7200 + 300 = 7500.
        int unitSeconds = "hours".equals(unit) ? 3600 : 60;
        return amount * unitSeconds + extraInterval * 60;
    }

    /**
     * 距上次运行是否已过 intervalSeconds 秒。currentTime 是 timeZone 的当前时间（按本地时区表示），
     * 上次运行时间先换算成同样的表示.
     */
    protected boolean isElapsed(TimeZone timeZone, Date lastTime, Date currentTime, int intervalSeconds) {
        // The 1000L makes the millisecond product a long. With a 7500-second interval, the check
        // needs a gap of at least 7,500,000 ms.
        return currentTime.getTime() - inZone(timeZone, lastTime.getTime()) >= intervalSeconds * 1000L;
    }

    /** 时刻 time 在 timeZone 中的时间，按本地时区表示（与传入的当前时间相同的表示）. */
    protected long inZone(TimeZone timeZone, long time) {
        // Shifts by the zone offset minus the default offset. With a UTC+8 zone on a UTC JVM, this
        // adds 8 hours. When the two zones match, the time is unchanged.
        return time + timeZone.getOffset(time) - TimeZone.getDefault().getOffset(time);
    }
}
