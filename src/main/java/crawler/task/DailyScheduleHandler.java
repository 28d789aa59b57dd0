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
  private static final String EVERY_PATTERN = "^every (\\b.+\\b) (\\d+:\\d+)$";

  @Override
  public boolean isDue(ScheduleBean schedule, TimeZone ts, Date ct, ScheduleFallback fallback) {
    Matcher pm = Pattern.compile(EVERY_PATTERN, Pattern.DOTALL)
        .matcher(schedule.getScheduleTime());
    if (!pm.find()) {
      return fallback.isDue(schedule, ts, ct);
    }
    String dayOfMonth = pm.group(1).toLowerCase();
    String[] timing = pm.group(2).split(":");
    int hour = Integer.parseInt(timing[0]);
    int minute = Integer.parseInt(timing[1]);
    if (!dayOfMonth.equals("day") && dayOfMonth.indexOf(getUnitKeyword()) == -1) {
      return false;
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime(ct);
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE, minute);
    cal.add(Calendar.MINUTE, schedule.getInterval());
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    long nowTime = ct.getTime();
    long lt = inZone(ts, schedule.getLastTime().getTime());
    long st = cal.getTimeInMillis();
    if (lt < st && st <= nowTime) {
      // 更新上次及下次运行时间
      GregorianCalendar cal2 = new GregorianCalendar(ts);
      cal2.set(Calendar.MILLISECOND, 0);
      schedule.setLastTime(cal2.getTime());
      cal2.add(Calendar.DATE, 1);
      cal2.set(Calendar.HOUR_OF_DAY, hour);
      cal2.set(Calendar.MINUTE, minute);
      cal2.set(Calendar.SECOND, 0);
      schedule.setNextTime(cal2.getTimeInMillis());
      schedule.setInit(false);
      return true;
    }
    return false;
  }
}
