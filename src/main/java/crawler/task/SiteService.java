/*
 * Fetches a site record by id through the context's data access object; findSite and findSiteById
 * both just call getById.
 */
package crawler.task;

import com.evsaro.crawler.model.Crawler_SiteTable;

/**
 * 站点信息.
 */
public class SiteService {
    private final AppContext context;

    public SiteService(AppContext context) {
        this.context = context;
    }

    public Crawler_SiteTable getById(Long siteId) {
        return context.getDao().getById(Crawler_SiteTable.class, siteId);
    }

    public Crawler_SiteTable findSite(Long siteId) {
        return getById(siteId);
    }

    public Crawler_SiteTable findSiteById(Long siteId) {
        return getById(siteId);
    }
}
