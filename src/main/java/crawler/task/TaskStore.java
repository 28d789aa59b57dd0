/*
 * Holds overflow tasks per queue key in a map, loaded from a JSON file at construction and written
 * back whole by flush. All access to the map after construction is synchronized on the store, so
 * queues can hand tasks in and take them out from different threads. fetchTasks removes what it
 * returns, so tasks leave the store as they are loaded into queues.
 */
package crawler.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 任务存储：放不进内存队列的任务按队列保存，{@link #flush()} 写入文件，重启后从文件读回.
 */
public class TaskStore {
    private static final Gson GSON = new Gson();

    private final AppContext context;
    private final File file;
    private final Map<String, List<TaskItem>> tasks;

    public TaskStore(AppContext context, String file) {
        this.context = context;
        this.file = new File(file);
        Map<String, List<TaskItem>> stored = null;
        if (this.file.exists()) {
            try {
                // An unreadable file is logged and the store starts empty, as does an empty file,
                // which parses to null; malformed JSON is not caught here and fails construction.
                stored = GSON.fromJson(new String(Files.readAllBytes(this.file.toPath()), StandardCharsets.UTF_8),
                        new TypeToken<LinkedHashMap<String, List<TaskItem>>>() {
                        }.getType());
            } catch (IOException e) {
                ErrorLogger.logException(e);
            }
        }
        this.tasks = stored == null ? new LinkedHashMap<String, List<TaskItem>>() : stored;
    }

    /** 为 true 时任务都先放入存储. */
    public boolean isPersistent() {
        return context.getSettings().isQueuePersistent();
    }

    public synchronized boolean isPersistentKey(String key) {
        // A key whose list has been emptied by fetches counts as not stored.
        return tasks.containsKey(key) && !tasks.get(key).isEmpty();
    }

    public synchronized Set<String> keys() {
        // Returns a copy so callers can iterate without holding the lock.
        return new HashSet<String>(tasks.keySet());
    }

    /** 取出队列 key 中最多 limit 个任务；timeout 不用于本存储. */
    public synchronized List<TaskItem> fetchTasks(String key, String url, int limit, long timeout) {
        List<TaskItem> stored = tasks.get(key);
        List<TaskItem> result = new ArrayList<TaskItem>();
        while (stored != null && !stored.isEmpty() && result.size() < limit) {
            // Takes from the front, so tasks come out in stored order; e.g. with five stored and
            // limit 3, three are returned and two remain.
            TaskItem task = stored.remove(0);
            // Each fetched task gets this store's context before it is handed out.
            task.setContext(context);
            result.add(task);
        }
        return result;
    }

    public synchronized void persistTask(String key, String url, TaskItem task) {
        tasks.computeIfAbsent(key, k -> new ArrayList<TaskItem>()).add(task);
    }

    public synchronized void persistTasks(String key, String url, List<TaskItem> items) {
        tasks.computeIfAbsent(key, k -> new ArrayList<TaskItem>()).addAll(items);
    }

    /** 写入文件. */
    public synchronized void flush() {
        try {
            if (file.getParentFile() != null) {
                // Creates missing parent directories; a bare file name has no parent and is
                // written to the working directory.
                file.getParentFile().mkdirs();
            }
            // Rewrites the whole map on every flush, including keys whose lists are now empty.
            Files.write(file.toPath(), GSON.toJson(tasks).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ErrorLogger.logException(e);
        }
    }
}
