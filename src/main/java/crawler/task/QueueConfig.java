/*
 * Gives queue settings shared across queues. The queue limit and idle time are read live from the
 * application settings. Per-queue TaskInfo objects are kept in a concurrent map that is seeded
 * from the task store's keys at construction and filled on demand afterwards.
 */
package crawler.task;

import com.evsaro.crawler.model.Crawler_CrawlUrlTable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 队列设置：各队列的 {@link TaskInfo}（以队列名称为键），队列上限及空闲停止时间.
 * <p>
 * 队列的 TaskInfo：interval 是线程池的最大线程数，retryTimes 是线程池中等待的任务上限，
 * fetchTimes 是每次拉取的任务数；两次拉取间隔 1 秒.
 */
public class QueueConfig {
    private final AppContext context;
    private final Map<String, TaskInfo> taskMap = new ConcurrentHashMap<String, TaskInfo>();

    public QueueConfig(AppContext context, TaskStore store) {
        this.context = context;
        // Pre-creates a default TaskInfo for each key already held in the store.
        for (String key : store.keys()) {
            getTaskInfo(key);
        }
    }

    public int getQueueLimit() {
        return context.getSettings().getQueueLimit();
    }

    public Map<String, TaskInfo> getTaskMap() {
        return taskMap;
    }

    /** 队列名称的 TaskInfo，没有时新建. */
    public TaskInfo getTaskInfo(String queueName) {
        // computeIfAbsent creates the entry once per name, so repeated calls share one TaskInfo.
        // Defaults: 2 threads, 10 waiting tasks, 5 tasks per fetch.
        return taskMap.computeIfAbsent(queueName, name -> {
            TaskInfo info = new TaskInfo(name);
            info.setInterval(2);
            info.setRetryTimes(10);
            info.setFetchTimes(5);
            return info;
        });
    }

    public TaskQueueManager getQueue(String url) {
        // The url is not used. Every queue gets the single manager from the context.
        return context.getTaskQueueManager();
    }

    /** 队列空闲多少秒后停止. */
    public Integer getIdleSeconds() {
        return context.getSettings().getQueueIdleSeconds();
    }

    /** 删除队列的原始抓取地址. */
    public void deleteOrigin(Long originId) {
        // A null id is skipped. An id that is not found is only logged by Dao.deleteById.
        if (originId != null) {
            context.getDao().deleteById(Crawler_CrawlUrlTable.class, originId);
        }
    }
}
