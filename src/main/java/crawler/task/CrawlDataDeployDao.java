/*
 * Persists deploy records through the shared Dao and pages through the failed ones for retry.
 * recordFailure stores a failed deploy with an exception count of 1, so it gets listed; saveJob
 * stores a job with count 0, so it does not. listPendingDeploys skips records that already failed
 * in the current pass, using the retried set that markFailure fills and an out-of-range page
 * clears. markSuccess deletes a record, so it drops out of every later query.
 */
package crawler.task;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_CrawlDataDeployTable;
import com.evsaro.crawler.model.Crawler_CrawlDataTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 待部署的数据：部署失败的数据（deployExceptionTimes 大于 0）及部署器保存的部署任务.
 * <p>
 * 一次重试中失败的数据不再列出；列表为空时这次重试结束，下次重试重新列出全部失败数据.
 */
public class CrawlDataDeployDao {
    private final AppContext context;
    /**
     * Held in memory and shared by all callers; it is lost on restart, which therefore starts a
     * fresh pass.
     */
    private final Set<Long> retried = ConcurrentHashMap.newKeySet();

    public CrawlDataDeployDao(AppContext context) {
        this.context = context;
    }

    /** 本次重试中尚未重试的失败数据，按 id 排列的 [startIndex, endIndex) 部分. */
    public List<Crawler_CrawlDataDeployTable> listPendingDeploys(int startIndex, int endIndex) {
        // Reloads all failures on every call, so indexes refer to the list as filtered at call
        // time; a record marked failed between two pages shifts the remaining ones forward.
        List<Crawler_CrawlDataDeployTable> failures = context.getDao().queryList("select from "
                + Crawler_CrawlDataDeployTable.class.getName() + " where deployExceptionTimes > 0 order by id ascending");
        List<Crawler_CrawlDataDeployTable> pending = new ArrayList<Crawler_CrawlDataDeployTable>();
        for (Crawler_CrawlDataDeployTable failure : failures) {
            if (!retried.contains(failure.getId())) {
                pending.add(failure);
            }
        }
        // Example: 5 failures with 2 already retried leave 3; (0, 10) returns all 3, and (3, 6)
        // clears the set and returns an empty list. When startIndex is below the size, it must be
        // at least 0 and no greater than endIndex, or subList throws.
        if (startIndex >= pending.size()) {
            retried.clear();
            return new ArrayList<Crawler_CrawlDataDeployTable>();
        }
        // The returned view is backed by a list built for this call, not by the datastore.
        return pending.subList(startIndex, Math.min(endIndex, pending.size()));
    }

    /** 重试成功：不再待部署. */
    public void markSuccess(Crawler_CrawlDataDeployTable deploy) {
        // Deleting the row removes it from every later failure query.
        context.getDao().deleteById(Crawler_CrawlDataDeployTable.class, deploy.getId());
    }

    /** 重试失败：计数，本次重试中不再列出. */
    public void markFailure(Crawler_CrawlDataDeployTable deploy) {
        // The update is written before the id joins retried, so an update that throws leaves the
        // record listable in this pass.
        deploy.setDeployExceptionTimes(deploy.getDeployExceptionTimes() + 1);
        deploy.setIsRetry(true);
        deploy.setUpdateDate(new Date());
        context.getDao().updateEntity(deploy);
        retried.add(deploy.getId());
    }

    public void recordFailure(Long crawlDataId, DeployBean deployBean, Long siteId, Long crawlUrlId, String datas,
            String targetUrl, String dataDigest) {
        // A count of 1 makes the record match the deployExceptionTimes > 0 query at once; fetch
        // times and order index are copied from the crawl data record.
        Crawler_CrawlDataDeployTable deploy = newDeploy(deployBean.getDeployId(), datas, crawlUrlId, 1);
        deploy.setCrawlDataId(crawlDataId);
        Crawler_CrawlDataTable crawlData = context.getCrawlDataService().getCrawlDataRecord(crawlDataId);
        deploy.setFetchTimes(crawlData.getFetchTimes());
        deploy.setOrderIndex(crawlData.getOrderIndex());
        deploy.setDeployName(deployBean.getDeployName());
        deploy.setSiteId(siteId);
        deploy.setUrl(targetUrl);
        deploy.setDataDigest(dataDigest);
        context.getDao().saveEntity(deploy);
    }

    /** 保存部署器的部署任务，返回其 id. */
    public Long saveJob(DeployJob job) {
        // A count of 0 keeps jobs out of listPendingDeploys. The returned id is whatever value
        // saveEntity left on the entity.
        Crawler_CrawlDataDeployTable deploy = newDeploy(job.getDeployId(), job.getData(), null, 0);
        deploy.setCrawlDataId(job.getOriginId());
        context.getDao().saveEntity(deploy);
        return deploy.getId();
    }

    private static Crawler_CrawlDataDeployTable newDeploy(Long deployId, String data, Long originalUrlId,
            int exceptionTimes) {
        Crawler_CrawlDataDeployTable deploy = new Crawler_CrawlDataDeployTable();
        deploy.setDeployId(deployId);
        deploy.setJson(new Text(data));
        deploy.setOriginalUrlId(originalUrlId);
        deploy.setDeployExceptionTimes(exceptionTimes);
        deploy.setIsRetry(false);
        deploy.setCreateDate(new Date());
        // The update date starts as the same Date instance as the creation date.
        deploy.setUpdateDate(deploy.getCreateDate());
        return deploy;
    }
}
