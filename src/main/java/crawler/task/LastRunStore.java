/*
 * Thread-safe map from schedule id to last run time.
 */
package crawler.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内置定时任务（id 小于 0）的上次运行时间.
 */
public class LastRunStore {
    private final Map<Long, Long> lastTimes = new ConcurrentHashMap<Long, Long>();

    public void insert(Long scheduleId, long lastTime) {
        // A later insert for the same id replaces the earlier time.
        lastTimes.put(scheduleId, lastTime);
    }

    public Long getLastTime(Long scheduleId) {
        // Returns null for an id that has no recorded time.
        return lastTimes.get(scheduleId);
    }
}
