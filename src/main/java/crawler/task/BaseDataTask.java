package crawler.task;

/**
 * 数据任务的基类.
 */
public class BaseDataTask {
}
