/*
 * Runs a scheduled action inside a running mark: callers call tryLock, run execute only when it
 * returned true, then call unlock to clear the mark in RunningDao. tryLock refuses stopped
 * schedules and otherwise relies on RunningDao.add to report whether the id was newly marked.
 */
package crawler.task;

import com.evsaro.common.cron.schedule.ScheduleBean;

import java.util.function.Consumer;

/**
 * 定时任务：运行期间在 {@link RunningDao} 中标记为正在运行；已停止（status 为 "stop"）的任务不运行.
 */
public class CronTask {
    private final RunningDao runningDao;
    private final Consumer<ScheduleBean> action;

    public CronTask(RunningDao runningDao, Consumer<ScheduleBean> action) {
        this.runningDao = runningDao;
        this.action = action;
    }

    public boolean tryLock(ScheduleBean schedule) {
        // The check short-circuits, so a stopped schedule never reaches runningDao and leaves no
        // mark to remove.
        return !"stop".equals(schedule.getStatus()) && runningDao.add(schedule.getId());
    }

    public void execute(ScheduleBean schedule) {
        action.accept(schedule);
    }

    public void unlock(ScheduleBean schedule) {
        runningDao.remove(schedule.getId());
    }
}
