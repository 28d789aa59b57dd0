/*
 * Keeps one in-memory TaskQueue per task type, keyed by sort key, in front of a TaskStore. A task
 * goes to the store, and its queue is flagged busy, when the manager is shut down, the type is
 * marked success, the store is persistent or the queue already exceeds the limit; otherwise it
 * goes to memory. pollTask drains memory first and, when the queue is empty and loading applies,
 * refills it from the store. Enqueue calls start the type's runner through QueueRunnerManager.
 * Per-type work is serialized on the interned sort key string, and shutdown moves queued items
 * back into the store and flushes it.
 */
package crawler.task;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 队列管理
 */
public class TaskQueueManager {
    /**
     * A concurrent map, so that getOrCreateQueue's unlocked containsKey check can run alongside
     * inserts; queue creation itself is double-checked under this.
     */
    private Map<String, TaskQueue> queues = new ConcurrentHashMap<String, TaskQueue>();

    /**
     * Default of 100, used both as the fetch size and as the memory threshold; only a positive
     * configured value replaces it.
     */
    private int queueLimit = 100;
    /**
     * Copied from the store once at construction. When true, every enqueue goes to the store and
     * memory is filled only by pollTask.
     */
    private boolean persistent = false;
    private QueueConfig config;
    private TaskStore store;
    /**
     * Once set, pollTask returns null and new tasks go to the store; no method here resets it.
     */
    private boolean shutdown = false;

    public TaskQueueManager(QueueConfig config, TaskStore store) {
        this.config = config;
        this.store = store;

        if (config.getQueueLimit() > 0) {
            this.queueLimit = config.getQueueLimit();
            if (queueLimit < 1) {
                queueLimit = 100;
            }
        }

        this.persistent = store.isPersistent();
    }

    /**
     * For each configured type, fetches up to queueLimit stored tasks (last argument -1) and
     * passes non-empty batches to enqueueBatch, which may start that type's runner.
     */
    public void runAllQueues() {
        Map<String, TaskInfo> taskConfig = config.getTaskMap();
        for (String key : taskConfig.keySet()) {
            TaskInfo info = taskConfig.get(key);
            List<TaskItem> tasks = store.fetchTasks(info.getSortKey(), info.getUrl(), queueLimit, -1L);
            if (tasks != null && !tasks.isEmpty()) {
                this.enqueueBatch(info, tasks);
            }
        }
    }

    /**
     * Does the same as runAllQueues for a single type and returns whether startQueue reported
     * running; it returns false when the store had nothing. type must be a configured key, because
     * info is dereferenced.
     */
    public boolean runQueue(String type) {
        Map<String, TaskInfo> taskConfig = config.getTaskMap();

        TaskInfo info = taskConfig.get(type);
        List<TaskItem> tasks = store.fetchTasks(info.getSortKey(), info.getUrl(), queueLimit, -1L);
        boolean isRunning = false;
        if (tasks != null && !tasks.isEmpty()) {
            isRunning = this.enqueueBatch(info, tasks);
        }

        return isRunning;
    }

    /**
     * The flag is set before draining, so concurrent enqueue calls already divert to the store.
     * flush runs only when at least one queue exists.
     */
    public void shutdown() {
        shutdown = true;

        AppLog.info("Shutting down task queue.");

        if (queues != null && !queues.isEmpty()) {
            for (String key : queues.keySet()) {
                this.drainQueue(key);
            }

            store.flush();
        }

    }

    /**
     * Marks the type as success, which makes pollTask return null and diverts enqueues to the
     * store. It then stops the type's runner and, under the type's lock, moves every item still in
     * memory into the store. Unknown types are ignored.
     */
    public void drainQueue(String type) {
        TaskInfo taskInfo = config.getTaskMap().get(type);
        if (taskInfo == null) {
            return;
        }

        synchronized (taskInfo.getSortKey().intern()) {
            TaskQueue taskQueue = queues.get(type);
            taskInfo.setSuccess(true);
            QueueRunnerManager.getInstance().stopQueue(type);

            if (taskQueue != null) {
                while (taskInfo == null || taskInfo.isSuccess()) {
                    TaskItem task = taskQueue.pollItem();

                    if (task == null) {
                        break;
                    }

                    store.persistTask(type, taskQueue.getUrl(), task);
                    taskQueue.setBusy(true);
                }
            }
        }
    }

