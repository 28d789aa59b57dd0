package crawler.task;

import com.evsaro.common.cron.schedule.ScheduleBean;
import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;
import com.evsaro.crawler.model.Crawler_ScheduleTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Schedule Service Impl.
 * 
 */
public final class ScheduleServiceImpl implements ScheduleManager {

	private AppContext context;

	public ScheduleServiceImpl(AppContext context) {
		this.context = context;
	}

	@Override
	public String listSchedulesAsJson(Long siteId) {
		ScheduleService scheduleService = context.getScheduleService();
		// find schedule.
		List<Crawler_ScheduleTable> scheduleTables = scheduleService
				.queryBySite(siteId);
		List<ScheduleBean> scheduleBeans = new ArrayList<ScheduleBean>();
		// add build-in schedules.
		scheduleService.addBuiltinSchedules(scheduleBeans);
		// convert
		if (scheduleTables != null && !scheduleTables.isEmpty()) {
			for (Crawler_ScheduleTable table : scheduleTables) {
				ScheduleBean bean = scheduleService.toBean(table);
				scheduleBeans.add(bean);
			}
		}
		// to json
		JsonBuilder jsonBuilder = new JsonBuilder();
		jsonBuilder.registerTypeAdapter(Date.class, new DateJsonAdapter(
				context.getSettings().getDateFormat()));
		jsonBuilder.build();
		return Json.toJson(scheduleBeans, jsonBuilder);
	}

	@Override
	public boolean runScheduleNow(Long siteId, Long scheduleId) {
		Crawler_ScheduleTable table = context.getDao().getById(
				Crawler_ScheduleTable.class, scheduleId);
		if (table == null) {
			return false;
		}
		TaskScheduler scheduler = TaskScheduler.getInstance(context);
		CronTask task = scheduler.getTask(table.getTaskName());
		if (task != null) {
			ScheduleBean bean = new ScheduleBean();
			bean.setTaskName(table.getTaskName());
			bean.setId(table.getId());
			bean.addParameter("siteId", siteId);
			task.execute(bean);
			bean.setLastTime(new Date());
			// After a manual run, last time is set to now and next time to -1.
			bean.setNextTime(-1L);
			context.getScheduleService().updateTimes(bean.getId(),
					bean.getLastTime(), bean.getNextTime());
		}
		return true;
	}

	@Override
	public Long addSchedule(ScheduleRequest request) {
		Date now = new Date();
		// Enabled maps to state "run" and disabled to "stop". Created and updated times are both
		// set to now.
		Crawler_ScheduleTable table = new Crawler_ScheduleTable(
				request.getId(), request.getTaskName(), request.getScheduleTime(),
				null, request.getSiteId(), request.isEnabled() ? "run" : "stop",
				now, now, request.getRunMode());
		return new ScheduleService(context).saveSchedule(table);
	}

	@Override
	public boolean updateSchedule(ScheduleRequest request) {
		Date lastTime = new Date();
		Crawler_ScheduleTable table = new Crawler_ScheduleTable(
				request.getId(), request.getTaskName(), request.getScheduleTime(),
				null, request.getSiteId(), request.isEnabled() ? "run" : "stop",
				null, lastTime, request.getRunMode());
		return new ScheduleService(context).updateSchedule(table);
	}

	@Override
	public boolean removeSchedule(Long scheduleId) {
		return context.getScheduleService().deleteSchedule(scheduleId);
	}

	@Override
	public void resetPools() {
		TaskScheduler scheduler = TaskScheduler.getInstance(context);
		scheduler.reinit();
	}

	@Override
	public Map<String, String> getScheduleParams(Long scheduleId) {
		return context.getScheduleService().getCronInfo(scheduleId);
	}

	@Override
	public boolean clearDeployRecord(Long siteId) {
		// Always returns true, since the result of stopping is not checked.
		context.getScheduleService().stopSiteTasks(siteId);
		return true;
	}

	@Override
	public boolean reprocessCrawlData(Long siteId) {
		context.getScheduleService().resumeSiteTasks(siteId);
		return true;
	}

	// ---------------- CrawlDataLog ----------------

	@Override
	public boolean deleteCrawlDataLog(Long logId) {
		Crawler_CrawlDataLogTable log = context.getCrawlLogDao().getLogById(
				logId);
		return context.getQueueService().deleteFromQueue(log.getQueueName(),
				logId);
	}

	@Override
	public boolean redoCrawlData(Long logId) {
		Crawler_CrawlDataLogTable log = context.getCrawlLogDao().getLogById(
				logId);
		return context.getQueueService()
				.requeue(log.getQueueName(), logId);
	}

}
