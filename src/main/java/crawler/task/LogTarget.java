/*
 * Enum with one log destination, LOGS.
 */
package crawler.task;

/**
 * 日志目标.
 */
public enum LogTarget {
    LOGS
}
