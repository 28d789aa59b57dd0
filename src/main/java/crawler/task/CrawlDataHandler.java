/*
 * Turns crawl-data return requests into crawl dispatches, and builds those requests in the first
 * place. sendCrawlData packs its arguments into a string map, attaches the data rows and submits a
 * CrawlDataRequest to the dispatcher that getTaskQueue takes from the context. handle later reads
 * the same keys back and loads the crawl config by digest and reader URL. It then builds a
 * CrawlSession and an AccountSession and passes them to the crawl data API's dispatchCrawlTask
 * with forceAsync set to true. The AppContext given to the constructor is the only state shared by
 * both paths.
 */
package crawler.task;

import com.evsaro.crawler.bean.CrawlDataItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理抓取数据返回请求
 */
public final class CrawlDataHandler extends   CrawlHandlerBase {
    /**
     * Source of the config service, the crawl data API and the dispatcher; it is set once in the
     * constructor.
     */
    private AppContext context;
    
    public CrawlDataHandler(AppContext context) {
        this.context = context;
    }

    @Override
    public void handle(CrawlRequest request) {
        // The cast assumes only CrawlDataRequest instances reach this handler; any other request
        // type throws ClassCastException here.
        CrawlDataRequest crawlRequest = (CrawlDataRequest)request;
        Map<String, String> params = crawlRequest.getParams();
        
        List<List<CrawlDataItem>> dataList = crawlRequest.getDataList();

        // A null or empty data list is logged and dropped before any parameter is parsed, so
        // nothing is dispatched.
        if (dataList == null || dataList.isEmpty()) {
            AppLog.error(Messages.getMessage("crawlDataReturn.noData.return"));
            return;
        }

        String url = params.get("url");
        String originalUrl = params.get("originalUrl");
        String readInfoDigest = params.get("readInfoDigest");
        String readInfoUrl = params.get("readInfoUrl");
        String logSeq = params.get("logSeq");
        // sendCrawlData leaves this key out when the id is null, so an absent key maps back to
        // null here.
        Long originalUrlId = params.get("originalUrlId") == null ? null : Long.valueOf(params.get("originalUrlId"));
        // This value, spiderDepth, countRows and fetchTimes are parsed with no null check. A
        // missing key throws NumberFormatException; sendCrawlData always writes all four.
        int exceptionTimes = Integer.parseInt(params.get("exceptionTimes"));
        int spiderDepth = Integer.parseInt(params.get("spiderDepth"));
        String logId = params.get("crawlDataLogId");
        Long crawlDataLogId = null;
        // Both an absent key and an empty string leave the log id null.
        if (logId != null && !"".equals(logId)) {
            crawlDataLogId = Long.parseLong(logId);
        }
        int countRows = Integer.parseInt(params.get("countRows"));
        int fetchTimes = Integer.parseInt(params.get("fetchTimes"));

        CrawlConfig crawlConfig = context.getCrawlConfigService().getConfig(readInfoDigest, readInfoUrl);

        
        // With no config for this digest and URL pair, the handler logs and stops without
        // dispatching.
        if (crawlConfig == null) {
            AppLog.error(Messages.getMessage("crawlDataApi.crawl.form.error"));
            return;
        }

        CrawlSession crawlSession =new CrawlSession();

        crawlSession.setRegion(crawlConfig.getRegion());
        crawlSession.setCookies(crawlConfig.getCookies());
        // The arguments are positional and must follow the constructor's order. The level comes
        // from the config, not from the request, and the same dataList is passed again to
        // dispatchCrawlTask, which is called with a null dispatch key.
        AccountSession accountSession = new AccountSession(readInfoUrl, readInfoDigest, originalUrlId, originalUrl, url, logSeq, crawlConfig.getLevel(), false, crawlDataLogId, 0, 0, exceptionTimes, spiderDepth, null, dataList, false, null, 0, false, 0, countRows, fetchTimes);

        // 设置抓取任务
        context.getCrawlDataApi().dispatchCrawlTask(null,dataList,crawlSession,accountSession, crawlConfig.getPriority(), readInfoDigest, readInfoUrl, originalUrlId, originalUrl, url, logSeq, crawlConfig.getLevel(), crawlConfig.isAutoRetry(), crawlDataLogId, true, exceptionTimes, spiderDepth);
    }

    /**
     * 推送抓取数据至任务队列
     * @param dataList
     *            抓取数据列表
     * @param originalUrl
     *            原始URL
     * @param url
     *            下一步抓取URL
     * @param readInfoDigest
     *            表标识
     * @param readInfoUrl
     *            消息读取地址
     * @param logSeq
     *            日志序列号
     * @param originalUrlId
     *            原始URLID
     * @param crawlDataLogId
     *            抓取数据日志ID
     * @param exceptionTimes
     *            异常尝试次数
     * @param spiderDepth
     *            抓取向下加载深度
     */
    public void sendCrawlData(List<List<CrawlDataItem>> dataList, String originalUrl, String url, String readInfoDigest, String readInfoUrl, String logSeq, Long originalUrlId, Long crawlDataLogId, int exceptionTimes, int spiderDepth, int countRows, int fetchTimes)
    {

        // These key names must match the ones handle reads; renaming one on either side breaks the
        // round trip.
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        params.put("readInfoDigest", readInfoDigest);
        params.put("readInfoUrl", readInfoUrl);
        params.put("exceptionTimes", String.valueOf(exceptionTimes));
        params.put("spiderDepth", String.valueOf(spiderDepth));
        params.put("countRows", String.valueOf(countRows));
        params.put("fetchTimes", String.valueOf(fetchTimes));
      
        // Optional values are only written when non-null, so handle receives null from get instead
        // of the string "null".
        if (originalUrlId != null)
        {
            params.put("originalUrlId", String.valueOf(originalUrlId));
        }

        if (crawlDataLogId != null)
        {
            params.put("crawlDataLogId", String.valueOf(crawlDataLogId));
        }
        if (logSeq != null)
        {
            params.put("logSeq", logSeq);
        }

        if (originalUrl != null)
        {
            params.put("originalUrl", originalUrl);
        }
        String type = CrawlDataKind.R4.name();
        Map<String, String> headers = new HashMap<String, String>();
        // The source SPIDER_CRAWL_DATA_RETURN and the type name of R4 label the request. The
        // header map is empty.
        CrawlDataRequest request = new CrawlDataRequest(CrawlSource.SPIDER_CRAWL_DATA_RETURN,type,null,params,headers);
        request.setDataList(dataList);
        // The request is queued on the dispatcher from getTaskQueue and is not handled in this
        // call.
        this.getTaskQueue().submit(request);

    }

    /**
     * The dispatcher is looked up from the context on every call and is not cached.
     */
    @Override
    protected TaskDispatcher getTaskQueue() {
        return this.context.getServices().getDispatcher();
    }

}
