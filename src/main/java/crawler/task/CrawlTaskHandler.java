/*
 * Drives one site's crawl: startCrawl puts an auto-enabled site on the scheduler's crawl queue,
 * and executeSpider runs one spider pass for a session and returns "success" or "failure". On the
 * session's first run, executeSpider fills in the task URL, cache digest and cookies from the site
 * record before any delay or spider call. A failed pass calls retryCrawl. retryCrawl copies the
 * session's fields into a new retry-queue entry with the retry count raised by one. Once the
 * configured maximum is reached, it moves the URL to the failure queue instead. Every service
 * comes from the AppContext given to the constructor.
 */
package crawler.task;

import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.List;

import org.apache.commons.lang.math.RandomUtils;

public final class CrawlTaskHandler implements CrawlHandler {
  private AppContext context;

  public CrawlTaskHandler(AppContext appContext) {
    this.context = appContext;
  }

  @Override
  public void startCrawl(Crawler_SiteTable siteInfo, Long taskId) {
    // Sites with the auto flag off are only logged and never queued.
    if (!siteInfo.isAuto()) {
      AppLog.info(Messages.get("site.auto.crawl.closed", siteInfo.getName()));
      return;
    }
    AppLog.info(Messages.get("cron.crawl.site.start", siteInfo.getName()));
    context.getSchedulerService().getCrawlQueue().queueCrawl(siteInfo.getId(), null, taskId);
  }

  @Override
  public String executeSpider(AccountSession session, String siteName) {
    // The result stays empty only when the delay sleep is interrupted, because both spider
    // outcomes overwrite it.
    String result = "";
    // 获取站点ID
    Long siteId = session.getSiteId();
    // 首次运行时初始化数据
    if (session.getRunCount() == 0) {
      // BaseUrl
      String baseUrl = context.getBaseUrl();
      // APP SERVER URL;
      String appServerUrl = context.getAppUrl();

      // The task URL joins the context's base URL with the app server URL plus a fixed remote
      // path, and it is only set here, when the run count is zero.
      String taskUrl = ParamParser.buildUrl(baseUrl,
          appServerUrl + "/_ah/remote/" + "API111");
      session.setTaskUrl(taskUrl);
      Crawler_SiteTable siteInfo = context.getSiteService().findSite(siteId);
      // A missing site or an empty session URL aborts the first run with a BusinessException,
      // before the cache, digest or cookies are touched.
      if (siteInfo == null) {
        throw new BusinessException(Messages.get("site.not.found.id", siteId));
      }
      if (session.getUrl() == null || "".equals(session.getUrl())) {
        throw new BusinessException(
            Messages.get("crawldata.site.notfound.urls", siteInfo.getName()));
      }
      // The refresh comes first, so the digest is read only after the site's cache has been
      // refreshed.
      context.getCacheService().refreshCache(siteInfo, null);
      session.setDigest(siteInfo.getCacheMd5Digest());
      session.setCookies(
          context.getCookieService().resolveCookies(siteInfo.getId(), siteInfo.getSessionMode()));
    }
    // 延时运行
    if (session.getDelay() > 0) {
      // The wait is in seconds, from delay up to 60 times delay minus one. For example, with a
      // delay of 2, nextInt(118) yields 0 to 117, so the wait is 2 to 119 seconds.
      int randomDelay = RandomUtils.nextInt(session.getDelay() * 59) + session.getDelay();
      context.getLogService().writeLog(session.getSiteId(), LogTarget.LOGS.name(),
          session.getUrl(), LogCategory.DATA_CRAWL, LogLevel.INFO,
          "Delay:" + randomDelay + "s");
      // The 1000L literal makes the multiplication use long arithmetic.
      long delayTime = randomDelay * 1000L;
      try {
        Thread.sleep(delayTime);
      } catch (InterruptedException exception) {
        AppLog.error("Thread sleep exception.", exception);
        // The interrupt flag is restored so callers can still see it, and the spider is not run.
        Thread.currentThread().interrupt();
        return result;
      }
    }
    // 创建爬虫
    Spider spider = context.getSpiderService().createSpider(session.getSpiderId());
    String spiderName = spider.getDescription();
    try {
      context.getLogService().writeLog(siteId, LogTarget.LOGS.name(), session.getUrl(),
          LogCategory.DATA_CRAWL, LogLevel.INFO, spiderName);
      spider.crawl(session);
      context.getLogService().writeLog(siteId, LogTarget.LOGS.name(), session.getUrl(),
          LogCategory.DATA_CRAWL, LogLevel.SUCCESS, spiderName);
      result = "success";
    } catch (Exception ex) {
      // 爬取失败，记录失败原因并尝试重试
      String reason = "Spider '" + spiderName + "' fetch exception, " + ex.getMessage();
      context.getSpiderService().recordFailure(spider, reason);
      context.getLogService().writeLog(siteId, LogTarget.LOGS.name(), session.getUrl(),
          LogCategory.DATA_CRAWL, LogLevel.FAILURE, reason);
      // The RETRY status is passed as retryTime and isRemove is true, so a URL that has used up
      // its retries also gets a delay scheduled.
      boolean isRetry = retryCrawl(session, siteId, siteName, CrawlStatus.RETRY, true);
      AppLog.error("Spider '" + spiderName + "' fetch exception, isRetry=" + isRetry, ex);
      result = "failure";
    }
    return result;
  }

  @Override
  public boolean retryCrawl(AccountSession session, Long siteId, String siteName,
      Integer retryTime, boolean isRemove) {
    boolean isRetry = false;
    String digest = session.getDigest();
    String spiderType = session.getSpiderType();
    Long originalUrlId = session.getOriginalUrlId();
    String originalUrl = session.getOriginalUrl();
    String url = session.getUrl();
    String taskId = session.getTaskId();
    Integer pageTimes = session.getPageTimes();
    Long crawlDataLogId = session.getCrawlDataLogId();
    Integer exceptionTimes = session.getExceptionTimes();
    Integer spiderDepth = session.getSpiderDepth();
    Integer retryCount = session.getRetryCount();
    int runCount = session.getRunCount();
    String readInfoUrl = session.getReadInfoUrl();
    List<String> friendGroups = session.getFriendGroups();
    boolean isFirstReturn = session.isFirstReturn();
    String spiderId = session.getSpiderId();

    // Example with a maximum of 3: counts 0 and 1 are re-queued as 1 and 2, while count 2 goes to
    // the failure queue because 3 < 3 is false.
    if (retryCount + 1 < context.getMaxRetry()) {
      context.getSchedulerService().getRetryQueue().enqueue(siteId, originalUrlId, originalUrl, url, true,
          session.isUrlChanged(), taskId, pageTimes, siteName, crawlDataLogId, exceptionTimes, spiderDepth,
          retryCount + 1, digest, spiderType, runCount, readInfoUrl, friendGroups, isFirstReturn,
          spiderId, session.getDelay(), 0, session.getCountRows(), session.getFetchTimes());
      isRetry = true;
    } else {
      context.getFailureQueue().enqueue(crawlDataLogId, originalUrlId, originalUrl, url, pageTimes, siteId);
      // The delay is keyed on the original URL id and uses retryTime, and it is added only when
      // isRemove is set.
      if (isRemove) {
        context.getDelayService().scheduleDelay(originalUrlId, retryTime);
      }
    }
    return isRetry;
  }
}
