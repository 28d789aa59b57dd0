/*
 * Stores and queries deploy rules through the shared Dao and builds DeployBean views that pair
 * each rule with its HTTP request record. Queries are built as JDOQL strings on the SELECT prefix.
 * Numeric and string filters are concatenated into the text, except for the deploy URL, which is
 * passed as a bound parameter. Lists are ordered by ascending id, and getLatestDeploy takes the
 * highest id.
 */
package crawler.task;

import com.evsaro.crawler.model.Crawler_DeployTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部署规则的存取.
 */
public class DeployRepositoryImpl implements DeployRepository {
    /**
     * JDOQL prefix selecting all deploy rows. Filters and ordering are appended to it.
     */
    private static final String SELECT = "select from " + Crawler_DeployTable.class.getName();

    private final AppContext context;

    public DeployRepositoryImpl(AppContext context) {
        this.context = context;
    }

    @Override
    public Crawler_DeployTable getDeploy(Long deployId) {
        return context.getDao().getById(Crawler_DeployTable.class, deployId);
    }

    @Override
    public List<Crawler_DeployTable> listAllDeploys() {
        return context.getDao().queryList(SELECT + " order by id ascending");
    }

    @Override
    public List<Crawler_DeployTable> listDeploysBySite(Long siteId) {
        return listDeploysByKey(siteId, null, null);
    }

    /** 按站点、状态（type）及部署类型查询，为 null 的条件不参与. */
    @Override
    public List<Crawler_DeployTable> listDeploysByKey(Long siteId, String type, String deployType) {
        // Each non-null argument adds one clause. siteId 5 with type "ACTIVE" gives " where
        // siteId==5 && status=='ACTIVE'". If every argument is null, all rows are returned.
        List<String> filters = new ArrayList<String>();
        if (siteId != null) {
            filters.add("siteId==" + siteId);
        }
        if (type != null) {
            filters.add("status=='" + type + "'");
        }
        if (deployType != null) {
            filters.add("deployType=='" + deployType + "'");
        }
        String where = filters.isEmpty() ? "" : " where " + String.join(" && ", filters);
        return context.getDao().queryList(SELECT + where + " order by id ascending");
    }

    @Override
    public Crawler_DeployTable getLatestDeploy() {
        // Orders by descending id and limits the range to one row, so the most recently created
        // rule comes back, or null when the table is empty.
        List<Crawler_DeployTable> list = context.getDao().queryList(SELECT + " order by id descending range 0,1");
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public boolean deleteDeploy(Long deployId) {
        context.getDao().deleteById(Crawler_DeployTable.class, deployId);
        // Returns true whether or not the row existed, because deleteById only logs a missing id.
        return true;
    }

    @Override
    public Long saveDeploy(Crawler_DeployTable deploy) {
        context.getDao().saveEntity(deploy);
        // saveEntity has assigned the key by this point.
        return deploy.getId();
    }

    @Override
    public boolean updateDeploy(Crawler_DeployTable deploy) {
        // Only non-null properties are written. A missing id yields false.
        return context.getDao().updateEntity(deploy) != null;
    }

    @Override
    public boolean isDeployed(Long siteId) {
        return !listDeploysBySite(siteId).isEmpty();
    }

    /** 只更新状态. */
    @Override
    public boolean updateDeployState(Crawler_DeployTable deploy) {
        // A blank entity with only the status set, so copyProperties changes nothing else.
        Crawler_DeployTable state = new Crawler_DeployTable();
        state.setStatus(deploy.getStatus());
        return context.getDao().updateById(Crawler_DeployTable.class, deploy.getId(), state) != null;
    }

    @Override
    public boolean hasDeploy(Long siteId, Long receiveSiteId, String deployType) {
        // All three conditions must match. deployType is quoted as a string literal and the ids
        // are numeric.
        return !context.getDao().queryList(SELECT + " where siteId==" + siteId + " && receiveSiteId=="
                + receiveSiteId + " && deployType=='" + deployType + "'").isEmpty();
    }

    @Override
    public DeployBean toBean(Crawler_DeployTable deploy) {
        // Pairs the rule with its HTTP request record, which may be null when the rule has no
        // request id or the id is unknown.
        return new DeployBean(deploy, context.getHttpRequestDao().getById(deploy.getHttpRequestId()));
    }

    @Override
    public List<DeployBean> listDeployBeans(Long siteId, String type) {
        List<DeployBean> beans = new ArrayList<DeployBean>();
        for (Crawler_DeployTable deploy : listDeploysByKey(siteId, type, null)) {
            beans.add(toBean(deploy));
        }
        return beans;
    }

    @Override
    public DeployBean getDeployBean(Long deployId) {
        Crawler_DeployTable deploy = getDeploy(deployId);
        return deploy == null ? null : toBean(deploy);
    }

    @Override
    public Long saveDeployJob(DeployJob jobModel) {
        // Delegates storage of the deploy job to the crawl-data deploy DAO and returns its id.
        return context.getCrawlDataDeployDao().saveJob(jobModel);
    }

    /** 发往 receiveSiteId、地址为 sendSiteUrl 的部署规则的参数（同名参数取第一个值）. */
    @Override
    public Map<String, String> getDeployParams(Long receiveSiteId, String sendSiteUrl) {
        Map<String, String> params = new HashMap<String, String>();
        List<Crawler_DeployTable> list = context.getDao().queryList(SELECT + " where receiveSiteId=="
                + receiveSiteId + " && url == :url", sendSiteUrl);
        if (!list.isEmpty()) {
            for (Map.Entry<String, String[]> param : ParamParser.parse(list.get(0).getParamExpr()).entrySet()) {
                // Each parameter keeps only its first value. An expression with "a" repeated keeps
                // a's first value.
                params.put(param.getKey(), param.getValue()[0]);
            }
        }
        return params;
    }
}
