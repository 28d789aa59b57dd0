/*
 * Builds and owns one instance of every crawler service from a Settings object, handing itself to
 * each service so that services reach one another through its getters. The constructor creates
 * datastore access first, then the services, and registers the finished context with
 * ServiceLocator last. Many getters are aliases: several names return the same CrawlQueue,
 * TaskLogger, Settings or other shared object. A few getters return the context itself, so chained
 * calls such as getServices().getDispatcher() resolve here. shutdown stops work in a fixed order
 * and closes the datastore last.
 */
package crawler.task;

/**
 * 应用上下文：按设置创建每个服务一次，并把自身交给各服务.
 * <p>
 * getServices()、getSchedulerService()、getTaskService()、getProgressService()、getRuntime()、getDaoFactory()、
 * getDbHelper() 返回上下文本身，由它提供其后的 getDispatcher()、getCrawlQueue() 等.
 */
public class AppContext implements ContextBase {
    private final Settings settings;
    private final Dao dao;
    private final ScheduleService scheduleService;
    private final TaskSettings taskSettings;
    /**
     * Initialized at declaration, so these run before the constructor body and are already
     * non-null when the services built there reach for them.
     */
    private final LastRunStore lastRunStore = new LastRunStore();
    private final RunningDao runningDao = new RunningDao();
    private final TaskLogger taskLogger = new TaskLogger("task");
    /**
     * Second logger, reached only through getRunLogger; every other log getter returns taskLogger.
     */
    private final TaskLogger runLogger = new TaskLogger("run");
    private final CacheService cacheService;
    private final SiteService siteService;
    private final CrawlUrlDao crawlUrlDao;
    private final CrawlConfigService crawlConfigService;
    private final CrawlDataService crawlDataService;
    private final CrawlDataApiImpl crawlDataApi;
    private final CrawlQueue crawlQueue;
    private final TaskDispatcher dispatcher;
    private final SpiderService spiderService;
    private final DeployServiceImpl deployService;
    private final DeployRepositoryImpl deployRepo;
    private final CrawlDataDeployDao crawlDataDeployDao;
    private final ProgressTracker progressTracker = new ProgressTracker();
    private final ValueTransformer transformer = new ValueTransformer();
    private final MailService mailService;
    private final PluginService pluginService = new PluginService();
    private final HttpClient httpClient = new HttpClient();
    private final HttpRequestDao httpRequestDao;
    private final HttpRequestServiceImpl httpRequestService;
    private final TaskStore taskStore;
    private final QueueConfig queueConfig;
    private final TaskQueueManager taskQueueManager;
    /**
     * volatile so that a cancel from one thread is seen by other threads polling isCancelled;
     * nothing resets it to false once set.
     */
    private volatile boolean cancelled;

    /**
     * Fields are assigned in the order written while this is already being handed out, so a
     * service constructor that calls a getter for a field assigned after it would get null.
     * taskStore must come before queueConfig, and both before taskQueueManager, because they are
     * passed in directly. ServiceLocator.register runs last, so the registered context is fully
     * built.
     */
    public AppContext(Settings settings) {
        this.settings = settings;
        this.dao = new Dao(settings.getJdoProperties());
        this.scheduleService = new ScheduleService(this);
        this.cacheService = new CacheService(this);
        this.siteService = new SiteService(this);
        this.crawlUrlDao = new CrawlUrlDao(this);
        this.crawlConfigService = new CrawlConfigService();
        this.crawlDataService = new CrawlDataService(this);
        this.crawlDataApi = new CrawlDataApiImpl(this);
        this.crawlQueue = new CrawlQueue(this);
        // The dispatcher does not get the context; only its CrawlDataHandler does.
        this.dispatcher = new TaskDispatcher(new CrawlDataHandler(this));
        this.spiderService = new SpiderService(this);
        this.deployService = new DeployServiceImpl(this);
        this.deployRepo = new DeployRepositoryImpl(this);
        this.crawlDataDeployDao = new CrawlDataDeployDao(this);
        this.mailService = new MailService(this);
        this.httpRequestDao = new HttpRequestDao(this);
        this.httpRequestService = new HttpRequestServiceImpl(this);
        this.taskStore = new TaskStore(this, settings.getTaskStoreFile());
        this.queueConfig = new QueueConfig(this, taskStore);
        this.taskQueueManager = new TaskQueueManager(queueConfig, taskStore);
        this.taskSettings = new TaskSettings(this);
        ServiceLocator.register(this);
    }

    /** 取消进行中的部署：保存进度后结束. */
    public void cancel() {
        // Only raises the flag; the actual stop happens in code that checks isCancelled.
        cancelled = true;
    }

