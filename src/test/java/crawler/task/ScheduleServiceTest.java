/*
 * Checks the schedule service's basic lifecycle on its own context: save a CRAWL schedule for site
 * 7, find it by site, stop the site's tasks and delete it, with site 8 showing that queries are
 * filtered by site.
 */
package crawler.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsaro.crawler.model.Crawler_ScheduleTable;

import java.util.Date;

import org.junit.jupiter.api.Test;

class ScheduleServiceTest {

    @Test
    void savesFindsStopsAndDeletesASchedule() throws Exception {
        AppContext context = TestContext.create("schedule");
        ScheduleService service = context.getScheduleService();
        Crawler_ScheduleTable table = new Crawler_ScheduleTable(null, TaskType.CRAWL.name(), "every 5 minutes", null,
                7L, "run", new Date(), new Date(), 1);
        Long id = service.saveSchedule(table);

        assertEquals(1, service.queryBySite(7L).size());
        assertEquals(id, service.queryBySite(7L).get(0).getId());
        assertTrue(service.queryBySite(8L).isEmpty());

        // Stopping keeps the row and only changes its status.
        service.stopSiteTasks(7L);
        assertEquals("stop", service.queryBySite(7L).get(0).getStatus());

        service.deleteSchedule(id);
        assertTrue(service.queryBySite(7L).isEmpty());
    }
}
