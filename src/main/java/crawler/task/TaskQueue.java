/*
 * Thread-safe in-memory queue of task items, plus a flag telling its owner to refill it from the
 * task store and a stamp of the last refill.
 */
package crawler.task;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 内存中的任务队列；busy 表示任务存储中还有该队列的任务，队列取空后要从存储装载.
 */
public class TaskQueue {
    private final Queue<TaskItem> items = new ConcurrentLinkedQueue<TaskItem>();
    /**
     * Volatile, so updates made by a loader thread are seen by pollers without locking.
     */
    private volatile boolean busy;
    private volatile long loadStamp;
    private String url;

    public TaskItem pollItem() {
        return items.poll();
    }

    public void offer(TaskItem task) {
        items.offer(task);
    }

    public void loadItems(List<TaskItem> tasks) {
        items.addAll(tasks);
        // The stamp is written after the items are added, so a reader that sees the new stamp also
        // sees the items.
        loadStamp = System.currentTimeMillis();
    }

    public int size() {
        return items.size();
    }

    public boolean shouldLoad() {
        // Reports the busy flag, which both setBusy and setLoadState write.
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getLoadStamp() {
        return loadStamp;
    }

    /**
     * Writes the two fields in separate steps, so a reader may briefly see the new flag with the
     * old stamp.
     */
    public void setLoadState(boolean loaded, long loadStamp) {
        this.busy = loaded;
        this.loadStamp = loadStamp;
    }
}
