/*
 * Manages crawler schedule records stored through the context's DAO and turns them into
 * ScheduleBean views. Listing and due-time queries first add four fixed built-in schedules with
 * negative ids, whose last run times come from the runtime's LastRunStore, and then append one
 * bean per stored row. Save and update set nextTime before writing: -1 by default, or the parsed
 * absolute time when runMode is 2. The cron helpers translate between a site's running CRAWL
 * schedule text and the date/time pair that callers use. Stop and resume switch the status of a
 * site's CRAWL rows between "run" and "stop".
 */
package crawler.task;

import com.evsaro.common.cron.schedule.ScheduleBean;
import com.evsaro.crawler.model.Crawler_ScheduleTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jdo.PersistenceManager;

/**
 * 任务调度服务
 */
public final class ScheduleService {
    /**
     * Context supplying the DAO, the runtime's last-run store and the settings time zone; every
     * method reaches storage through it.
     */
    private AppContext context;

    public ScheduleService(AppContext context) {
        this.context = context;
    }

    /**
     * Passing null to listSchedules skips the siteId filter, so every stored row is returned after
     * the built-ins.
     */
    public List<ScheduleBean> getAllSchedules() {
        return this.listSchedules(null);
    }

    /**
     * Built-ins are added before stored rows and are not filtered by siteId, so the result is
     * never empty. With no stored rows it holds exactly the four built-in beans, with ids -1, -2,
     * -4 and -5.
     */
    public List<ScheduleBean> listSchedules(Long siteId) {
        List<Crawler_ScheduleTable> tables = this.queryBySite(siteId);

        List<ScheduleBean> result = new ArrayList<ScheduleBean>();

        this.addBuiltinSchedules(result);

        // 补充
        if (tables != null && !tables.isEmpty()) {
            for (Crawler_ScheduleTable table : tables) {
                result.add(this.toBean(table));
            }
        }
        return result;
    }

    /**
     * The DAO receives an end index, not a count: startIndex 20 with pageSize 10 asks for the
     * range 20 to 30. Both arguments are unboxed in the addition, so they must be non-null.
     */
    public List<Crawler_ScheduleTable> queryPage(final PersistenceManager pm,
                                                 final Integer startIndex,
                                                 final Integer pageSize) {
        String sql = "select from " + Crawler_ScheduleTable.class.getName();

        return context.getDao().queryPage(pm,
                sql, startIndex, startIndex + pageSize);
    }

    /**
     * siteId is concatenated into the filter as a plain number; null leaves the query unfiltered.
     */
    public List<Crawler_ScheduleTable> queryBySite(Long siteId){
        String sql = "select from " + Crawler_ScheduleTable.class.getName();
        if (siteId != null) {
            sql = sql + " where siteId==" + siteId;
        }
        return context.getDao().queryList(sql);
    }

    /**
     * Only rows whose nextTime is strictly below currentTime are read, and at most 1000 of them
     * (page 0). Rows saved with nextTime -1 therefore count as due for any positive currentTime.
     * The built-ins are always included, with no due-time check made here.
     */
    public List<ScheduleBean> findDueSchedules(long currentTime) {
        int page = 0;
        int pageSize = 1000;

        String filter = "select from " + Crawler_ScheduleTable.class.getName()
                + " where nextTime < " + currentTime;

        List<Crawler_ScheduleTable> tables = context.getDao().queryRange(filter, page, pageSize);

        List<ScheduleBean> result = new ArrayList<ScheduleBean>();

        this.addBuiltinSchedules(result);

        // 补充
        if (tables != null && !tables.isEmpty()) {
            for (Crawler_ScheduleTable table : tables) {
                result.add(this.toBean(table));
            }
        }

        return result;
    }

