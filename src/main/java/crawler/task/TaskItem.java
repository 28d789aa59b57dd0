/*
 * Runs one queued crawl for an account session and site name. It first asks the context's crawl
 * queue whether the session's crawl data log id is still queued and returns without work if not.
 * Otherwise it hands the session to a new crawl task handler, and logs business errors instead of
 * propagating them.
 */
package crawler.task;

/**
 * 队列中的一个抓取任务：运行时交给 {@link CrawlHandler#executeSpider(AccountSession, String)}；
 * 已从队列取消的任务不运行.
 */
public class TaskItem implements Runnable {
    private final AccountSession session;
    private final String siteName;
    /**
     * Transient, so Java serialization skips it; setContext can attach a context again.
     */
    private transient AppContext context;

    public TaskItem(AppContext context, AccountSession session, String siteName) {
        this.context = context;
        this.session = session;
        this.siteName = siteName;
    }

    void setContext(AppContext context) {
        this.context = context;
    }

    public AccountSession getSession() {
        return session;
    }

    @Override
    public void run() {
        if (!context.getCrawlQueue().isQueued(session.getCrawlDataLogId())) {
            return;
        }
        try {
            new CrawlTaskHandler(context).executeSpider(session, siteName);
        } catch (BusinessException e) {
            AppLog.error(e.getMessage());
        }
    }
}
