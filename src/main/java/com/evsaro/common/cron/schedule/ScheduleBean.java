/*
 * Mutable holder for one scheduled task: its name, schedule time text, last and next run times,
 * interval, status, site and run settings. It also carries a free-form map from parameter name to
 * value, and has no behaviour beyond accessors and that map.
 */
package com.evsaro.common.cron.schedule;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 定时任务信息.
 */
public class ScheduleBean {
    private Long id;
    private String taskName;
    private String scheduleTime;
    private Date lastTime;
    /**
     * Kept as a Long, unlike lastTime, which is a Date.
     */
    private Long nextTime;
    /**
     * Primitive, so it reads 0 until set.
     */
    private int interval;
    private boolean init;
    private String type;
    private String status;
    private String desc;
    private Integer runMode;
    private Long siteId;
    /**
     * Each bean gets its own unsynchronized HashMap, so concurrent writers need outside locking.
     */
    private Map<String, Object> parameters = new HashMap<String, Object>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public Date getLastTime() {
        return lastTime;
    }

    public void setLastTime(Date lastTime) {
        this.lastTime = lastTime;
    }

    public Long getNextTime() {
        return nextTime;
    }

    public void setNextTime(Long nextTime) {
        this.nextTime = nextTime;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRunMode(Integer runMode) {
        this.runMode = runMode;
    }

    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    /**
     * Returns null both for an unknown name and for a name stored with a null value.
     */
    public Object getParameter(String name) {
        return parameters.get(name);
    }

    /**
     * A second call with the same name replaces the earlier value.
     */
    public void addParameter(String name, Object value) {
        parameters.put(name, value);
    }
}
