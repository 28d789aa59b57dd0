/*
 * Decides whether a schedule written as "every <days> <hh:mm>" is due at the given time, and hands
 * any other text to the fallback evaluator. A match is due only when the days text is "day" or
 * contains today's day of week. The run instant, which is today's hh:mm shifted by the schedule's
 * interval, must also be after the last run time and no later than now. When the schedule is due,
 * it records the last time, sets the next time to the same hh:mm tomorrow in the given zone, and
 * clears the init flag.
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
 * 日程表处理类.
 */
public class DailyScheduleHandler extends BaseScheduleHandler implements ScheduleEvaluator {
  /**
   * Group 1 holds the days text and group 2 the hh:mm. For example, "every mon,wed 08:30" gives
   * "mon,wed" and "08:30".
   */
  private static final String EVERY_PATTERN = "^every (\\b.+\\b) (\\d+:\\d+)$";

  @Override
  public boolean isDue(ScheduleBean schedule, TimeZone timeZone, Date currentTime, ScheduleFallback fallback) {
    Matcher matcher = Pattern.compile(EVERY_PATTERN, Pattern.DOTALL)
        .matcher(schedule.getScheduleTime());
    if (!matcher.find()) {
      return fallback.isDue(schedule, timeZone, currentTime);
    }
    String days = matcher.group(1).toLowerCase();
    String[] timing = matcher.group(2).split(":");
    int hour = Integer.parseInt(timing[0]);
    int minute = Integer.parseInt(timing[1]);
    // This is a substring test, so the day text from getDayOfWeek only has to appear somewhere
    // inside the days text.
    if (!days.equals("day") && days.indexOf(getDayOfWeek()) == -1) {
      return false;
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime(currentTime);
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE, minute);
    // The interval is added in minutes. For example, 08:30 with an interval of 15 gives a run time
    // of 08:45.
    cal.add(Calendar.MINUTE, schedule.getInterval());
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    long nowTime = currentTime.getTime();
    // Only the stored last time goes through inZone; runTime and nowTime are compared without
    // conversion.
    long lastTime = inZone(timeZone, schedule.getLastTime().getTime());
    long runTime = cal.getTimeInMillis();
    // The strict check against the last time stops a second firing for the same run time whenever
    // the stored last time is at or after it.
    if (lastTime < runTime && runTime <= nowTime) {
      // 更新上次及下次运行时间
      GregorianCalendar nextCal = new GregorianCalendar(timeZone);
      nextCal.set(Calendar.MILLISECOND, 0);
      // The last time becomes the current moment in the given zone with milliseconds cleared, not
      // the run instant.
      schedule.setLastTime(nextCal.getTime());
      nextCal.add(Calendar.DATE, 1);
      nextCal.set(Calendar.HOUR_OF_DAY, hour);
      nextCal.set(Calendar.MINUTE, minute);
      nextCal.set(Calendar.SECOND, 0);
      // The next time is tomorrow at hh:mm with seconds cleared, without the interval offset.
      schedule.setNextTime(nextCal.getTimeInMillis());
      schedule.setInit(false);
      return true;
    }
    return false;
  }
}
