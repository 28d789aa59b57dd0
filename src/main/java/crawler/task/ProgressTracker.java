/*
 * Records where a cancelled deploy stopped by writing the position, site, log and site-deploy flag
 * to the application log.
 */
package crawler.task;

/**
 * 部署进度：取消时记录部署到的位置.
 */
public class ProgressTracker {
    public void saveProgress(int index, Long siteId, String deployLog, boolean siteDeploy) {
        AppLog.info("Deploy progress saved: index=" + index + " site=" + siteId + " log=" + deployLog
                + " siteDeploy=" + siteDeploy);
    }
}
