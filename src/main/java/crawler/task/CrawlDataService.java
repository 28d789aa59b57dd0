/*
 * Stores crawled rows as Crawler_CrawlDataTable records through the context's DAO and passes new
 * ones on to deployment. saveSiteCrawlConfig parses a result into rows, skips each row whose
 * digest already exists for the site, saves the rest through save and hands each saved record to
 * the deploy service with the site's active rules. listCrawlData pages through records not yet
 * deployed. updateCrawlData then writes each rule's outcome into deployState and marks the record
 * deployed, which removes it from that listing.
 */
package crawler.task;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_CrawlDataTable;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 抓取数据：每条记录的数据是 DataBean 列表的 JSON；deployState 记录各部署规则的部署状态（"规则id:状态,"）.
 */
public class CrawlDataService {
    private final AppContext context;

    public CrawlDataService(AppContext context) {
        this.context = context;
    }

    /** 保存一条以 name 为名、data 为值的抓取数据. */
    public void addCrawlData(Long crawlUrlId, Object filter, String crawlUrl, String name, Long siteId, int count,
            Date date, Long crawlDataLogId, String data, Integer fetchTimes, int orderIndex) {
        DataBean bean = new DataBean();
        bean.setName(name);
        bean.setValue(data);
        // Wraps the single name/value pair in a one-element list, so the stored JSON has the same
        // list-of-DataBean shape as a row saved by saveSiteCrawlConfig.
        save(siteId, crawlUrlId, crawlUrl, new Gson().toJson(Collections.singletonList(bean)), date,
                crawlDataLogId, fetchTimes, orderIndex);
    }

    /**
     * 保存爬取结果中未出现过的数据行，并按站点的部署规则部署；没有新数据（都已出现过）时返回 true.
     */
    public boolean saveSiteCrawlConfig(Crawler_SiteTable siteTable, Crawler_CrawlUrlTable crawlUrlRow,
            Long originalUrlId, String originalUrl, String crawlUrl, String crawlData, Integer status,
            Integer pageTimes, Long rulesVerId, String taskId, Long crawlDataLogId, boolean isFirstReturn,
            int countRows, int fetchTimes) {
        // The anonymous subclass fixes List<List<DataBean>> as the type argument that Json reads,
        // so crawlData must be a JSON array of arrays with one inner array per row.
        List<List<DataBean>> rows = new Json<List<List<DataBean>>>() {
        }.fromJson(crawlData);
        // Active rules are loaded once before the loop and shared by every new row in this result.
        List<DeployBean> deploys = context.getDeployRepo().listDeployBeans(siteTable.getId(), Status.ACTIVE.name());
        // Stays true only if every row was already stored; an empty result also returns true.
        boolean repeated = true;
        for (int i = 0; i < rows.size(); i++) {
            // Each row is re-serialized here and digested the same way save digests it, so a row
            // stored once matches this query and is skipped in later runs.
            String json = new Gson().toJson(rows.get(i));
            List<?> seen = context.getDao().queryList("select from " + Crawler_CrawlDataTable.class.getName()
                    + " where siteId==" + siteTable.getId() + " && md5Digest=='" + DigestUtil.digest(json) + "'");
            if (!seen.isEmpty()) {
                continue;
            }
            repeated = false;
            // originalUrlId is stored as the crawl URL id, and the loop index becomes orderIndex;
            // skipped rows leave gaps, so if only rows 0 and 2 are new they get orderIndex 0 and
            // 2.
            Crawler_CrawlDataTable table = save(siteTable.getId(), originalUrlId, crawlUrl, json, new Date(),
                    crawlDataLogId, fetchTimes, i);
            // Deploys each row right after it is saved, using the id the record has after
            // saveEntity, with a null log type and log.
            context.getDeployService().deployData(table.getId(), null, deploys, null);
        }
        return repeated;
    }

    /** 站点中尚未部署的抓取数据，按 id 排列的 [startIndex, endIndex) 部分. */
    public List<Crawler_CrawlDataTable> listCrawlData(Long siteId, int startIndex, int endIndex) {
        // Orders by id, so successive ranges walk the records in a fixed order; a call with 50 and
        // 100 returns the second block of 50. Records marked deployed between calls leave the
        // filter and shift later offsets.
        return context.getDao().queryList("select from " + Crawler_CrawlDataTable.class.getName() + " where siteId=="
                + siteId + " && deployed == false order by id ascending range " + startIndex + "," + endIndex);
    }

    public Crawler_CrawlDataTable getCrawlDataRecord(Long crawlDataId) {
        return context.getDao().getById(Crawler_CrawlDataTable.class, crawlDataId);
    }

    /**
     * Performs the same lookup by id as getCrawlDataRecord.
     */
    public Crawler_CrawlDataTable getLatestCrawlData(Long crawlDataId) {
        return getCrawlDataRecord(crawlDataId);
    }

    /** 记录部署规则的部署状态（1 成功，-1 失败），数据即为已部署. */
    public void updateCrawlData(Crawler_CrawlDataTable crawlData, Long deployId, int status) {
        // A null state starts as an empty string, so the first rule written gives a state such as
        // "7:1,".
        String state = crawlData.getDeployState() == null ? "" : crawlData.getDeployState();
        // The pattern removes an existing entry for this rule only at the start or after a comma,
        // so rule 12 does not match inside "112:1,"; the new entry is then appended. For state
        // "5:1,12:-1," with rule 12 and status 1, the result is "5:1,12:1,".
        state = state.replaceAll("(^|,)" + deployId + ":-?\\d+,", "$1") + deployId + ":" + status + ",";
        crawlData.setDeployState(state);
        // The record is marked deployed whatever the status, so a record with status -1 also stops
        // appearing in listCrawlData.
        crawlData.setDeployed(true);
        context.getDao().updateEntity(crawlData);
    }

    /** 重新部署后记录部署规则的部署状态. */
    public void deleteCrawlDataRange(Long crawlDataId, Long deployId, int status) {
        // An unknown id makes the call do nothing.
        Crawler_CrawlDataTable crawlData = getCrawlDataRecord(crawlDataId);
        if (crawlData != null) {
            updateCrawlData(crawlData, deployId, status);
        }
    }

    /**
     * Builds and stores a new record marked not deployed, so listCrawlData returns it until
     * updateCrawlData runs; the digest is taken from the same JSON string the duplicate check
     * digests.
     */
    private Crawler_CrawlDataTable save(Long siteId, Long crawlUrlId, String crawlUrl, String json, Date date,
            Long crawlDataLogId, Integer fetchTimes, int orderIndex) {
        Crawler_CrawlDataTable table = new Crawler_CrawlDataTable();
        table.setSiteId(siteId);
        table.setCrawlUrlId(crawlUrlId);
        table.setCrawlUrl(crawlUrl);
        table.setMd5Digest(DigestUtil.digest(json));
        table.setData(new Text(json));
        table.setFetchTimes(fetchTimes);
        table.setOrderIndex(orderIndex);
        table.setCrawlDataLogId(crawlDataLogId);
        table.setCreateDate(date);
        table.setDeployed(false);
        context.getDao().saveEntity(table);
        return table;
    }
}
