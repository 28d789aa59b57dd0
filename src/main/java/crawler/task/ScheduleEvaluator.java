/*
 * Contract for one schedule rule: report whether a schedule is due, delegating the forms it does
 * not handle to the given fallback.
 */
package crawler.task;

import com.evsaro.common.cron.schedule.ScheduleBean;

import java.util.Date;
import java.util.TimeZone;

/**
 * 一种日程规则：判断任务是否到期，不属于本规则的交给 fallback.
 */
public interface ScheduleEvaluator {
    boolean isDue(ScheduleBean schedule, TimeZone timeZone, Date currentTime, ScheduleFallback fallback);
}
