package crawler.task;

import com.evsaro.crawler.bean.CrawlDataItem;

import java.util.List;

/**
 * 抓取任务：一个地址的一次抓取.
 * <p>
 * 各属性沿用会话的名称：lastLoginTime 是站点 id，loginCount 为 0 表示首次运行，name 是回调地址，
 * avatarUrl 是要抓取的地址，email 是表标识或站点缓存摘要，score 是延时（分钟），deviceId 是爬虫标识，
 * userId/nickname 是原始地址 id 及原始地址，sessionKey 是任务 id，level 是页数（层级），
 * expireTime 是抓取数据日志 id，gender 是异常次数，vipLevel 是抓取深度，region 是读取地址，
 * autoLogin 表示首次返回，verified 表示地址已变化，coins/credits 是行数与抓取次数.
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

    public AccountSession(String readInfoUrl, String readInfoDigest, Long originalUrlId, String originalUrl,
            String url, String taskId, Integer pageTimes, boolean urlChanged, Long crawlDataLogId, int retryCount,
            int loginCount, int exceptionTimes, int spiderDepth, List<String> friendGroups,
            List<List<CrawlDataItem>> dataList, boolean isFirstReturn, String deviceId, int unused,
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
        this.loginCount = loginCount;
        this.gender = exceptionTimes;
        this.vipLevel = spiderDepth;
        this.friendGroups = friendGroups;
        this.dataList = dataList;
        this.autoLogin = isFirstReturn;
        this.deviceId = deviceId;
        this.shareUrl = isShareUrl;
        this.score = delay;
        this.coins = countRows;
        this.credits = fetchTimes;
    }

    public Long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Long siteId) {
        this.lastLoginTime = siteId;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public int getScore() {
        return score;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSpiderType() {
        return spiderType;
    }

    public Long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public Integer getLevel() {
        return level;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public Integer getGender() {
        return gender;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public String getRegion() {
        return region;
    }

    public List<String> getFriendGroups() {
        return friendGroups;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public boolean getVerified() {
        return verified;
    }

    public int getCoins() {
        return coins;
    }

    public int getCredits() {
        return credits;
    }

    public boolean isShareUrl() {
        return shareUrl;
    }
}
