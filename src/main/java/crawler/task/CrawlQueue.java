package crawler.task;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 抓取队列：每个站点按队列名称排队，任务经 {@link TaskQueueManager} 运行。
 * <p>
 * 每次排队的地址都记为一条抓取数据日志（{@link Crawler_CrawlDataLogTable}），状态为
 * {@link #QUEUED}、{@link #DONE}、{@link #FAILED} 或 {@link #DELETED}。本类同时是重试队列、失败队列、
 * 延时服务、任务提交、下一页调度及队列服务.
 */
public class CrawlQueue {
    /**
     * Status values stored on the crawl data log. DELETED (-1) is the only one isQueued treats as
     * cancelled.
     */
    public static final int QUEUED = 0;
    public static final int DONE = 1;
    public static final int FAILED = 2;
    public static final int DELETED = -1;
    private static final String DEFAULT_QUEUE = "crawl";

    private final AppContext context;
    /**
     * A single daemon thread, so it never keeps the JVM alive. Delays still pending at exit are
     * lost.
     */
    private final ScheduledExecutorService delays = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "crawl-delay");
        thread.setDaemon(true);
        return thread;
    });

    public CrawlQueue(AppContext context) {
        this.context = context;
    }

    /** 把站点的每个有效抓取地址排入站点的队列. */
    public void queueCrawl(Long siteId, Object filter, Long taskId) {
        Crawler_SiteTable site = context.getSiteService().findSite(siteId);
        List<Crawler_CrawlUrlTable> crawlUrls = context.getCrawlUrlDao().listBySite(siteId);
        for (Crawler_CrawlUrlTable crawlUrl : crawlUrls) {
            // Only urls explicitly marked invalid are skipped; a null flag counts as valid.
            if (!Boolean.TRUE.equals(crawlUrl.getIsInvalid())) {
                queueUrl(site, crawlUrl, taskId == null ? null : taskId.toString());
            }
        }
    }

    /** 重试：以新的重试次数重新排队. */
    public void enqueue(Long siteId, Long originalUrlId, String originalUrl, String url, boolean retry,
            boolean urlChanged, String taskId, Integer pageTimes, String siteName, Long crawlDataLogId,
            Integer exceptionTimes, Integer spiderDepth, int retryCount, String readInfoDigest, String spiderType,
            int runCount, String readInfoUrl, List<String> friendGroups, boolean isFirstReturn, String spiderId,
            int delay, int unused, int countRows, int fetchTimes) {
        // The retry task gets no data list and a false share flag.
        AccountSession session = new AccountSession(readInfoUrl, readInfoDigest, originalUrlId, originalUrl, url,
                taskId, pageTimes, urlChanged, crawlDataLogId, retryCount, runCount, exceptionTimes, spiderDepth,
                friendGroups, null, isFirstReturn, spiderId, 0, false, delay, countRows, fetchTimes);
        session.setSiteId(siteId);
        queue(context.getSiteService().findSite(siteId), session);
    }

    /** 失败队列：重试次数用尽的任务，其抓取数据日志记为失败. */
    public void enqueue(Long crawlDataLogId, Long originalUrlId, String originalUrl, String url, Integer pageTimes,
            Long siteId) {
        // Only the log status changes; the url is not queued again. A null log id updates nothing.
        setLogStatus(crawlDataLogId, FAILED);
        AppLog.warn("Crawl failed: site=" + siteId + " url=" + url + " page=" + pageTimes);
    }

    /** 延时服务：retryTime 分钟后重新抓取该地址. */
    public void scheduleDelay(Long crawlUrlId, Integer retryTime) {
        AppLog.info("Crawl url " + crawlUrlId + " is crawled again in " + retryTime + " minutes.");
        // Runs later on the delay thread. A url deleted in the meantime is skipped.
        delays.schedule(() -> {
            Crawler_CrawlUrlTable crawlUrl = context.getCrawlUrlDao().getById(crawlUrlId);
            if (crawlUrl != null) {
                queueUrl(context.getSiteService().findSite(crawlUrl.getSiteId()), crawlUrl, null);
            }
        }, retryTime, TimeUnit.MINUTES);
    }

    /** 重新提交出错或需重试的任务；异常次数达到最大重试次数时不再提交. */
    public boolean submit(AccountSession session, Long siteId, String queueName, Integer status,
            boolean isUpdateStatus) {
        // The status update happens before the retry check, so it applies even when the task is
        // not resubmitted.
        if (isUpdateStatus) {
            context.getCrawlUrlDao().updateStatus(session.getOriginalUrlId(), status);
        }
        // At or above the maximum retry count the task is dropped, and the caller sees false.
        if (session.getExceptionTimes() >= context.getMaxRetry()) {
            return false;
        }
        // siteId replaces whatever site id the session already had.
        session.setSiteId(siteId);
        queue(context.getSiteService().findSite(siteId), session);
        return true;
    }

    /** 下一页：以新的页数排队. */
    public void scheduleUrl(Long siteId, Long originalUrlId, String originalUrl, String url, boolean urlChanged,
            boolean isShareUrl, String taskId, Integer pageTimes, String queueName, Long crawlDataLogId,
            int retryCount, int runCount, int exceptionTimes, int delay, int spiderDepth, int countRows,
            int fetchTimes) {
        AccountSession session = new AccountSession(null, null, originalUrlId, originalUrl, url, taskId, pageTimes,
                urlChanged, crawlDataLogId, retryCount, runCount, exceptionTimes, spiderDepth, null, null, false,
                null, 0, isShareUrl, delay, countRows, fetchTimes);
        session.setSiteId(siteId);
        queue(context.getSiteService().findSite(siteId), session);
    }

    /** 抓取完成，抓取数据日志记为完成. */
    public void removeQueueTask(String queueName, Long crawlDataLogId) {
        setLogStatus(crawlDataLogId, DONE);
    }

    /** 从队列中取消：尚未运行的任务不再运行. */
    public boolean deleteFromQueue(String queueName, Long logId) {
        // Returns false for a null id or a missing log. Afterwards isQueued reports false for this
        // log.
        return setLogStatus(logId, DELETED);
    }

    /** 重新抓取抓取数据日志的地址. */
    public boolean requeue(String queueName, Long logId) {
        Crawler_CrawlDataLogTable log = getLogById(logId);
        Crawler_CrawlUrlTable crawlUrl = log == null ? null : context.getCrawlUrlDao().getById(log.getCrawlUrlId());
        if (crawlUrl == null) {
            return false;
        }
        // The status is reset to QUEUED first. The new session starts again at page 1 with zeroed
        // counters.
        setLogStatus(logId, QUEUED);
        queue(context.getSiteService().findSite(log.getSiteId()), newSession(crawlUrl, logId, null));
        return true;
    }

    public Crawler_CrawlDataLogTable getLogById(Long logId) {
        return context.getDao().getById(Crawler_CrawlDataLogTable.class, logId);
    }

    /** 任务是否仍在队列中（未被取消）. */
    public boolean isQueued(Long crawlDataLogId) {
        Crawler_CrawlDataLogTable log = getLogById(crawlDataLogId);
        // A missing log counts as queued; only DELETED means cancelled.
        return log == null || log.getStatus() != DELETED;
    }

    private void queueUrl(Crawler_SiteTable site, Crawler_CrawlUrlTable crawlUrl, String taskId) {
        Crawler_CrawlDataLogTable log = new Crawler_CrawlDataLogTable();
        log.setSiteId(site.getId());
        log.setCrawlUrlId(crawlUrl.getId());
        log.setUrl(crawlUrl.getUrl());
        log.setQueueName(queueName(site));
        log.setStatus(QUEUED);
        // The log is saved before the session is built because saveEntity sets the id the session
        // needs.
        context.getDao().saveEntity(log);
        queue(site, newSession(crawlUrl, log.getId(), taskId));
    }

    private AccountSession newSession(Crawler_CrawlUrlTable crawlUrl, Long logId, String taskId) {
        // A null fetch count on the url becomes 0.
        int fetchTimes = crawlUrl.getFetchTimes() == null ? 0 : crawlUrl.getFetchTimes();
        // A fresh session: page 1, first return, all counters zero, and no read url or digest.
        AccountSession session = new AccountSession(null, null, crawlUrl.getId(), crawlUrl.getUrl(),
                crawlUrl.getUrl(), taskId, 1, false, logId, 0, 0, 0, 0, null, null, true, null, 0, false, 0, 0,
                fetchTimes);
        session.setSiteId(crawlUrl.getSiteId());
        return session;
    }

    private void queue(Crawler_SiteTable site, AccountSession session) {
        TaskInfo info = context.getQueueConfig().getTaskInfo(queueName(site));
        context.getTaskQueueManager().enqueueTask(info, new TaskItem(context, session, site.getName()));
    }

    private static String queueName(Crawler_SiteTable site) {
        // Sites without a queue name all share the "crawl" queue.
        return site.getQueueName() == null ? DEFAULT_QUEUE : site.getQueueName();
    }

    private boolean setLogStatus(Long logId, int status) {
        if (logId == null) {
            return false;
        }
        // A fresh entity with only status set. updateById skips null properties, so no other
        // column is touched.
        Crawler_CrawlDataLogTable log = new Crawler_CrawlDataLogTable();
        log.setStatus(status);
        return context.getDao().updateById(Crawler_CrawlDataLogTable.class, logId, log) != null;
    }
}