    /** 停止：取消进行中的部署，任务队列存入任务存储. */
    public void shutdown() {
        // cancelled is raised first, then the task queue and the dispatcher shut down. dao.close
        // comes last, so those steps still run with the datastore open.
        cancel();
        taskQueueManager.shutdown();
        dispatcher.shutdown();
        dao.close();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Alias of getSettings.
     */
    public Settings getSystemConfig() {
        return settings;
    }

    public TaskSettings getTaskSettings() {
        return taskSettings;
    }

    public Dao getDao() {
        return dao;
    }

    public ScheduleService getScheduleService() {
        return scheduleService;
    }

    /**
     * Same ScheduleService as getScheduleService.
     */
    public ScheduleService getCronDao() {
        return scheduleService;
    }

    public AppContext getRuntime() {
        return this;
    }

    public LastRunStore getLastRunStore() {
        return lastRunStore;
    }

    public AppContext getDaoFactory() {
        return this;
    }

    /**
     * Same LastRunStore as getLastRunStore.
     */
    public LastRunStore getTaskScheduleDao() {
        return lastRunStore;
    }

    public RunningDao getRunningDao() {
        return runningDao;
    }

    public TaskLogger getTaskLogger() {
        return taskLogger;
    }

    public TaskLogger getRunLogger() {
        return runLogger;
    }

    /**
     * getLogService, getCrawlErrorService, getRecordService and getDeployLogService all return the
     * task logger, never the run logger.
     */
    public TaskLogger getLogService() {
        return taskLogger;
    }

    public TaskLogger getCrawlErrorService() {
        return taskLogger;
    }

    public TaskLogger getRecordService() {
        return taskLogger;
    }

    public TaskLogger getDeployLogService() {
        return taskLogger;
    }

    public CacheService getCacheContext() {
        return cacheService;
    }

    public CacheService getCacheService() {
        return cacheService;
    }

    /**
     * Returns the CrawlDataApiImpl typed as the implementation; getCrawlDataApi returns the same
     * object typed as the CrawlDataApi interface.
     */
    public CrawlDataApiImpl getCookieService() {
        return crawlDataApi;
    }

    public CrawlDataApi getCrawlDataApi() {
        return crawlDataApi;
    }

    public SiteService getSiteService() {
        return siteService;
    }

    /**
     * Same SiteService as getSiteService.
     */
    public SiteService getSiteDao() {
        return siteService;
    }

    public CrawlUrlDao getCrawlUrlDao() {
        return crawlUrlDao;
    }

    public CrawlConfigService getCrawlConfigService() {
        return crawlConfigService;
    }

    public CrawlDataService getCrawlDataService() {
        return crawlDataService;
    }

    public AppContext getSchedulerService() {
        return this;
    }

    public CrawlQueue getCrawlQueue() {
        return crawlQueue;
    }

    /**
     * The retry, failure, delay, submit, queue, crawl-log and URL-scheduler getters all return the
     * one CrawlQueue.
     */
    public CrawlQueue getRetryQueue() {
        return crawlQueue;
    }

    public CrawlQueue getFailureQueue() {
        return crawlQueue;
    }

    public CrawlQueue getDelayService() {
        return crawlQueue;
    }

    public CrawlQueue getSubmitService() {
        return crawlQueue;
    }

    public CrawlQueue getQueueService() {
        return crawlQueue;
    }

    public CrawlQueue getCrawlLogDao() {
        return crawlQueue;
    }

    public AppContext getTaskService() {
        return this;
    }

    public CrawlQueue getUrlScheduler() {
        return crawlQueue;
    }

    public TaskQueueManager getTaskQueueManager() {
        return taskQueueManager;
    }

    public QueueConfig getQueueConfig() {
        return queueConfig;
    }

    public TaskStore getTaskStore() {
        return taskStore;
    }

    public AppContext getServices() {
        return this;
    }

    public TaskDispatcher getDispatcher() {
        return dispatcher;
    }

    public SpiderService getSpiderService() {
        return spiderService;
    }

    /**
     * Read from settings on every call rather than cached, as are the base URL, app URL, timeout,
     * cookie and retry getters below.
     */
    public int getMaxRetry() {
        return settings.getMaxRetry();
    }

    public String getBaseUrl() {
        return settings.getBaseUrl();
    }

    public String getAppUrl() {
        return settings.getAppUrl();
    }

    public DeployServiceImpl getDeployService() {
        return deployService;
    }

    /**
     * Typed as the DeployRepository interface, though the field holds a DeployRepositoryImpl.
     */
    public DeployRepository getDeployRepo() {
        return deployRepo;
    }

    public CrawlDataDeployDao getCrawlDataDeployDao() {
        return crawlDataDeployDao;
    }

    public AppContext getProgressService() {
        return this;
    }

    public ProgressTracker getProgressTracker() {
        return progressTracker;
    }

    /**
     * transformId is ignored: every id gets the same shared ValueTransformer.
     */
    public ValueTransformer getTransformer(Object transformId) {
        return transformer;
    }

    public MailService getMailService() {
        return mailService;
    }

    public PluginService getPluginService() {
        return pluginService;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public Integer getDefaultTimeout() {
        return settings.getDefaultTimeout();
    }

    public String getCookies() {
        return settings.getCookies();
    }

    public Integer getDefaultRetry() {
        return settings.getDefaultRetry();
    }

    public HttpRequestDao getHttpRequestDao() {
        return httpRequestDao;
    }

    public HttpRequestServiceImpl getHttpRequestService() {
        return httpRequestService;
    }

    /**
     * Same HttpRequestDao as getHttpRequestDao.
     */
    public HttpRequestDao getCountDao() {
        return httpRequestDao;
    }

    public AppContext getDbHelper() {
        return this;
    }

    /**
     * Returns the Dao itself, the same one that shutdown closes.
     */
    public Dao getCleaner() {
        return dao;
    }
}
