/*
 * Declares the operations for listing, running, adding, updating and removing schedules,
 * re-registering them, and site-level upkeep of deploy records and crawl data logs, with results
 * reported as booleans, ids, maps or JSON text.
 */
package crawler.task;

import java.util.Map;

/**
 * 定时任务管理.
 */
public interface ScheduleManager {
    /** 内置任务及站点的任务（siteId 为 null 时全部），JSON. */
    String listSchedulesAsJson(Long siteId);

    boolean runScheduleNow(Long siteId, Long scheduleId);

    Long addSchedule(ScheduleRequest request);

    boolean updateSchedule(ScheduleRequest request);

    boolean removeSchedule(Long scheduleId);

    /** 重新注册各任务. */
    void resetPools();

    Map<String, String> getScheduleParams(Long scheduleId);

    boolean clearDeployRecord(Long siteId);

    boolean reprocessCrawlData(Long siteId);

    boolean deleteCrawlDataLog(Long logId);

    boolean redoCrawlData(Long logId);
}