    /**
     * Appends four fixed schedules in this order: persistent cache every 2 minutes (-1), deploy
     * retry every 30 minutes (-2), daily statistics at 00:01 (-4) and a one-minute task (-5). Each
     * negative id is the LastRunStore key, and lastTime stays unset when nothing has been recorded
     * for that id.
     */
    public void addBuiltinSchedules(List<ScheduleBean> result) {
        LastRunStore lastRunStore = context.getRuntime().getLastRunStore();

        ScheduleBean cacheSchedule = new ScheduleBean();
        cacheSchedule.setId(-1L);
        cacheSchedule.setScheduleTime("every 2 minutes");
        cacheSchedule.setTaskName(TaskType.PERSISTENT_CACHE.name());
        cacheSchedule.setType("1");
        cacheSchedule.setStatus("run");
        cacheSchedule.setDesc(Messages.get("schedule.persistent.cache"));
        Long cacheLastRun = lastRunStore.getLastTime(cacheSchedule.getId());
        if (cacheLastRun != null) {
            cacheSchedule.setLastTime(new Date(cacheLastRun));
        }
        result.add(cacheSchedule);

        ScheduleBean retrySchedule = new ScheduleBean();
        retrySchedule.setId(-2L);
        retrySchedule.setScheduleTime("every 30 minutes");
        retrySchedule.setTaskName(TaskType.RETRY_DEPOLY.name());
        retrySchedule.setType("1");
        retrySchedule.setStatus("run");
        retrySchedule.setDesc(Messages.get("schedule.data.deploy.retry"));
        Long retryLastRun = lastRunStore.getLastTime(retrySchedule.getId());
        if (retryLastRun != null) {
            retrySchedule.setLastTime(new Date(retryLastRun));
        }
        result.add(retrySchedule);

        ScheduleBean statisticSchedule = new ScheduleBean();
        statisticSchedule.setId(-4L);
        statisticSchedule.setScheduleTime("every Day 00:01");
        statisticSchedule.setTaskName(TaskType.STATISTIC_INFO.name());
        statisticSchedule.setType("1");
        statisticSchedule.setStatus("run");
        statisticSchedule.setDesc(Messages.get("schedule.statistic.info"));
        Long statisticLastRun = lastRunStore.getLastTime(statisticSchedule.getId());
        if (statisticLastRun != null) {
            statisticSchedule.setLastTime(new Date(statisticLastRun));
        }
        result.add(statisticSchedule);

        // Unlike the other three entries, this one has type "2" and no description.
        ScheduleBean minutesSchedule = new ScheduleBean();
        minutesSchedule.setId(-5L);
        minutesSchedule.setScheduleTime("every 1 minutes");
        minutesSchedule.setTaskName(TaskType.EVERY_MINS_TASK.name());
        minutesSchedule.setType("2");
        minutesSchedule.setStatus("run");
        Long minutesLastRun = lastRunStore.getLastTime(minutesSchedule.getId());
        if (minutesLastRun != null) {
            minutesSchedule.setLastTime(new Date(minutesLastRun));
        }

        result.add(minutesSchedule);
    }

    /**
     * Builds a new bean on each call by copying the table fields one to one. A non-null siteId is
     * set both as a bean property and as the "siteId" parameter. The type field is not copied.
     */
    public ScheduleBean toBean(Crawler_ScheduleTable table) {
        ScheduleBean result = new ScheduleBean();
        result.setId(table.getId());
        result.setScheduleTime(table.getScheduleTime());
        result.setTaskName(table.getTaskName());
        result.setStatus(table.getStatus());

        if (table.getSiteId() != null) {
            result.addParameter("siteId", table.getSiteId());
        }

        result.setLastTime(table.getLastTime());
        result.setRunMode(table.getRunMode());
        result.setDesc(table.getDesc());

        result.setSiteId(table.getSiteId());
        return result;
    }

    /**
     * Returns true unconditionally; the method reports nothing from the DAO delete unless it
     * throws.
     */
    public boolean deleteSchedule(Long id) {
        context.getDao().deleteById(Crawler_ScheduleTable.class, id);
        return true;
    }

    /**
     * nextTime is reset to -1 on every save. Only runMode 2 replaces it, with the epoch
     * milliseconds of scheduleTime parsed as "yyyy-MM-dd HH:mm" in the settings time zone. A
     * malformed time is rethrown as a BusinessException carrying the parse message, and nothing is
     * saved.
     */
    public Long saveSchedule(Crawler_ScheduleTable schedule) {
        schedule.setNextTime(-1l);
        if (schedule.getRunMode() == 2) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sdf.setTimeZone(context.getSettings().getTimeZone());
            try {
                schedule.setNextTime(sdf.parse(schedule.getScheduleTime()).getTime());
            } catch (ParseException e) {
                throw new BusinessException(e.getMessage());
            }
        }

