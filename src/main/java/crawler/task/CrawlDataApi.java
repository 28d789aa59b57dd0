package crawler.task;

import com.evsaro.crawler.bean.CrawlDataItem;
import com.evsaro.plugin.bo.HttpCookieBo;

import java.util.List;
import java.util.Map;

/**
 * 爬虫对外接口协议
 */
public interface CrawlDataApi
{
    /**
     * 根据应用场景标识、爬虫层级获取Cookies
     * 
     * @param scope
     * @param crawlLevel
     * @return
     */
    public List<HttpCookieBo> listCookies(Long scope, Integer crawlLevel);
    
    /**
     * 将Map存储的Cookie转换为列表
     * 
     * @param cookieMaps
     */
    public List<HttpCookieBo> convertCookies(List<Map<String, String>> cookieMaps);

    /**
     * 保存抓取任务
     * @param crawlTask
     */
    public void saveCrawlTask(AccountSession crawlTask);
    /**
     * 调度抓取任务
     * 
     * @param dataList 数据列表
     * @param crawlSession 抓取会话
     * @param crawlTask 抓取任务
     * @param priority 优先级
     * @param readInfoDigest 读取信息表标识
     * @param defaultReaderUrl 默认读取数据地址
     * @param originalUrlId 原始URL ID
     * @param originalUrl 爬虫页面原始URL
     * @param currentUrl 当前URL
     * @param currentTag 当前标签
     * @param level 爬虫层级
     * @param autoRetry 是否开启自动重试机制
     * @param crawlDataLogId 抓取数据日志ID
     * @param forceAsync 强制异步
     * @param exceptionTimes 异常尝试次数
     * @param spiderDepth 抓取(向下加载)深度
     */
    void dispatchCrawlTask(CrawlDispatchKey dispatchKey, List<List<CrawlDataItem>> dataList, CrawlSession crawlSession, AccountSession crawlTask,
            int priority, String readInfoDigest, String defaultReaderUrl,
            Long originalUrlId, String originalUrl,
            String currentUrl, String currentTag, Integer level, boolean autoRetry,
            Long crawlDataLogId, boolean forceAsync, int exceptionTimes,
            int spiderDepth);
}
