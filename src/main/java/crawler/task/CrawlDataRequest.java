/*
 * Carries crawled rows back as a request, with only the parameter map reaching CrawlRequest; the
 * row list is set and read by callers through the accessors.
 */
package crawler.task;

import com.evsaro.crawler.bean.CrawlDataItem;

import java.util.List;
import java.util.Map;

/**
 * 爬虫返回抓取数据的请求；来源、类型、请求体及请求头只用于区分请求，不保存.
 */
public class CrawlDataRequest extends CrawlRequest {
    /**
     * Rows of crawl items, one inner list per row; it stays null until setDataList is called,
     * because the constructor never assigns it.
     */
    private List<List<CrawlDataItem>> dataList;

    public CrawlDataRequest(CrawlSource source, String type, Object body, Map<String, String> params,
            Map<String, String> headers) {
        super(params);
    }

    public List<List<CrawlDataItem>> getDataList() {
        return dataList;
    }

    public void setDataList(List<List<CrawlDataItem>> dataList) {
        this.dataList = dataList;
    }
}
