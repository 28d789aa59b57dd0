/*
 * Keeps in memory the ids of schedules that are currently running, shared across threads.
 */
package crawler.task;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 正在运行的定时任务.
 */
public class RunningDao {
    /**
     * A concurrent key set, so add is atomic and can serve as a test-and-set guard against running
     * one schedule twice.
     */
    private final Set<Long> running = ConcurrentHashMap.newKeySet();

    public boolean exists(Long scheduleId) {
        return running.contains(scheduleId);
    }

    /** 标记为正在运行；已在运行时返回 false. */
    public boolean add(Long scheduleId) {
        return running.add(scheduleId);
    }

    public void remove(Long scheduleId) {
        running.remove(scheduleId);
    }
}
