/*
 * Formats task, crawl, error, record and deploy entries into single lines on the application log,
 * tagging each with the logger name, the target or the given type; logError alone writes at
 * warning level.
 */
package crawler.task;

/**
 * 任务日志：抓取任务与运行任务的日志、爬取日志、错误记录、部署记录及部署日志，均写入应用日志.
 */
public class TaskLogger implements DeployLogService {
    private final String name;

    public TaskLogger(String name) {
        this.name = name;
    }

    public void log(Long siteId, String taskId, String message) {
        // Null ids print as "null" through string concatenation.
        AppLog.info("[" + name + "] site=" + siteId + " task=" + taskId + ": " + message);
    }

    public void writeLog(Long siteId, String target, String url, LogCategory category, LogLevel level,
            String message) {
        AppLog.info("[" + target + "] " + category + " " + level + " site=" + siteId + " url=" + url + ": " + message);
    }

    public void logError(int count, String type, String message) {
        AppLog.warn("[" + type + "] " + count + ": " + message);
    }

    public void saveRecord(int count, String type, String record) {
        AppLog.info("[" + type + "] " + count + ": " + record);
    }

    @Override
    public void saveDeployLog(Long siteId, String logType, String message) {
        AppLog.info("[deploy " + logType + "] site=" + siteId + ": " + message);
    }
}
