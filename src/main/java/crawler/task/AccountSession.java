/*
 * Carries one crawl task between the API layer and the crawl queue, with every value set through
 * the constructor except the site id, task URL, digest and cookies, which have setters.
 * CrawlDataApiImpl.saveCrawlTask fills in a missing site id before it submits the task.
 * dispatchCrawlTask copies the session cookies in before queuing.
 */
package crawler.task;

import com.evsaro.crawler.bean.CrawlDataItem;

import java.util.List;

/**
 * 抓取任务：一个地址的一次抓取.
 * <p>
 * 任务存储（{@link TaskStore}）按字段名保存任务，故字段沿用已保存的名称：lastLoginTime 是站点 id，
 * loginCount 是运行次数，name 是回调地址，avatarUrl 是要抓取的地址，email 是表标识或站点缓存摘要，score 是延时（分钟），
 * deviceId 是爬虫标识，userId/nickname 是原始地址 id 及原始地址，sessionKey 是任务 id，level 是页数（层级），
 * expireTime 是抓取数据日志 id，gender 是异常次数，vipLevel 是抓取深度，region 是读取地址，
 * autoLogin 表示首次返回，verified 表示地址已变化，coins/credits 是行数与抓取次数。访问方法按用途命名.
 */
public class AccountSession {
    private Long lastLoginTime;
    private int loginCount;
    private String name;
    private String avatarUrl;
    private String email;
    private String cookies;
    private int score;
    private String deviceId;
    private String spiderType;
    private Long userId;
    private String nickname;
    private String sessionKey;
    private Integer level;
    private Long expireTime;
    private Integer gender;
    private Integer vipLevel;
    private Integer retryCount;
    private String region;
    private List<String> friendGroups;
    private boolean autoLogin;
    private boolean verified;
    private int coins;
    private int credits;
    private boolean shareUrl;
    private List<List<CrawlDataItem>> dataList;

    /**
     * The site id, task URL, cookies and spider type are not constructor parameters, so they start
     * as null until a setter runs. Spider type has no setter in this class. The int arguments
     * retryCount, exceptionTimes and spiderDepth are boxed into Integer fields, so their getters
     * never return null for objects built here. The parameter named unused is not stored.
     */
    public AccountSession(String readInfoUrl, String readInfoDigest, Long originalUrlId, String originalUrl,
            String url, String taskId, Integer pageTimes, boolean urlChanged, Long crawlDataLogId, int retryCount,
            int runCount, int exceptionTimes, int spiderDepth, List<String> friendGroups,
            List<List<CrawlDataItem>> dataList, boolean isFirstReturn, String spiderId, int unused,
            boolean isShareUrl, int delay, int countRows, int fetchTimes) {
        this.region = readInfoUrl;
        this.email = readInfoDigest;
        this.userId = originalUrlId;
        this.nickname = originalUrl;
        this.avatarUrl = url;
        this.sessionKey = taskId;
        this.level = pageTimes;
        this.verified = urlChanged;
        this.expireTime = crawlDataLogId;
        this.retryCount = retryCount;
        this.loginCount = runCount;
        this.gender = exceptionTimes;
        this.vipLevel = spiderDepth;
        this.friendGroups = friendGroups;
        this.dataList = dataList;
        this.autoLogin = isFirstReturn;
        this.deviceId = spiderId;
        this.shareUrl = isShareUrl;
        this.score = delay;
        this.coins = countRows;
        this.credits = fetchTimes;
    }

    /**
     * Returns null until setSiteId is called. If it is still null when
     * CrawlDataApiImpl.saveCrawlTask runs, it is resolved from the crawl URL record with id
     * getOriginalUrlId.
     */
    public Long getSiteId() {
        return lastLoginTime;
    }

    /**
     * Callers must set this before the task is queued, or leave it null so it is looked up from
     * the original URL. The queue is keyed by this value.
     */
    public void setSiteId(Long siteId) {
        this.lastLoginTime = siteId;
    }

    public int getRunCount() {
        return loginCount;
    }

    public String getTaskUrl() {
        return name;
    }

    public void setTaskUrl(String taskUrl) {
        this.name = taskUrl;
    }

    public String getUrl() {
        return avatarUrl;
    }

    public String getDigest() {
        return email;
    }

    /**
     * Replaces the value set from the readInfoDigest constructor argument. getDigest returns the
     * same field.
     */
    public void setDigest(String digest) {
        this.email = digest;
    }

    public String getCookies() {
        return cookies;
    }

    /**
     * CrawlDataApiImpl.dispatchCrawlTask sets this from the CrawlSession just before queuing, so
     * the queued task carries the session's cookies.
     */
    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public int getDelay() {
        return score;
    }

    public String getSpiderId() {
        return deviceId;
    }

    public String getSpiderType() {
        return spiderType;
    }

    public Long getOriginalUrlId() {
        return userId;
    }

    public String getOriginalUrl() {
        return nickname;
    }

    public String getTaskId() {
        return sessionKey;
    }

    /**
     * Page count, which may be null because it is boxed and passed through from the constructor
     * unchanged.
     */
    public Integer getPageTimes() {
        return level;
    }

    public Long getCrawlDataLogId() {
        return expireTime;
    }

    public Integer getExceptionTimes() {
        return gender;
    }

    public Integer getSpiderDepth() {
        return vipLevel;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public String getReadInfoUrl() {
        return region;
    }

    public List<String> getFriendGroups() {
        return friendGroups;
    }

    /**
     * Passed to CrawlDataService.saveSiteCrawlConfig as the first-return flag when a task is
     * dispatched.
     */
    public boolean isFirstReturn() {
        return autoLogin;
    }

    public boolean isUrlChanged() {
        return verified;
    }

    /**
     * Row count and fetch count (below) are forwarded together with isFirstReturn to
     * saveSiteCrawlConfig during dispatch.
     */
    public int getCountRows() {
        return coins;
    }

    public int getFetchTimes() {
        return credits;
    }

    public boolean isShareUrl() {
        return shareUrl;
    }
}
