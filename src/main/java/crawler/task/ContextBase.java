package crawler.task;

/**
 * 任务上下文.
 */
public interface ContextBase {
}
