package crawler.task;

import com.evsaro.common.cron.schedule.ScheduleBean;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 
 * 定时任务调度抽象类.
 */
public abstract class AbstractCronScheduler implements CronScheduler {
  protected Map<String, CronTask> tasks;

  public AbstractCronScheduler() {
    tasks = new HashMap<String, CronTask>();
  }

  @Override
  public void registerTask(Enum<?> task, CronTask cronTask) {
    addTask(task.name(), cronTask);
  }

  @Override
  public void addTask(String taskName, CronTask cronTask) {
    tasks.put(taskName, cronTask);
  }

  @Override
  public CronTask getTask(String taskName) {
    return tasks.get(taskName);
  }

  @Override
  public void executeDueTasks() {
    Calendar currentCalendar = Calendar.getInstance();
    currentCalendar.setTimeZone(getTimeZone());
    // 将指定时区的当前时间字段复制到本地日历
    Calendar cronCalendar = Calendar.getInstance();
    // Copies the wall-clock fields of the configured zone into a default-zone calendar, so
    // currentTime reads as that zone's local time. Milliseconds are not reset.
    cronCalendar.set(currentCalendar.get(Calendar.YEAR),
        currentCalendar.get(Calendar.MONTH),
        currentCalendar.get(Calendar.DAY_OF_MONTH),
        currentCalendar.get(Calendar.HOUR_OF_DAY),
        currentCalendar.get(Calendar.MINUTE), currentCalendar.get(Calendar.SECOND));
    Date currentTime = cronCalendar.getTime();
    // Taken from the unshifted instant, so the logged duration is real elapsed time.
    long startTime = currentCalendar.getTimeInMillis();
    List<ScheduleBean> scheduleList = listDueTasks();
    AppLog.info("Cron task count :" + scheduleList.size());
    for (ScheduleBean scheduleBean : scheduleList) {
      if (isRunning(scheduleBean.getId())) {
        continue;
      }
      // 任务第一次执行,需初始化上次运行时间
      if (scheduleBean.getLastTime() == null) {
        // A schedule seen for the first time only gets lastTime set to now, with milliseconds
        // cleared, and is saved. It does not run until a later pass.
        GregorianCalendar newCalendar = new GregorianCalendar();
        newCalendar.set(Calendar.MILLISECOND, 0);
        scheduleBean.setLastTime(newCalendar.getTime());
        scheduleBean.setInit(true);
        saveSchedule(scheduleBean);
        continue;
      }
      Object param = scheduleBean.getParameter("siteId");
      if (param != null) {
        // The siteId parameter must be a Long. Any other type throws and ends this pass for the
        // remaining schedules.
        Long siteId = (Long) param;
        int minute = resolveInterval(siteId);
        scheduleBean.setInterval(minute);
      }
      // 判断任务执行条件
      boolean isDue = new ScheduleChecker().isDue(scheduleBean, getTimeZone(), currentTime);
      // Schedules that are not due or name an unregistered task are skipped without being saved.
      if (!isDue || scheduleBean.getTaskName() == null
          || !tasks.containsKey(scheduleBean.getTaskName())) {
        AppLog.debug("Invalid Schedule.");
        continue;
      }
      CronTask cronTask = tasks.get(scheduleBean.getTaskName());
      // If the lock is held elsewhere, the schedule is skipped and not saved.
      if (!cronTask.tryLock(scheduleBean)) {
        AppLog.warn("Lock schedule[" + scheduleBean.getTaskName() + "] failure.");
        continue;
      }
      // 执行定时任务
      try {
        cronTask.execute(scheduleBean);
      } catch (Exception e) {
        ErrorLogger.logError("Schedule[" + scheduleBean.getTaskName() + "] execute excepiton.", e);
      } finally {
        // Unlocking in finally keeps a throwing task from staying locked. The save below runs
        // after failures too.
        cronTask.unlock(scheduleBean);
      }
      // 更新下次运行时间
      saveSchedule(scheduleBean);
    }
    long endTime = System.currentTimeMillis();
    long duration = endTime - startTime;
    AppLog.debug("执行时长：" + duration + "ms.");
  }

  /**
   * 准备任务上下文.
   * 
   * @param context 上下文
   */
  protected abstract void prepareContext(ContextBase context);

  /**
   * 保存任务信息.
   * 
   * @param schedule 任务信息
   */
  protected abstract void saveSchedule(ScheduleBean schedule);

  /**
   * 获取当前时区.
   * 
   * @return 时区
   */
  protected abstract TimeZone getTimeZone();

  /**
   * 获取指定站点爬取间隔.
   * 
   * @param siteId 站点ID
   * @return 爬取间隔
   */
  protected abstract int resolveInterval(Long siteId);

  /**
   * 判断任务是否正在运行.
   * 
   * @param scheduleId 任务ID
   * @return 是否正在运行
   */
  protected abstract boolean isRunning(Long scheduleId);
}
