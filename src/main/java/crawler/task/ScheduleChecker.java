/*
 * Decides whether a schedule is due by trying an every-interval rule, then a daily rule, passing
 * itself as their fallback. Each call into isDue advances to the next rule, and once both have
 * been tried it reads the schedule time as a one-time "yyyy-MM-dd HH:mm" moment. A one-time
 * schedule found due is marked so it runs once.
 */
package crawler.task;

import com.evsaro.common.cron.schedule.ScheduleBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 判断任务是否到期：依次使用 {@link EveryIntervalRule}、{@link DailyScheduleHandler}，
 * 最后处理一次性的 "yyyy-MM-dd HH:mm"；其它形式不到期。每次判断新建一个实例.
 */
public class ScheduleChecker implements ScheduleFallback {
    private final ScheduleEvaluator[] rules = {new EveryIntervalRule(), new DailyScheduleHandler()};
    /**
     * Index of the next rule to try; it only grows, so one instance serves one check.
     */
    private int next;

    @Override
    public boolean isDue(ScheduleBean schedule, TimeZone timeZone, Date currentTime) {
        if (next < rules.length) {
            return rules[next++].isDue(schedule, timeZone, currentTime, this);
        }
        Date runTime;
        try {
            // Parsed with the default time zone; text that does not parse means not due.
            runTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(schedule.getScheduleTime());
        } catch (ParseException e) {
            return false;
        }
        // A time equal to now counts as due; only a strictly later time waits.
        if (runTime.after(currentTime)) {
            return false;
        }
        // 只运行一次：此后不再列为到期
        schedule.setLastTime(new Date());
        schedule.setNextTime(Long.MAX_VALUE);
        schedule.setInit(false);
        return true;
    }
}