        // The returned id is read from the entity after the DAO save, so it reflects whatever id
        // the DAO assigned.
        context.getDao().saveEntity(schedule);
        return schedule.getId();
    }

    /**
     * Applies the same nextTime rule as saveSchedule, then writes the whole entity over the row
     * identified by schedule.getId(). Returns true once the DAO hands back the updated row.
     */
    public boolean updateSchedule(Crawler_ScheduleTable schedule) {
        schedule.setNextTime(-1l);
        if (schedule.getRunMode() == 2) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sdf.setTimeZone(context.getSettings().getTimeZone());
            try {
                schedule.setNextTime(sdf.parse(schedule.getScheduleTime()).getTime());
            } catch (ParseException e) {
                throw new BusinessException(e.getMessage());
            }
        }

        Crawler_ScheduleTable result = (Crawler_ScheduleTable) context
                .getDao().updateById(Crawler_ScheduleTable.class, schedule.getId(), schedule);

        AppLog.info("Update Schedule[id=" + result.getId() + "] success.");
        return true;
    }

    /**
     * Builds a fresh entity that holds only lastTime and nextTime, so this relies on how
     * updateById treats the other, unset fields.
     */
    public boolean updateTimes(Long scheduleId, Date lastTime, Long nextTime) {
        Crawler_ScheduleTable schedule = new Crawler_ScheduleTable();
        schedule.setLastTime(lastTime);
        schedule.setNextTime(nextTime);

        Crawler_ScheduleTable result = (Crawler_ScheduleTable) context
                .getDao().updateById(Crawler_ScheduleTable.class, scheduleId, schedule);
        AppLog.info("Update Schedule[id=" + result.getId() + "] success.");
        return true;
    }

    /**
     * Loads every schedule row and scans them in order. A match needs equal taskName and equal
     * scheduleTime, and two nulls count as equal. Site, status and runMode are ignored.
     */
    public boolean exists(Crawler_ScheduleTable schedule) {
        String sql = "select from " + Crawler_ScheduleTable.class.getName();
        List<Crawler_ScheduleTable> list = context.getDao().queryList(sql);
        if (list != null && !list.isEmpty()) {
            for (Crawler_ScheduleTable table : list) {
                if (sameText(table.getTaskName(), schedule.getTaskName())
                        && sameText(table.getScheduleTime(), schedule.getScheduleTime())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Null-tolerant equality: null matches only null.
     */
    private static boolean sameText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Only CRAWL rows of this site with status "run" are switched to "stop", and each is written
     * back individually.
     */
    public void stopSiteTasks(Long siteId) {
        String sql = "select from " + Crawler_ScheduleTable.class.getName()
                + " where taskName=='" + TaskType.CRAWL.name()
                + "' && status=='" + "run"
                + "' && siteId==" + siteId;

        List<Crawler_ScheduleTable> list = context.getDao().queryList(sql);
        if (list != null && !list.isEmpty()) {
            for (Crawler_ScheduleTable table : list) {
                table.setStatus("stop");
                context.getDao().updateEntity(table);
            }
        }
    }

    /**
     * Inverse of stopSiteTasks: the site's stopped CRAWL rows go back to "run".
     */
    public void resumeSiteTasks(Long siteId) {
        String sql = "select from " + Crawler_ScheduleTable.class.getName()
                + " where taskName=='" + TaskType.CRAWL.name()
                + "' && status=='" + "stop"
                + "' && siteId==" + siteId;

        List<Crawler_ScheduleTable> list = context.getDao().queryList(sql);
        if (list != null && !list.isEmpty()) {
            for (Crawler_ScheduleTable table : list) {
                table.setStatus("run");
                context.getDao().updateEntity(table);
            }
        }

    }

    /**
     * Scans the site's running CRAWL rows and uses the first one whose scheduleTime matches one of
     * three forms. The map always holds cronDate and cronTime, both empty when nothing matched,
     * and holds cronId only when a row matched.
     */
    public Map<String, String> getCronInfo(Long siteId) {
        // 从调度管理其中确定
        String cronDate = "";
        String cronTime = "";
        Long cronId = null;

        String sql = "select from " + Crawler_ScheduleTable.class.getName()
                + " where taskName=='" + TaskType.CRAWL.name()
                + "' && status=='" + "run"
                + "' && siteId==" + siteId;
        List<Crawler_ScheduleTable> schedules = context.getDao().queryList(sql);

        if (schedules != null && !schedules.isEmpty()) {
            for (Crawler_ScheduleTable schedule : schedules) {

                String time = schedule.getScheduleTime();
                // Group 2 holds N from "every N minutes", group 4 the HH:mm of "every Day HH:mm",
                // and groups 6 and 7 the date and time of an absolute "yyyy-MM-dd HH:mm".
                Pattern pattern = Pattern
                        .compile("(every (\\d+) minutes)|(every Day (\\d+:\\d+))|((\\d\\d\\d\\d-\\d\\d-\\d\\d) (\\d\\d:\\d\\d))");
                Matcher matcher = pattern.matcher(time);
                if (matcher.find()) {
                    cronId = schedule.getId();
                    String minTime = matcher.group(2);

                    if (minTime != null) {// 间隔分钟
                        // An interval is reported as an HH:mm string with an empty cronDate:
                        // "every 90 minutes" gives hour 1 and min 30, so cronTime is "01:30".
                        int hour = Integer.parseInt(minTime) / 60;
                        int min = Integer.parseInt(minTime) % 60;
                        String hourStr = hour + "";
                        if (hour < 10) {
                            hourStr = "0" + hourStr;
                        }
                        if (min < 10) {
                            cronTime = hourStr + ":0" + min;
                        } else {
                            cronTime = hourStr + ":" + min;
                        }
                    } else {
                        String timeStr = matcher.group(4);
                        if (timeStr != null) {
                            // A daily schedule is marked by the placeholder date "0000-00-00",
                            // which saveCron recognises.
                            cronTime = timeStr;
                            cronDate = "0000-00-00";
                        } else {
                            cronDate = matcher.group(6);
                            cronTime = matcher.group(7);
                        }
                    }
                    // Stops at the first matching row; any later running CRAWL rows of the site
                    // are not reported.
                    break;
                }
            }
        }

        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("cronDate", cronDate);
        resultMap.put("cronTime", cronTime);
        if (cronId != null) {
            resultMap.put("cronId", String.valueOf(cronId));
        }

        return resultMap;
    }

    /**
     * Inverse of getCronInfo. A null or empty cronTime saves nothing and returns null. Otherwise
     * cronTime must be "HH:mm" with the colon at index 2.
     */
    public Long saveCron(Long siteId, Long cronId, String cronDate, String cronTime) {
        if (cronTime != null && !"".equals(cronTime)) {
            Integer runMode = 1;
            String scheduleTime = null;
            if (cronDate == null || "".equals(cronDate)) {
                // An empty cronDate means an interval: "01:30" becomes 1*60+30 = 90 and is stored
                // as "every 90 minutes".
                String hour = cronTime.substring(0, 2);
                String min = cronTime.substring(3, 5);
                int minutes = Integer.parseInt(hour)
                        * 60 + Integer.parseInt(min);
                scheduleTime = "every " + minutes + " minutes";
            } else if ("0000-00-00".equals(cronDate)) {
                // The placeholder date keeps only the time of day, as a daily schedule; any other
                // date makes a one-off schedule.
                scheduleTime = "every Day " + cronTime;
            } else {
                // runMode 2 makes saveSchedule or updateSchedule parse "date time" into nextTime,
                // so a malformed date fails there.
                runMode = 2;
                scheduleTime = cronDate + " " + cronTime;
            }

            Crawler_ScheduleTable schedule = new Crawler_ScheduleTable();
            schedule.setId(cronId);
            schedule.setSiteId(siteId);
            schedule.setScheduleTime(scheduleTime);
            schedule.setTaskName(TaskType.CRAWL.name());
            schedule.setType("0");
            schedule.setStatus("run");
            schedule.setRunMode(runMode);
            schedule.setCreateDate(new Date());
            // createDate and updateDate share the same instant.
            schedule.setUpdateDate(schedule.getCreateDate());
            if (cronId != null) {
                // When a cronId is given, the existing row is overwritten without any duplicate
                // check.
                this.updateSchedule(schedule);
            } else {
                // Without a cronId, a new row is inserted only when none of the rows returned here
                // already has the identical scheduleTime. If a duplicate is found, the method
                // falls through and returns the null cronId.
                String sql = "select from " + Crawler_ScheduleTable.class.getName() + " where siteId==" + siteId + " & "
                        + "taskName=='" + TaskType.CRAWL.name()
                        + "' && status=='" + "run" + "'";
                List<Crawler_ScheduleTable> list = context.getDao().queryList(sql);
                long count = 0;
                if (list != null && !list.isEmpty()) {
                    for (Crawler_ScheduleTable table : list) {
                        if (sameText(table.getScheduleTime(), scheduleTime)) {
                            count++;
                        }
                    }
                }
                if (count <= 0) {
                    cronId = this.saveSchedule(schedule);
                    return cronId;
                }
            }

            // After an update this is the cronId passed in; after a blocked insert it is null.
            return cronId;
        }

        return null;

    }
}
