/*
 * Declares a single check that decides whether a schedule is due for a time zone at a given
 * moment.
 */
package crawler.task;

import com.evsaro.common.cron.schedule.ScheduleBean;

import java.util.Date;
import java.util.TimeZone;

/**
 * 日程规则链中的后续判断.
 */
public interface ScheduleFallback {
    boolean isDue(ScheduleBean schedule, TimeZone timeZone, Date currentTime);
}
