/*
 * Keeps one ThreadPoolExecutor per task sort key in a static concurrent map, reached through a
 * lazily created singleton. Pools are created on first use and replaced once shut down or
 * terminated, so shutdownPool followed by execute yields a fresh pool.
 */
package crawler.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
	private static Map<String, ExecutorService> pools = new ConcurrentHashMap<String, ExecutorService>();

	private ThreadPoolManager() {

	}

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private volatile static ThreadPoolManager uniqueInstance;

	public static ThreadPoolManager getInstance() {
		if (uniqueInstance == null) {
			synchronized (ThreadPoolManager.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new ThreadPoolManager();

				}
			}
		}
		return uniqueInstance;
	}

	public void shutdownPool(String poolName) {
		if (pools.containsKey(poolName)) {
			if (!pools.get(poolName).isShutdown()
					&& !pools.get(poolName).isTerminated()) {
				// shutdown lets queued tasks finish but accepts no new ones.
				pools.get(poolName).shutdown();
			}
		}
	}

	public void prestartPool(TaskInfo taskInfo) {
		// An empty task makes the pool start a thread ahead of real work, since execute starts a
		// new thread while fewer than core threads run.
		Runnable r = new Runnable() {
			@Override
			public void run() {
			}
		};
		try {
			ThreadPoolExecutor pool = getOrCreatePool(taskInfo);
			pool.execute(r);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	public void execute(TaskInfo task, Runnable runnable) {
		try {
			ThreadPoolExecutor pool = getOrCreatePool(task);
			pool.execute(runnable);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	/**
	 * queue size.
	 */
	public int getQueueSize(TaskInfo task) {
		ThreadPoolExecutor pool = getOrCreatePool(task);
		return pool.getQueue().size();
	}

	/**
	 * get or create pool.
	 */
	private ThreadPoolExecutor getOrCreatePool(TaskInfo task) {
		String poolName = task.getSortKey();
		// Checked again inside the lock so two threads cannot both create a pool for the same key.
		if (!pools.containsKey(poolName) || pools.get(poolName).isShutdown()
				|| pools.get(poolName).isTerminated()) {
			synchronized (this) {
				if (!pools.containsKey(poolName)
						|| pools.get(poolName).isShutdown()
						|| pools.get(poolName).isTerminated()) {
					// The task interval sets the maximum size: interval 10 gives core 6 and max
					// 10. Below 1, max falls under core and the constructor throws
					// IllegalArgumentException, which execute and prestartPool log.
					int max = task.getInterval();
					int core = max / 2 + 1;
					ThreadPoolExecutor pool = new ThreadPoolExecutor(core, max,
							60, TimeUnit.SECONDS,
							new LinkedBlockingQueue<Runnable>());
					pools.put(poolName, pool);
				}
			}
		}
		return (ThreadPoolExecutor) pools.get(poolName);
	}
}
