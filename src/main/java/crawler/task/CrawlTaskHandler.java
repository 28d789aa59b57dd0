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
    if (!siteInfo.isAuto()) {
      AppLog.info(Messages.get("site.auto.crawl.closed", siteInfo.getName()));
      return;
    }
    AppLog.info(Messages.get("cron.crawl.site.start", siteInfo.getName()));
    context.getSchedulerService().getCrawlQueue().queueCrawl(siteInfo.getId(), null, taskId);
  }

  @Override
  public String executeSpider(AccountSession session, String siteName) {
    String result = "";
    // 获取站点ID
    Long siteId = session.getLastLoginTime();
    // 首次运行时初始化数据
    if (session.getLoginCount() == 0) {
      // BaseUrl
      String baseUrl = context.getBaseUrl();
      // APP SERVER URL;
      String appServerUrl = context.getAppUrl();

      String taskUrl = ParamParser.buildUrl(baseUrl,
          appServerUrl + "/_ah/remote/" + "API111");
      session.setName(taskUrl);
      Crawler_SiteTable siteInfo = context.getSiteService().findSite(siteId);
      if (siteInfo == null) {
        throw new BusinessException(Messages.get("site.not.found.id", siteId));
      }
      if (session.getAvatarUrl() == null || "".equals(session.getAvatarUrl())) {
        throw new BusinessException(
            Messages.get("crawldata.site.notfound.urls", siteInfo.getName()));
      }
      context.getCacheService().refreshCache(siteInfo, null);
      session.setEmail(siteInfo.getCacheMd5Digest());
      session.setCookies(
          context.getCookieService().resolveCookies(siteInfo.getId(), siteInfo.getSessionMode()));
    }
    // 延时运行
    if (session.getScore() > 0) {
      int randomDelay = RandomUtils.nextInt(session.getScore() * 59) + session.getScore();
      context.getLogService().writeLog(session.getLastLoginTime(), LogTarget.LOGS.name(),
          session.getAvatarUrl(), LogCategory.DATA_CRAWL, LogLevel.INFO,
          "Delay:" + randomDelay + "s");
      long delayTime = randomDelay * 1000L;
      try {
        Thread.sleep(delayTime);
      } catch (InterruptedException exception) {
        AppLog.error("Thread sleep exception.", exception);
        Thread.currentThread().interrupt();
        return result;
      }
    }
    // 创建爬虫
    Spider spider = context.getSpiderService().createSpider(session.getDeviceId());
    String spiderName = spider.getDescription();
    try {
      context.getLogService().writeLog(siteId, LogTarget.LOGS.name(), session.getAvatarUrl(),
          LogCategory.DATA_CRAWL, LogLevel.INFO, spiderName);
      spider.crawl(session);
      context.getLogService().writeLog(siteId, LogTarget.LOGS.name(), session.getAvatarUrl(),
          LogCategory.DATA_CRAWL, LogLevel.SUCCESS, spiderName);
      result = "success";
    } catch (Exception ex) {
      // 爬取失败，记录失败原因并尝试重试
      String reason = "Spider '" + spiderName + "' fetch exception, " + ex.getMessage();
      context.getSpiderService().recordFailure(spider, reason);
      context.getLogService().writeLog(siteId, LogTarget.LOGS.name(), session.getAvatarUrl(),
          LogCategory.DATA_CRAWL, LogLevel.FAILURE, reason);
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
    String email = session.getEmail();
    String name = session.getSpiderType();
    Long id = session.getUserId();
    String nickName = session.getNickname();
    String avatarUrl = session.getAvatarUrl();
    String md5Key = session.getSessionKey();
    Integer statusCode = session.getLevel();
    Long success = session.getExpireTime();
    Integer userId = session.getGender();
    Integer extraData = session.getVipLevel();
    Integer retryCount = session.getRetryCount();
    int loginCount = session.getLoginCount();
    String uploadCount = session.getRegion();
    List<String> noShowAttr = session.getFriendGroups();
    boolean visible = session.getAutoLogin();
    String externalId = session.getDeviceId();

    if (retryCount + 1 < context.getMaxRetry()) {
      context.getSchedulerService().getRetryQueue().enqueue(siteId, id, nickName, avatarUrl, true,
          session.getVerified(), md5Key, statusCode, siteName, success, userId, extraData,
          retryCount + 1, email, name, loginCount, uploadCount, noShowAttr, visible,
          externalId, session.getScore(), 0, session.getCoins(), session.getCredits());
      isRetry = true;
    } else {
      context.getFailureQueue().enqueue(success, id, nickName, avatarUrl, statusCode, siteId);
      if (isRemove) {
        context.getDelayService().scheduleDelay(id, retryTime);
      }
    }
    return isRetry;
  }
}
