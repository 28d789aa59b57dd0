/*
 * The two states a deploy rule can have; callers pass them by name().
 */
package crawler.task;

/**
 * 部署规则状态.
 */
public enum Status {
    ACTIVE, INACTIVE
}
