/*
 * Immutable input for creating or updating a scheduled task; every field is set once in the
 * constructor and only read back.
 */
package crawler.task;

/**
 * 定时任务的输入：id（新增时为 null）、任务名称、站点、运行时间、是否运行及运行方式（1 周期，2 一次）.
 */
public class ScheduleRequest {
    private final Long id;
    private final String taskName;
    private final Long siteId;
    /**
     * Kept as raw text; its format is not checked here.
     */
    private final String scheduleTime;
    /**
     * Primitive, so unlike the other fields it can never be null.
     */
    private final boolean enabled;
    /**
     * Boxed Integer, so it may be null as well as 1 or 2.
     */
    private final Integer runMode;

    public ScheduleRequest(Long id, String taskName, Long siteId, String scheduleTime, boolean enabled,
            Integer runMode) {
        this.id = id;
        this.taskName = taskName;
        this.siteId = siteId;
        this.scheduleTime = scheduleTime;
        this.enabled = enabled;
        this.runMode = runMode;
    }

    public Long getId() {
        return id;
    }

    public String getTaskName() {
        return taskName;
    }

    public Long getSiteId() {
        return siteId;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Integer getRunMode() {
        return runMode;
    }
}
