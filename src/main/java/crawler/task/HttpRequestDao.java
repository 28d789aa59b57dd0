/*
 * Reads and writes HTTP request configs through the shared Dao. Configs are reached either by
 * their own id or through a site's httpRequestId, which is looked up with the site DAO. Reads come
 * back wrapped as HttpRequestRecord. save chooses between update and insert by checking whether
 * the id is already stored, and updateStatus patches only the isDepend flag.
 */
package crawler.task;

import com.evsaro.crawler.model.Crawler_HttpRequestTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.List;

/**
 * 抓取请求配置的存取.
 */
public class HttpRequestDao {
    private static final String SELECT = "select from " + Crawler_HttpRequestTable.class.getName();

    private final AppContext context;

    public HttpRequestDao(AppContext context) {
        this.context = context;
    }

    /** 站点是否有抓取请求配置. */
    public boolean exists(Long siteId) {
        Crawler_SiteTable site = context.getSiteDao().getById(siteId);
        // False when the site is missing or its config id points nowhere. A null config id reads
        // as missing, because Dao.getById returns null for it.
        return site != null && getById(site.getHttpRequestId()) != null;
    }

    public boolean existsByName(String name) {
        return !context.getDao().queryList(SELECT + " where name == :name", name).isEmpty();
    }

    public HttpRequestRecord getById(Long httpRequestId) {
        Crawler_HttpRequestTable table = context.getDao().getById(Crawler_HttpRequestTable.class, httpRequestId);
        // Wraps the stored row in an HttpRequestRecord. An unknown id returns null.
        return table == null ? null : new HttpRequestRecord(table);
    }

    public Long insert(Crawler_HttpRequestTable httpRequest) {
        context.getDao().saveEntity(httpRequest);
        return httpRequest.getId();
    }

    /** 已存在同 id 的配置时更新，否则新增. */
    public Long save(Crawler_HttpRequestTable httpRequest) {
        // A null id skips the update, because Dao.getById returns null for it, so new configs take
        // the insert path and get a generated id.
        if (context.getDao().getById(Crawler_HttpRequestTable.class, httpRequest.getId()) != null) {
            context.getDao().updateEntity(httpRequest);
            return httpRequest.getId();
        }
        return insert(httpRequest);
    }

    public List<?> findAll() {
        return context.getDao().queryList(SELECT + " order by id ascending");
    }

    /** 第 pageNum 页（从 1 开始）. */
    public List<?> findPage(Integer pageNum, Integer pageSize) {
        // pageNum is clamped to at least 1 and then made zero-based. pageNum 3 with pageSize 10
        // gives rows 20 to 29. pageNum 0 behaves like 1.
        return context.getDao().queryRange(SELECT + " order by id ascending", Math.max(pageNum, 1) - 1, pageSize);
    }

    /** 站点状态为 ACTIVE 时其抓取请求配置标记为被依赖，否则取消标记；站点没有配置时返回 false. */
    public boolean updateStatus(Long siteId, String siteState) {
        Crawler_SiteTable site = context.getSiteDao().getById(siteId);
        if (site == null || site.getHttpRequestId() == null) {
            return false;
        }
        Crawler_HttpRequestTable state = new Crawler_HttpRequestTable();
        // Any state other than "ACTIVE" clears the flag. Only isDepend is non-null on the patch,
        // so nothing else changes.
        state.setIsDepend(Status.ACTIVE.name().equals(siteState));
        return context.getDao().updateById(Crawler_HttpRequestTable.class, site.getHttpRequestId(), state) != null;
    }

    /** 抓取请求配置（类型 CHR）的数量. */
    public Integer countByType(String crawlErrorType, Object filter) {
        // Both arguments are ignored. The count comes from loading every config row.
        return context.getDao().queryList(SELECT).size();
    }
}
