/*
 * Reads and writes crawl URL records through the shared Dao. Every read returns a transient copy.
 * Changes go back through updateStatus, update or saveCrawlUrl. updateStatus writes only the
 * status, because Dao.updateById skips null properties.
 */
package crawler.task;

import com.evsaro.crawler.model.Crawler_CrawlUrlTable;

import java.util.List;

/**
 * 抓取地址的存取.
 */
public class CrawlUrlDao {
    private final AppContext context;

    public CrawlUrlDao(AppContext context) {
        this.context = context;
    }

    public Crawler_CrawlUrlTable getById(Long crawlUrlId) {
        return context.getDao().getById(Crawler_CrawlUrlTable.class, crawlUrlId);
    }

    public Crawler_CrawlUrlTable findCrawlUrlById(Long crawlUrlId) {
        return getById(crawlUrlId);
    }

    /** 指定状态的抓取地址，状态不同时为 null. */
    public Crawler_CrawlUrlTable findCrawlUrlByStatus(Long crawlUrlId, Integer status) {
        Crawler_CrawlUrlTable crawlUrl = getById(crawlUrlId);
        // status must not be null, or equals throws. A record that is missing or has a different
        // status yields null.
        return crawlUrl != null && status.equals(crawlUrl.getStatus()) ? crawlUrl : null;
    }

    public List<Crawler_CrawlUrlTable> listBySite(Long siteId) {
        // siteId is concatenated into the JDOQL text, so a null id becomes "siteId==null".
        return context.getDao().queryList("select from " + Crawler_CrawlUrlTable.class.getName()
                + " where siteId==" + siteId + " order by id ascending");
    }

    public void updateStatus(Long crawlUrlId, Integer status) {
        // A blank entity has only its status set. Its other properties stay null, so
        // Dao.updateById leaves them untouched.
        Crawler_CrawlUrlTable crawlUrl = new Crawler_CrawlUrlTable();
        crawlUrl.setStatus(status);
        context.getDao().updateById(Crawler_CrawlUrlTable.class, crawlUrlId, crawlUrl);
    }

    public void update(Crawler_CrawlUrlTable crawlUrl) {
        context.getDao().updateEntity(crawlUrl);
    }

    public void saveCrawlUrl(Crawler_CrawlUrlTable crawlUrl) {
        // A null id means the record has never been stored, so it is inserted and its id is
        // assigned. Otherwise it is updated by id.
        if (crawlUrl.getId() == null) {
            context.getDao().saveEntity(crawlUrl);
        } else {
            context.getDao().updateEntity(crawlUrl);
        }
    }
}
