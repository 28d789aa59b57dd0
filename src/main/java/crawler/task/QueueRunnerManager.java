/*
 * A process-wide singleton that keeps one scheduled future per task sort key in a static
 * concurrent map. startQueue schedules a fresh QueueRunner with a one-second fixed delay on a
 * shared two-thread executor. It refuses to start a key whose future is still active.
 * queryRunState reports whether that future is live, and stopQueue removes and cancels it;
 * QueueRunner also calls stopQueue itself once its queue goes idle.
 */
package crawler.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 任务队列管理者
 */
public final class QueueRunnerManager {
    // 任务队列运行状态缓存
    private static volatile Map<String, ScheduledFuture<?>> futures = new ConcurrentHashMap<>();
    /**
     * Two threads serve every queue, so a slow run delays the ticks of other queues.
     */
    private static volatile ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);
    private static volatile QueueRunnerManager instance;

    private QueueRunnerManager() {

    }

    /**
     * Double-checked locking; the volatile instance field keeps a half-built object from being
     * seen.
     */
    public static QueueRunnerManager getInstance(){
        if (instance == null) {
            synchronized (QueueRunnerManager.class) {
                if (instance == null) {
                    instance = new QueueRunnerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 查询运行状态
     * 
     * @param taskConfig
     * @return
     */
    public int queryRunState(TaskInfo taskConfig) {
        ScheduledFuture<?> future = futures.get(taskConfig.getSortKey());
        if (future != null) {
            // Returns 1 only for a future that is neither done nor cancelled; an absent, finished
            // or cancelled future gives 0.
            if (!future.isDone() && !future.isCancelled()) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * 开启任务
     * 
     * @param taskConfig
     * @return
     */
    public boolean startQueue(TaskInfo taskConfig, QueueConfig config) {
        // 先判断再加锁
        ScheduledFuture<?> running = futures.get(taskConfig.getSortKey());
        // The unlocked check is repeated under the lock, because two callers can both see no live
        // future here.
        if (running == null || running.isDone() || running.isCancelled()) {
            synchronized (this) {
                // 加锁后再次判断
                if (futures.containsKey(taskConfig.getSortKey()) && !futures.get(taskConfig.getSortKey()).isDone() && !futures.get(taskConfig.getSortKey()).isCancelled()) {
                    return false;
                }
                // 延迟1秒后按固定间隔执行
                ScheduledFuture<?> future = executor.scheduleWithFixedDelay(new QueueRunner(taskConfig, config), 1000L, 1000L, TimeUnit.MILLISECONDS);
                // Any finished or cancelled future already stored for the key is replaced.
                futures.put(taskConfig.getSortKey(), future);
                AppLog.info("Task queue '" + taskConfig.getSortKey() + "' started.");
            }
            return true;
        }
        return false;
    }

    /**
     * 结束任务
     * 
     * @param key
     */
    public void stopQueue(String key) {
        if (futures.containsKey(key)) {
            synchronized (this) {
                if (futures.containsKey(key)) {
                    // cancel(true) interrupts a run in progress, including the run that called
                    // stopQueue itself.
                    futures.remove(key).cancel(true);
                    AppLog.info("Task queue '" + key + "' stopped.");
                }
            }
        }
    }

}
