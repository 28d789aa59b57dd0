/*
 * Tests the cron side of scheduling: TaskScheduler passes over stored schedules, the built-in
 * schedules kept in the last-run store, and the ScheduleChecker rules that decide when a schedule
 * text is due. The cron-pass tests share one context and one local HTTP server whose received
 * paths collect in requests, so a started crawl shows up as a request arriving. The checker tests
 * build ScheduleBean values directly and call isDue with a chosen zone and current time, and isDue
 * also fills in the bean's next time. The last test checks that the 2.3 upgrade resets every next
 * time, and that it is rolled back when the database refuses the change.
 */
package crawler.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsaro.common.cron.schedule.ScheduleBean;
import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;
import com.evsaro.crawler.model.Crawler_ScheduleTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SchedulingTest {
    /**
     * One minute in milliseconds, the unit most times below are built from.
     */
    private static final long MINUTE = 60 * 1000L;
    private static AppContext context;
    private static HttpServer server;
    /**
     * Filled from the server's handler threads while the test reads it, hence a thread-safe list.
     */
    private static final List<String> requests = new CopyOnWriteArrayList<String>();

    @BeforeAll
    static void start() throws Exception {
        context = TestContext.create("scheduling");
        server = TestContext.serve(requests, "/", "<html><title>Home</title>home</html>");
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /**
     * Saves a running schedule with the given task, schedule text, site and last time; the site is
     * null for tasks not tied to one.
     */
    private static Long schedule(String taskName, String time, Long siteId, Date lastTime) {
        Crawler_ScheduleTable table = new Crawler_ScheduleTable(null, taskName, time, lastTime, siteId, "run",
                new Date(), new Date(), 1);
        return context.getScheduleService().saveSchedule(table);
    }

    private static Crawler_ScheduleTable stored(Long id) {
        return context.getDao().getById(Crawler_ScheduleTable.class, id);
    }

    /**
     * Writes the last time and passes -1 as the next time, the value a newly added schedule starts
     * with.
     */
    private static void setLastTime(Long id, long lastTime) {
        context.getScheduleService().updateTimes(id, new Date(lastTime), -1L);
    }

    /**
     * Counts the crawl data log rows for a site; one row per started crawl lets the count tell how
     * many crawls a pass started.
     */
    private static int crawlLogs(Long siteId) {
        return context.getDao().queryList("select from " + Crawler_CrawlDataLogTable.class.getName()
                + " where siteId==" + siteId).size();
    }

    @Test
    void cronRunStartsADueCrawlAndRecordsItsTimes() throws Exception {
        Crawler_SiteTable site = TestContext.site(context, "cron", true, TestContext.url(server, "/"));
        Long id = schedule(TaskType.CRAWL.name(), "every 5 minutes", site.getId(), null);
        TaskScheduler scheduler = TaskScheduler.getInstance(context);

        // With no last time, the first pass only records one and starts no crawl, as the zero log
        // count shows.
        scheduler.executeDueTasks();
        Date first = stored(id).getLastTime();
        assertNotNull(first);
        assertEquals(0, crawlLogs(site.getId()));

        // Four minutes since the last run is short of the 5-minute interval, so nothing starts.
        setLastTime(id, System.currentTimeMillis() - 4 * MINUTE);
        scheduler.executeDueTasks();
        assertEquals(0, crawlLogs(site.getId()));

        // before has a second of slack so the last-time check tolerates clock granularity.
        long before = System.currentTimeMillis() - 1000;
        setLastTime(id, System.currentTimeMillis() - 5 * MINUTE);
        scheduler.executeDueTasks();
        assertEquals(1, crawlLogs(site.getId()));
        Crawler_ScheduleTable ran = stored(id);
        assertTrue(ran.getLastTime().getTime() >= before);
        // The next time is the last time plus the interval: last run + 5 × 60000 ms.
        assertEquals(ran.getLastTime().getTime() + 5 * MINUTE, ran.getNextTime().longValue());
        assertTrue(TestContext.await(() -> !requests.isEmpty()));

        // not listed again before its next time
        scheduler.executeDueTasks();
        assertEquals(1, crawlLogs(site.getId()));
    }

    @Test
    void builtInSchedulesRunAtTheirTimesAndKeepTheirLastRun() throws Exception {
        TaskScheduler scheduler = TaskScheduler.getInstance(context);
        LastRunStore store = context.getLastRunStore();
        // The first pass gives each built-in schedule, ids -1, -2, -4 and -5, a last time in the
        // store.
        scheduler.executeDueTasks();
        for (long id : new long[] {-1, -2, -4, -5}) {
            assertNotNull(store.getLastTime(id), "built-in " + id);
        }
        long now = System.currentTimeMillis();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Last times set against each built-in's rule: -1 is two minutes old against every 2
        // minutes, -2 is 29 minutes old against 30, -4 is a day old against the daily 00:01 run,
        // and -5 is a minute old against every minute.
        store.insert(-1L, now - 2 * MINUTE);
        store.insert(-2L, now - 29 * MINUTE);
        store.insert(-4L, yesterday.getTimeInMillis());
        store.insert(-5L, now - MINUTE);
        File taskFile = new File(context.getSettings().getTaskStoreFile());
        assertFalse(taskFile.exists());

        scheduler.executeDueTasks();
        assertTrue(store.getLastTime(-1L) > now - 1000, "PERSISTENT_CACHE every 2 minutes");
        assertTrue(taskFile.exists(), "the task store was flushed");
        // 29 minutes is one short of 30, so -2's stored time is left exactly as inserted.
        assertEquals(now - 29 * MINUTE, store.getLastTime(-2L).longValue(), "RETRY_DEPOLY waits 30 minutes");
        Calendar dailyTime = Calendar.getInstance();
        dailyTime.set(Calendar.HOUR_OF_DAY, 0);
        dailyTime.set(Calendar.MINUTE, 1);
        // Whether -4 runs depends on the clock: it should have run only if now has passed today's
        // 00:01, so both sides must agree.
        assertEquals(now >= dailyTime.getTimeInMillis(), store.getLastTime(-4L) > now - 1000,
                "STATISTIC_INFO once a day after 00:01");
        assertTrue(store.getLastTime(-5L) > now - 1000, "EVERY_MINS_TASK every minute");
    }

    @Test
    void passSkipsUnknownRunningStoppedAndFailingTasks() throws Exception {
        TaskScheduler scheduler = TaskScheduler.getInstance(context);
        List<String> ran = new ArrayList<String>();
        // BOOM always throws and MARK records the ids it runs, so one pass shows which schedules
        // ran and how a failure is handled.
        scheduler.addTask("BOOM", new CronTask(context.getRunningDao(), s -> {
            throw new IllegalStateException("boom");
        }));
        scheduler.addTask("MARK", new CronTask(context.getRunningDao(), s -> ran.add(String.valueOf(s.getId()))));
        long old = System.currentTimeMillis() - 10 * MINUTE;
        // All five schedules last ran ten minutes ago, so each is due under every 1 minutes; only
        // the state set next makes them differ.
        Long unknown = schedule("NO_SUCH_TASK", "every 1 minutes", null, new Date(old));
        Long boom = schedule("BOOM", "every 1 minutes", null, new Date(old));
        Long running = schedule("MARK", "every 1 minutes", null, new Date(old));
        Long stopped = schedule("MARK", "every 1 minutes", null, new Date(old));
        Long after = schedule("MARK", "every 1 minutes", null, new Date(old));
        // stopped gets status stop, and running is marked as in progress in the running DAO before
        // the pass.
        context.getDao().updateById(Crawler_ScheduleTable.class, stopped, stoppedStatus());
        context.getRunningDao().add(running);

        scheduler.executeDueTasks();

        // Only after runs: the unknown task name, the one already running and the stopped one are
        // skipped, and BOOM throws.
        assertEquals(List.of(String.valueOf(after)), ran);
        // Skipped schedules keep their old last time, and running is still held in the running DAO
        // after the pass.
        assertEquals(old, stored(unknown).getLastTime().getTime());
        assertEquals(old, stored(running).getLastTime().getTime());
        assertTrue(stored(boom).getLastTime().getTime() > old, "a failing task still records its run");
        assertFalse(context.getRunningDao().exists(boom), "and is unlocked");
        assertTrue(context.getRunningDao().exists(running));
    }

    private static Crawler_ScheduleTable stoppedStatus() {
        Crawler_ScheduleTable table = new Crawler_ScheduleTable();
        table.setStatus("stop");
        return table;
    }

    private static ScheduleBean bean(String time, long lastTime) {
        ScheduleBean bean = new ScheduleBean();
        bean.setScheduleTime(time);
        bean.setLastTime(new Date(lastTime));
        return bean;
    }

    /**
     * Checks against the current time in the default zone.
     */
    private static boolean due(ScheduleBean bean) {
        return due(bean, new Date());
    }

    private static boolean due(ScheduleBean bean, Date currentTime) {
        return new ScheduleChecker().isDue(bean, TimeZone.getDefault(), currentTime);
    }

    @Test
    void intervalRulesRunAtTheEndOfTheirInterval() {
        long now = System.currentTimeMillis();
        // Two seconds short of five minutes is not due; exactly five minutes is due, and the next
        // time becomes the last time + 5 minutes.
        assertFalse(due(bean("every 5 minutes", now - 5 * MINUTE + 2000)));
        ScheduleBean atEnd = bean("every 5 minutes", now - 5 * MINUTE);
        assertTrue(due(atEnd));
        assertEquals(atEnd.getLastTime().getTime() + 5 * MINUTE, atEnd.getNextTime().longValue());
        assertFalse(due(bean("every 2 hours", now - 120 * MINUTE + 2000)));
        assertTrue(due(bean("every 2 hours", now - 120 * MINUTE)));
        ScheduleBean withSiteInterval = bean("every 5 minutes", now - 5 * MINUTE);
        // A site interval of 3 adds minutes, so the rule needs 5 + 3 = 8 minutes and 5 is not
        // enough.
        withSiteInterval.setInterval(3);
        assertFalse(due(withSiteInterval), "the site's interval adds minutes");
    }

    @Test
    void dailyAndWeekdayRulesRunOnceAfterTheirTime() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        long midnight = today.getTimeInMillis();
        Date noon = new Date(midnight + 12 * 60 * MINUTE);
        // Last run a minute before midnight and the 00:00 time passed by noon: due. A run a minute
        // after midnight already counts for today, and 23:59 has not come yet at noon.
        assertTrue(due(bean("every Day 00:00", midnight - MINUTE), noon));
        assertFalse(due(bean("every Day 00:00", midnight + MINUTE), noon), "already ran today");
        assertFalse(due(bean("every Day 23:59", midnight - MINUTE), noon), "before the time");

        // Weekday rules use the lower-case English day name: today's day at 00:00 is due by noon,
        // tomorrow's is not.
        String day = today.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toLowerCase();
        today.add(Calendar.DATE, 1);
        String tomorrow = today.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toLowerCase();
        assertTrue(due(bean("every " + day + " 00:00", midnight - MINUTE), noon));
        assertFalse(due(bean("every " + tomorrow + " 00:00", midnight - MINUTE), noon));

        // a zone 10 hours ahead, where it is noon: it ran there at 09:01 today, and runs next at 09:00 tomorrow
        TimeZone ahead = new SimpleTimeZone(TimeZone.getDefault().getOffset(midnight) + 600 * (int) MINUTE, "ahead");
        // The fixed zone is ten hours (600 × 60000 ms) ahead of the default zone's offset at
        // midnight. Midnight − 59 minutes here is 09:01 there and noon here is 22:00 there, so
        // today's 09:00 run has already happened and it is not due.
        assertFalse(new ScheduleChecker().isDue(bean("every Day 09:00", midnight - 59 * MINUTE), ahead, noon));
        // A last run two days back has missed today's 09:00 in that zone, so it is due, and its
        // next time becomes 09:00 on the following day there.
        ScheduleBean zoned = bean("every Day 09:00", midnight - 2 * 1440 * MINUTE);
        assertTrue(new ScheduleChecker().isDue(zoned, ahead, noon));
        Calendar next = Calendar.getInstance(ahead);
        next.add(Calendar.DATE, 1);
        next.set(Calendar.HOUR_OF_DAY, 9);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        assertEquals(next.getTimeInMillis(), zoned.getNextTime().longValue());
    }

    @Test
    void oneOffRunsOnceAfterItsTimeAndOtherFormsNever() {
        // A one-off time in the past is due and then gets Long.MAX_VALUE as its next time, so it
        // never comes due again; a far-future one is not yet due, and text matching no known form
        // is never due.
        ScheduleBean past = bean("2000-01-01 00:00", 0);
        assertTrue(due(past));
        assertEquals(Long.MAX_VALUE, past.getNextTime().longValue());
        assertFalse(due(bean("2999-01-01 00:00", 0)));
        assertFalse(due(bean("sometimes", 0)));
    }

    @Test
    void upgradeSetsEveryNextTimeBeyondTheFirstPage() throws Exception {
        // Sixty rows with next time 123; after the upgrade all sixty must read -1, so none may be
        // left out.
        for (int i = 0; i < 60; i++) {
            Crawler_ScheduleTable table = new Crawler_ScheduleTable(null, "UPGRADE", "every 1 minutes", null,
                    null, "run", new Date(), new Date(), 1);
            context.getDao().saveEntity(table);
            context.getScheduleService().updateTimes(table.getId(), null, 123L);
        }
        assertEquals("Successfully updated to 2.3 version.", new ScheduleUpgrade23().upgrade(context));
        List<Crawler_ScheduleTable> all = context.getDao().queryList("select from "
                + Crawler_ScheduleTable.class.getName() + " where taskName=='UPGRADE'");
        assertEquals(60, all.size());
        for (Crawler_ScheduleTable table : all) {
            assertEquals(-1L, table.getNextTime().longValue());
        }

        // a schedule that the database refuses to save: the upgrade is rolled back and says so
        AppContext refusing = TestContext.create("upgrade-refused");
        Crawler_ScheduleTable kept = new Crawler_ScheduleTable(null, "UPGRADE", "every 1 minutes", null, null, "run",
                new Date(), new Date(), 1);
        refusing.getDao().saveEntity(kept);
        refusing.getScheduleService().updateTimes(kept.getId(), null, 123L);
        // Opens the same named in-memory H2 database the refusing context uses and adds a check
        // that rejects negative next times, so writing -1 fails.
        try (Connection db = DriverManager.getConnection("jdbc:h2:mem:upgrade-refused", "sa", "")) {
            db.createStatement().execute("ALTER TABLE CRAWLER_SCHEDULETABLE ADD CHECK (NEXTTIME >= 0)");
        }
        // The failure message and the unchanged 123 show that the upgrade reports the error and
        // leaves the row as it was.
        assertEquals("Failed to update to 2.3 version.", new ScheduleUpgrade23().upgrade(refusing));
        assertEquals(123L, refusing.getDao().getById(Crawler_ScheduleTable.class, kept.getId()).getNextTime());
    }
}
