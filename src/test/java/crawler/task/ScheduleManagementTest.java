/*
 * Tests the schedule management service together with the schedule service the context exposes,
 * reading rows back through the DAO. One test follows a schedule through add, update, a cron pass,
 * listing, an immediate run and removal. Another checks how saveCron turns date and time form
 * fields into schedule text and how they read back. A third covers stop and resume, existence and
 * due-time queries and resetting the task pools, and the last marks a crawl data log deleted and
 * redoes it against a local HTTP server.
 */
package crawler.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsaro.common.cron.schedule.ScheduleBean;
import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_ScheduleTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScheduleManagementTest {
    private static AppContext context;
    private static ScheduleServiceImpl service;
    private static ScheduleService schedules;

    @BeforeAll
    static void start() throws Exception {
        context = TestContext.create("management");
        service = new ScheduleServiceImpl(context);
        schedules = context.getScheduleService();
    }

    @Test
    void addListRunNowAndRemove() throws Exception {
        Long id = service.addSchedule(new ScheduleRequest(null, TaskType.PERSISTENT_CACHE.name(), 21L,
                "every 10 minutes", true, 1));
        Crawler_ScheduleTable stored = context.getDao().getById(Crawler_ScheduleTable.class, id);
        assertEquals("every 10 minutes", stored.getScheduleTime());
        assertEquals("run", stored.getStatus());
        assertEquals(-1L, stored.getNextTime().longValue());
        assertTrue(service.updateSchedule(new ScheduleRequest(id, TaskType.PERSISTENT_CACHE.name(), 21L,
                "every 20 minutes", true, 1)));
        assertEquals("every 20 minutes",
                context.getDao().getById(Crawler_ScheduleTable.class, id).getScheduleTime());

        // the cron loop picks it up: the first pass sets its last time
        TaskScheduler.getInstance(context).executeDueTasks();
        // Kept so the manual run below can be checked not to move the last time backwards.
        Date lastTime = context.getDao().getById(Crawler_ScheduleTable.class, id).getLastTime();
        assertNotNull(lastTime);

        JsonArray json = JsonParser.parseString(service.listSchedulesAsJson(21L)).getAsJsonArray();
        // The site's list holds the four built-in schedules, ids -1, -2, -4 and -5, ahead of the
        // site's own, giving 5 entries with the new id last.
        assertEquals(5, json.size());
        List<Long> ids = new ArrayList<Long>();
        for (JsonElement element : json) {
            ids.add(element.getAsJsonObject().get("id").getAsLong());
        }
        assertEquals(List.of(-1L, -2L, -4L, -5L, id), ids);
        // The new entry's lastTime is formatted with the settings' date format and matches the
        // value the cron pass stored.
        assertEquals(new SimpleDateFormat(context.getSettings().getDateFormat()).format(lastTime),
                json.get(4).getAsJsonObject().get("lastTime").getAsString());

        // The task store file is absent until PERSISTENT_CACHE runs, so its appearance after
        // runScheduleNow shows the task really ran.
        File taskFile = new File(context.getSettings().getTaskStoreFile());
        assertFalse(taskFile.exists());
        assertTrue(service.runScheduleNow(21L, id));
        assertTrue(taskFile.exists(), "PERSISTENT_CACHE ran");
        assertFalse(context.getDao().getById(Crawler_ScheduleTable.class, id).getLastTime().before(lastTime));
        // An id that is not a schedule reports false rather than throwing.
        assertFalse(service.runScheduleNow(21L, 999L));

        assertTrue(service.removeSchedule(id));
        assertNull(context.getDao().getById(Crawler_ScheduleTable.class, id));
    }

    @Test
    void saveCronFormsReadBackAndAreNotDuplicated() {
        // An empty date means a repeating interval: 01:30 is read as 1 hour 30 minutes, 60 + 30 =
        // 90, stored as every 90 minutes.
        Long everyId = schedules.saveCron(31L, null, "", "01:30");
        assertEquals("every 90 minutes", context.getDao().getById(Crawler_ScheduleTable.class, everyId)
                .getScheduleTime());
        // The schedule text is read back into the same form fields, plus the schedule id as a
        // string.
        assertEquals(Map.of("cronDate", "", "cronTime", "01:30", "cronId", everyId.toString()),
                service.getScheduleParams(31L));

        // The all-zero date marks a daily run at the given time.
        Long dailyId = schedules.saveCron(32L, null, "0000-00-00", "08:15");
        assertEquals(Map.of("cronDate", "0000-00-00", "cronTime", "08:15", "cronId", dailyId.toString()),
                schedules.getCronInfo(32L));

        // A real date makes a one-off schedule: run mode 2 and a next time already set in the
        // future.
        Long onceId = schedules.saveCron(33L, null, "2030-05-06", "07:08");
        Crawler_ScheduleTable once = context.getDao().getById(Crawler_ScheduleTable.class, onceId);
        assertEquals(2, once.getRunMode().intValue());
        assertTrue(once.getNextTime() > System.currentTimeMillis());
        assertEquals(Map.of("cronDate", "2030-05-06", "cronTime", "07:08", "cronId", onceId.toString()),
                schedules.getCronInfo(33L));

        // Saving the same form again for a site that already has it running adds nothing and
        // returns null, so the site keeps one schedule.
        assertNull(schedules.saveCron(31L, null, "", "01:30"), "the same running schedule is not added twice");
        assertEquals(1, schedules.queryBySite(31L).size());
        // Passing the existing id updates in place, turning the interval into the daily form every
        // Day 09:00.
        assertEquals(everyId, schedules.saveCron(31L, everyId, "0000-00-00", "09:00"));
        assertEquals("every Day 09:00", schedules.queryBySite(31L).get(0).getScheduleTime());
        // An empty time saves nothing; a site without a schedule reads back an empty date and time
        // and no cronId key.
        assertNull(schedules.saveCron(31L, null, "", ""));
        assertEquals(Map.of("cronDate", "", "cronTime", ""), schedules.getCronInfo(34L));
    }

    @Test
    void stopResumeQueriesAndReset() {
        // 00:05 as an interval is 5 minutes, so the exists check below finds this row by the CRAWL
        // task name and every 5 minutes.
        Long id = schedules.saveCron(41L, null, "", "00:05");
        // clearDeployRecord sets the site's schedules to stop and reprocessCrawlData sets them
        // back to run, as the status reads show.
        assertTrue(service.clearDeployRecord(41L));
        assertEquals("stop", schedules.queryBySite(41L).get(0).getStatus());
        assertTrue(service.reprocessCrawlData(41L));
        assertEquals("run", schedules.queryBySite(41L).get(0).getStatus());

        // exists is given only a task name and a schedule time; a different minute count no longer
        // matches.
        Crawler_ScheduleTable same = new Crawler_ScheduleTable();
        same.setTaskName(TaskType.CRAWL.name());
        same.setScheduleTime("every 5 minutes");
        assertTrue(schedules.exists(same));
        same.setScheduleTime("every 6 minutes");
        assertFalse(schedules.exists(same));
        assertTrue(schedules.listSchedules(41L).stream().anyMatch(b -> id.equals(b.getId())));
        assertTrue(schedules.listSchedules(42L).stream().noneMatch(b -> id.equals(b.getId())));
        assertTrue(schedules.getAllSchedules().stream().anyMatch(b -> id.equals(b.getId())));
        // With the next time one minute ahead, a query for now leaves the schedule out, and a
        // query two minutes ahead includes it.
        schedules.updateTimes(id, new Date(), System.currentTimeMillis() + 60000);
        List<ScheduleBean> due = schedules.findDueSchedules(System.currentTimeMillis());
        assertTrue(due.stream().noneMatch(b -> id.equals(b.getId())));
        assertTrue(schedules.findDueSchedules(System.currentTimeMillis() + 120000).stream()
                .anyMatch(b -> id.equals(b.getId())));

        TaskScheduler scheduler = TaskScheduler.getInstance(context);
        // An extra task is registered so resetPools can be seen to drop it while CRAWL is still
        // registered afterwards.
        scheduler.addTask("EXTRA", new CronTask(context.getRunningDao(), s -> { }));
        service.resetPools();
        assertNull(TaskScheduler.getInstance(context).getTask("EXTRA"));
        assertNotNull(TaskScheduler.getInstance(context).getTask(TaskType.CRAWL.name()));
    }

    @Test
    void crawlDataLogsLeaveAndReturnToTheirQueue() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<String>();
        HttpServer server = TestContext.serve(requests, "/redo", "<html><title>Redo</title></html>");
        try {
            Crawler_SiteTable site = TestContext.site(context, "logs", true, TestContext.url(server, "/redo"));
            Crawler_CrawlUrlTable crawlUrl = context.getCrawlUrlDao().listBySite(site.getId()).get(0);
            // A log row in the crawl queue with status QUEUED, tied to the site's first crawl url,
            // gives the delete and redo calls something to act on.
            Crawler_CrawlDataLogTable log = new Crawler_CrawlDataLogTable();
            log.setSiteId(site.getId());
            log.setCrawlUrlId(crawlUrl.getId());
            log.setQueueName("crawl");
            log.setStatus(CrawlQueue.QUEUED);
            context.getDao().saveEntity(log);

            // Deleting marks the log DELETED rather than removing the row, since it can still be
            // read back by id.
            assertTrue(service.deleteCrawlDataLog(log.getId()));
            assertEquals(CrawlQueue.DELETED, context.getCrawlQueue().getLogById(log.getId()).getStatus().intValue());
            // Redo puts the url back on the queue, and a request reaching the local server shows
            // the crawl ran again.
            assertTrue(service.redoCrawlData(log.getId()));
            assertTrue(TestContext.await(() -> !requests.isEmpty()), "the url is crawled again");
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }
}
