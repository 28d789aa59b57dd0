/*
 * Log levels: informational, success and failure.
 */
package crawler.task;

/**
 * 日志级别.
 */
public enum LogLevel {
    INFO, SUCCESS, FAILURE
}
