/*
 * Registers cron tasks by enum or by name, looks them up by name, and lists or runs the tasks that
 * are due.
 */
package crawler.task;

import com.evsaro.common.cron.schedule.ScheduleBean;

import java.util.List;

/**
 * 定时任务调度.
 */
public interface CronScheduler {
    void registerTask(Enum<?> task, CronTask cronTask);

    void addTask(String taskName, CronTask cronTask);

    CronTask getTask(String taskName);

    /** 执行到期的任务. */
    void executeDueTasks();

    /** 列出到期的任务. */
    List<ScheduleBean> listDueTasks();
}
