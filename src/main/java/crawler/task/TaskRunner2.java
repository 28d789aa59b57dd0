package crawler.task;

import java.util.Date;

/**
 * 任务执行器
 */
public final class TaskRunner2 implements Runnable {
    private TaskInfo taskConfig;
    private QueueConfig store;
    private ThreadPoolManager tracker;
    private int executedCount;

    public TaskRunner2(TaskInfo taskConfig, QueueConfig store) {
        this.taskConfig = taskConfig;
        this.store = store;
        this.tracker = ThreadPoolManager.getInstance();
        this.executedCount = this.tracker.getQueueSize(taskConfig);
        // 启动线程池
        this.tracker.prestartPool(taskConfig);
    }

    @Override
    public void run() {
        try {
            this.executedCount = this.tracker.getQueueSize(this.taskConfig);
            // 检测是否超过最大尝试失败次数
            int maxAllowedTimes = this.taskConfig.getRetryTimes();
            if (this.executedCount >= maxAllowedTimes) {
                return;
            }
            boolean isEmpty = true;
            TaskQueueManager queue = store.getQueue(this.taskConfig.getUrl());
            // 一次拉取多少任务
            int fetchTimes = this.taskConfig.getFetchTimes();
            // 拉取任务并提交执行
            for (int i = 0; i < fetchTimes; i++) {
                // 拉取任务
                TaskItem task = queue.pollTask(this.taskConfig);
                if (task == null) {
                    break;
                }
                // 执行任务
                this.tracker.execute2(this.taskConfig, task);
                isEmpty = false;
            }
            // 没有任务时
            if (isEmpty) {
                // 判断是否超过一定时间
                if (TaskGuard.isAllowed(this.taskConfig.getCreateTime(), this.store.getKey()) && this.executedCount == 0) {
                    if (!this.taskConfig.isInvalid()) {
                        // 删除任务队列
                        this.store.getTaskMap().remove(this.taskConfig.getSortKey());
                        // 删除原始URL
                        try {
                            this.store.deleteOrigin(this.taskConfig.getOriginId());
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                    // 停止任务队列
                    TaskQueueManager2.getInstance().stopQueue(this.taskConfig.getSortKey());
                    // 关闭线程池
                    this.tracker.shutdownPool(this.taskConfig.getSortKey());
                }
                return;
            }
            // 重置最后获取时间
            this.taskConfig.setCreateTime(new Date());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
