/*
 * Upgrades stored schedules from 2.2 to 2.3 by setting every schedule's next time to -1. All
 * batches run in one transaction, so either every schedule changes or none does. The caller
 * receives a success or failure text.
 */
package crawler.task;

import com.evsaro.crawler.model.Crawler_ScheduleTable;

import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

/**
 * Upgrade 2.3.
 * 
 */
public class ScheduleUpgrade23 implements UpgradeStep {

    @Override
    public String getFromVersion() {
        return "2.2";
    }

    @Override
    public String getToVersion() {
        return "2.3";
    }

    @Override
    public String upgrade(AppContext context) {
        // Schedules are read in batches of 50; index grows by one per batch as passed to
        // queryPage.
        int size = 50;
        PersistenceManager pm = context.getDao().getPersistenceManager();
        Transaction tx = pm.currentTransaction();
        tx.begin();
        try {
            int index = 0;
            List<Crawler_ScheduleTable> list;
            while (true) {
                list = context.getScheduleService().queryPage(pm, index,
                        size);
                if (list == null || list.isEmpty()) {
                    break;
                }
                for (Crawler_ScheduleTable schedule : list) {
                    schedule.setNextTime(-1l);
                    context.getDao().save(schedule);
                }
                index++;
            }
            // Commit happens only after the last empty batch; any exception rolls back all earlier
            // changes.
            tx.commit();
            return "Successfully updated to 2.3 version.";
        } catch (Exception e) {
            AppLog.error(e.getMessage());
            tx.rollback();
        } finally {
            // The persistence manager is closed on both success and failure.
            pm.close();
        }
        return "Failed to update to 2.3 version.";
    }

}
