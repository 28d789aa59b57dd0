/*
 * Writes a deploy log message for a site under a log type.
 */
package crawler.task;

/**
 * 部署日志.
 */
public interface DeployLogService {
    void saveDeployLog(Long siteId, String logType, String message);
}
