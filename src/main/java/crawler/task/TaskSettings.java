/*
 * Factory for the scheduled jobs of each task type: every getter builds a fresh CronTask that
 * shares the context's running-schedule registry and runs one lambda against services from the
 * application context. Several jobs read an optional siteId parameter from the schedule and act on
 * that site, doing nothing when the site is not found; the others act on queues, the task store or
 * spider failures as a whole.
 */
package crawler.task;

import com.evsaro.common.cron.schedule.ScheduleBean;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.Collections;
import java.util.Map;

/**
 * 各任务类型的定时任务.
 */
public class TaskSettings {
    private final AppContext context;
    private final RunningDao runningDao;

    public TaskSettings(AppContext context) {
        this.context = context;
        // Taken once at construction, so every job built by this object shares one registry.
        this.runningDao = context.getRunningDao();
    }

    /** 开始抓取任务的站点. */
    public CronTask getCrawlSchedule() {
        return new CronTask(runningDao, schedule -> {
            // No matching site means nothing to crawl; the schedule's own id goes along with the
            // crawl.
            Crawler_SiteTable site = context.getSiteService().findSite(siteId(schedule));
            if (site != null) {
                new CrawlTaskHandler(context).startCrawl(site, schedule.getId());
            }
        });
    }

    /** 部署站点尚未部署的数据. */
    public CronTask getDeploySchedule() {
        // Passes 0, the schedule's siteId, which may be null, and the ACTIVE state by name.
        return new CronTask(runningDao, schedule -> context.getDeployService()
                .deployDataForRule(0, siteId(schedule), Status.ACTIVE.name(), null));
    }

    /** 删除站点的部署规则（没有站点时全部删除）. */
    public CronTask getRemoveDataSchedule() {
        return new CronTask(runningDao, schedule -> {
            Long siteId = siteId(schedule);
            // An absent siteId is passed as empty text rather than null; singletonMap is
            // immutable, so init and deleteDeploys cannot change it.
            Map<String, String> params = Collections.singletonMap("siteId", siteId == null ? "" : siteId.toString());
            DeployDataCleaner cleaner = new DeployDataCleaner();
            // init gets the same map before deleteDeploys uses it.
            cleaner.init(params);
            cleaner.deleteDeploys(0, params);
        });
    }

    /** 把站点的抓取地址重新装入缓存. */
    public CronTask getUpdateUrlSchedule() {
        return new CronTask(runningDao, schedule -> {
            Crawler_SiteTable site = context.getSiteService().findSite(siteId(schedule));
            if (site != null) {
                context.getCacheService().refreshCache(site, null);
            }
        });
    }

    /** 任务存储写入文件. */
    public CronTask getPersistentCacheSchedule() {
        // Calls flush on the shared task store, so the file is rewritten whenever this schedule
        // fires.
        return new CronTask(runningDao, schedule -> context.getTaskStore().flush());
    }

    /** 重试失败的部署. */
    public CronTask getRetryDeploySchedule() {
        return new CronTask(runningDao, schedule -> context.getDeployService().redeployPending(0));
    }

    /** 记录各任务队列的任务数. */
    public CronTask getStatisticSchedule() {
        return new CronTask(runningDao, schedule -> {
            TaskQueueManager queues = context.getTaskQueueManager();
            // Writes one line per configured task type, using its sort key as the queue label.
            for (TaskInfo info : context.getQueueConfig().getTaskMap().values()) {
                AppLog.info(Messages.get("schedule.statistic.info") + ": queue '" + info.getSortKey() + "' "
                        + queues.queueSize(info) + " tasks.");
            }
        });
    }

    /** 把任务存储中的任务装入队列并运行. */
    public CronTask getEveryMinsSchedule() {
        return new CronTask(runningDao, schedule -> context.getTaskQueueManager().runAllQueues());
    }

    /** 记录最近失败过的爬虫，其余爬虫空闲可用. */
    public CronTask getSpiderCheckFreeSchedule() {
        return new CronTask(runningDao, schedule -> AppLog.info("Spiders with failures: "
                + context.getSpiderService().getFailures()));
    }

    /** 清除爬虫的失败记录. */
    public CronTask getSpiderResetSchedule() {
        // Clears the collection getFailures returns, so the effect depends on that being the
        // stored collection itself.
        return new CronTask(runningDao, schedule -> context.getSpiderService().getFailures().clear());
    }

    private static Long siteId(ScheduleBean schedule) {
        // Unchecked cast: a siteId stored as another type throws ClassCastException, and a null
        // parameter gives null.
        return (Long) schedule.getParameter("siteId");
    }
}
