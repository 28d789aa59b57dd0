/*
 * Singleton cron scheduler that supplies the application-specific parts needed by
 * AbstractCronScheduler. At construction it registers ten task types, each with its schedule from
 * the task settings. Due schedules are loaded by the current time. Run times are saved by updating
 * rows with a positive id and inserting the rest. Whether a task is running, and a site's crawl
 * interval, are read from DAOs.
 */
package crawler.task;

import com.evsaro.common.cron.schedule.ScheduleBean;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.List;
import java.util.TimeZone;

/**
 * 任务调度。
 * <p>
 * 定义了系统的任务调度，通过{@link TaskType}和{@link AbstractCronScheduler}把任务的定义和调度分开。
 * <p>
 * 主要功能有：
 * <li>注册TaskType及其调度配置；</li>
 * <li>列出到期的任务；</li>
 * <li>保存任务的执行时间，查询任务是否正在运行及站点的抓取间隔。</li>
 */
public class TaskScheduler extends AbstractCronScheduler {

	/**
	 * 实例。设计成单例模式
	 */
	private static volatile TaskScheduler instance;

	/**
	 * 应用上下文
	 */
	private AppContext context;

	/**
	 * 获取单例，通过传入的{@link ContextBase}来初始化。
	 */
	public static TaskScheduler getInstance(ContextBase context) {
		// The volatile field and the second check inside the lock ensure only one instance is
		// built. Once it exists, the context passed in later calls is ignored.
		if (instance == null) {
			synchronized (TaskScheduler.class) {
				if (instance == null) {
					instance = new TaskScheduler(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 重新初始化，重新注册配置的任务
	 */
	public void reinit() {
		// Builds a fresh scheduler and swaps it into the static field; callers that still hold the
		// old object keep using the old registrations.
		instance = new TaskScheduler(this.context);
	}

	/**
	 * 私有构造函数，初始化的时候要先设置好 应用上下文，并调用 {@link #prepareContext(ContextBase)}。
	 */
	private TaskScheduler(ContextBase context) {
		this.context = (AppContext) context;

		// Must come after the context is stored, because prepareContext reads the task settings
		// from it.
		prepareContext(this.context);
	}

	/**
	 * 进行上下文初始化，注册各任务类型及其调度配置
	 */
	@Override
	protected void prepareContext(ContextBase context) {
		TaskSettings s = ((AppContext) context).getTaskSettings();

		registerTask(TaskType.CRAWL, s.getCrawlSchedule());
		registerTask(TaskType.DEPOLY, s.getDeploySchedule());
		registerTask(TaskType.REMOVE_DATA, s.getRemoveDataSchedule());
		registerTask(TaskType.UPDATE_URL, s.getUpdateUrlSchedule());
		registerTask(TaskType.PERSISTENT_CACHE, s.getPersistentCacheSchedule());
		registerTask(TaskType.RETRY_DEPOLY, s.getRetryDeploySchedule());
		registerTask(TaskType.STATISTIC_INFO, s.getStatisticSchedule());
		registerTask(TaskType.EVERY_MINS_TASK, s.getEveryMinsSchedule());
		registerTask(TaskType.SPIDER_CHECK_FREE, s.getSpiderCheckFreeSchedule());
		registerTask(TaskType.SPIDER_RESET, s.getSpiderResetSchedule());
	}

	/**
	 * 列出到期的任务：按当前时间得到要执行任务的列表。
	 */
	@Override
	public List<ScheduleBean> listDueTasks() {
		return context.getCronDao().findDueSchedules(System.currentTimeMillis());
	}

	@Override
	protected TimeZone getTimeZone() {
		return context.getSystemConfig().getTimeZone();
	}

	@Override
	protected void saveSchedule(ScheduleBean schedule) {
		// Positive ids update the existing row's last and next times. Other ids are inserted with
		// only the last time in milliseconds.
		if (schedule.getId() > 0) {
			context.getCronDao().updateTimes(schedule.getId(), schedule.getLastTime(), schedule.getNextTime());
		} else {
			context.getDaoFactory().getTaskScheduleDao().insert(schedule.getId(), schedule.getLastTime().getTime());
		}
	}

	@Override
	protected boolean isRunning(Long id) {
		return context.getDaoFactory().getRunningDao().exists(id);
	}

	@Override
	protected int resolveInterval(Long id) {
		Crawler_SiteTable site = context.getSiteDao().getById(id);
		// Returns 0 when the site is missing or has no interval.
		if (site != null && site.getInterval() != null) {
			return site.getInterval();
		}
		return 0;
	}
}