    /**
     * Returns null when the manager is shut down or the type is marked success.
     */
    public TaskItem pollTask(TaskInfo info) {
        if (shutdown || info.isSuccess()) {
            return null;
        }

        TaskItem result = null;
        String type = info.getSortKey();

        // The interned string gives one lock object per sort key, shared with enqueueTask,
        // enqueueBatch and drainQueue.
        synchronized (type.intern()) {
            TaskQueue queue = queues.get(type);
            if (queue != null) {
                result = queue.pollItem();

                // 是否需要装载
                if (result == null && (persistent || queue.shouldLoad())) {
                    // 再一次
                    result = queue.pollItem();

                    // A refill fetches up to queueLimit items with the argument 1000L. An empty
                    // fetch clears the queue's load state while keeping its load stamp.
                    if (result == null) {
                        // 再从空间获取一次
                        List<TaskItem> tasks = store.fetchTasks(type, info.getUrl(), queueLimit, 1000L);
                        if (tasks != null && !tasks.isEmpty()) {
                            queue.loadItems(tasks);
                            result = queue.pollItem();
                        } else {
                            // 重置装载状态
                            queue.setLoadState(false, queue.getLoadStamp());
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Creates the queue if needed, then either stores the task and marks the queue busy or offers
     * it to memory. It starts the runner unless the type is marked success, and returns the queue
     * in either case.
     */
    public TaskQueue enqueueTask(TaskInfo info, TaskItem task) {
        String type = info.getSortKey();

        TaskQueue queue = getOrCreateQueue(info);

        synchronized (type.intern()) {
            if (shutdown || info.isSuccess() || persistent || queue.size() > queueLimit) {
                store.persistTask(info.getSortKey(), info.getUrl(), task);
                queue.setBusy(true);

            } else {
                queue.offer(task);
            }

            // 开启队列
            if (!info.isSuccess()) {
                QueueRunnerManager.getInstance().startQueue(info, config);
            }
        }

        return queue;
    }

    /**
     * Batch counterpart of enqueueTask, using the same diversion rule. Returns startQueue's
     * result, or false when the type is marked success.
     */
    private boolean enqueueBatch(TaskInfo info, List<TaskItem> tasks) {
        String type = info.getSortKey();

        TaskQueue queue = getOrCreateQueue(info);

        boolean isRunning = false;
        synchronized (type.intern()) {
            if (shutdown || info.isSuccess() || persistent || queue.size() > queueLimit) {
                store.persistTasks(info.getSortKey(), info.getUrl(), tasks);
                queue.setBusy(true);

            } else {
                queue.loadItems(tasks);
            }

            if (!info.isSuccess()) {
                isRunning = QueueRunnerManager.getInstance().startQueue(info, config);
            }
        }

        return isRunning;
    }

    /**
     * Creates an empty queue for an unseen type as a side effect, so a new type reports 0 from
     * that fresh queue.
     */
    public int queueSize(TaskInfo info) {
        TaskQueue queue = getOrCreateQueue(info);
        if (queue != null) {
            return queue.size();
        }

        return 0;
    }

    /**
     * A new queue records the type's URL and starts busy when the store already holds tasks under
     * this sort key.
     */
    private TaskQueue getOrCreateQueue(TaskInfo task) {
        if (!queues.containsKey(task.getSortKey())) {
            synchronized (this) {
                if (!queues.containsKey(task.getSortKey())) {
                    TaskQueue queue = new TaskQueue();
                    // 存储中已有该队列的任务时，标记为繁忙
                    if (store.isPersistentKey(task.getSortKey())) {
                        queue.setBusy(true);
                    }
                    queue.setUrl(task.getUrl());
                    queues.put(task.getSortKey(), queue);
                }
            }
        }

        TaskQueue queue = queues.get(task.getSortKey());
        AppLog.debug("Task queue '" + task.getSortKey() + "' size " + queue.size() + ", limit " + queueLimit + ".");

        return queue;
    }

    public TaskStore getStorage() {
        return store;
    }
}
