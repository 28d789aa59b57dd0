/*
 * Tells whether a given number of seconds has passed since a creation time.
 */
package crawler.task;

import java.util.Date;

/**
 * 队列空闲检查.
 */
public final class TaskGuard {
    private TaskGuard() {
    }

    /** 自 createTime 起是否已过 idleSeconds 秒. */
    public static boolean isIdle(Date createTime, Integer idleSeconds) {
        // The 1000L factor makes the product long, so large second counts do not overflow int.
        return System.currentTimeMillis() - createTime.getTime() >= idleSeconds * 1000L;
    }
}
