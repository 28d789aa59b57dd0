/*
 * Decides whether a schedule written as "every N hours|mins|minutes" is due. When the interval has
 * elapsed since the bean's last time, it stamps the new last and next run times on the bean and
 * returns true. Schedule strings that do not match are passed to the fallback evaluator.
 */
package crawler.task;

import com.evsaro.common.cron.schedule.ScheduleBean;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 每隔一定时间执行一次
 */
public class EveryIntervalRule extends BaseScheduleHandler implements ScheduleEvaluator {

    /**
     * The pattern is anchored, so it accepts only the whole string, e.g. "every 30 mins". Group 1
     * holds the count and group 2 the unit.
     */
    private static final String EVERY_PATTERN = "^every (\\d+) (hours|mins|minutes)$";

    @Override
    public boolean isDue(ScheduleBean bean, TimeZone tz, Date date, ScheduleFallback fallback) {
        Matcher matcher = Pattern.compile(EVERY_PATTERN, Pattern.DOTALL).matcher(bean.getScheduleTime());
        if (matcher.find()) {
            // 获取严格间隔时间
            int intervalSeconds = toSeconds(Integer.parseInt(matcher.group(1)), matcher.group(2), bean.getInterval());
            // The new times come from the system clock, not from the date argument. For example,
            // at 12:00:00.750 with 1800 seconds, lastTime becomes 12:00:00.000 and nextTime is
            // that moment plus 1800 s, in milliseconds.
            if (isElapsed(tz, bean.getLastTime(), date, intervalSeconds)) {
                GregorianCalendar gcalendar = new GregorianCalendar();
                gcalendar.set(Calendar.MILLISECOND, 0);
                bean.setLastTime(gcalendar.getTime());
                gcalendar.add(Calendar.SECOND, intervalSeconds);
                bean.setNextTime(gcalendar.getTimeInMillis());
                bean.setInit(false);
                return true;
            }
            return false;
        }
        return fallback.isDue(bean, tz, date);
    }

}
