/*
 * Runs once per scheduling tick for a single task queue. It first checks the pool's backlog, then
 * pulls up to fetchTimes tasks from the queue for that URL and hands them to the thread pool.
 * After a productive run it resets createTime, which acts as the last-fetch time. When a run finds
 * no task, the backlog is empty and the idle time has passed, it removes the queue entry and the
 * origin record, unless the config is invalid. It then stops its own schedule and shuts down the
 * pool.
 */
package crawler.task;

import java.util.Date;

/**
 * 任务执行器
 */
public final class QueueRunner implements Runnable {
    private TaskInfo taskConfig;
    private QueueConfig config;
    private ThreadPoolManager poolManager;
    /**
     * Pool backlog for this task; it is refreshed at the start of every run.
     */
    private int waitingCount;

    public QueueRunner(TaskInfo taskConfig, QueueConfig config) {
        this.taskConfig = taskConfig;
        this.config = config;
        this.poolManager = ThreadPoolManager.getInstance();
        this.waitingCount = this.poolManager.getQueueSize(taskConfig);
        // 启动线程池
        this.poolManager.prestartPool(taskConfig);
    }

    @Override
    public void run() {
        try {
            this.waitingCount = this.poolManager.getQueueSize(this.taskConfig);
            // 检测是否超过最大尝试失败次数
            int maxAllowedTimes = this.taskConfig.getRetryTimes();
            // A backlog at or above retryTimes skips the run without polling, e.g. retryTimes 5
            // with 5 queued tasks.
            if (this.waitingCount >= maxAllowedTimes) {
                return;
            }
            boolean isEmpty = true;
            TaskQueueManager queue = config.getQueue(this.taskConfig.getUrl());
            // 一次拉取多少任务
            int fetchTimes = this.taskConfig.getFetchTimes();
            // 拉取任务并提交执行
            for (int i = 0; i < fetchTimes; i++) {
                // 拉取任务
                TaskItem task = queue.pollTask(this.taskConfig);
                // An empty queue ends the pull early, so fewer than fetchTimes tasks may run.
                if (task == null) {
                    break;
                }
                // 执行任务
                this.poolManager.execute(this.taskConfig, task);
                isEmpty = false;
            }
            // 没有任务时
            if (isEmpty) {
                // 判断是否超过一定时间
                if (TaskGuard.isIdle(this.taskConfig.getCreateTime(), this.config.getIdleSeconds()) && this.waitingCount == 0) {
                    // An invalid config keeps its map entry and origin, but its schedule and pool
                    // are still stopped.
                    if (!this.taskConfig.isInvalid()) {
                        // 删除任务队列
                        this.config.getTaskMap().remove(this.taskConfig.getSortKey());
                        // 删除原始URL
                        try {
                            this.config.deleteOrigin(this.taskConfig.getOriginId());
                        } catch (Exception e) {
                            // A failed origin deletion is only logged, so the stop and shutdown
                            // below still happen.
                            ErrorLogger.log(e);
                        }
                    }
                    // 停止任务队列
                    QueueRunnerManager.getInstance().stopQueue(this.taskConfig.getSortKey());
                    // 关闭线程池
                    this.poolManager.shutdownPool(this.taskConfig.getSortKey());
                }
                // Returning here leaves createTime unchanged, so idle time keeps counting from the
                // last productive run.
                return;
            }
            // 重置最后获取时间
            this.taskConfig.setCreateTime(new Date());
        } catch (Exception e) {
            // Exceptions are caught because a scheduled task that throws is not run again by
            // ScheduledExecutorService.
            ErrorLogger.log(e);
        }
    }

}
