/*
 * Deletes deploy records inside a JDO transaction, optionally limited to one site and capped at
 * maxCount. After a committed delete, each deleted record that references an HTTP request marked
 * dependent has that request updated through the request service. Returns true only when at least
 * one record was deleted; init does nothing.
 */
package crawler.task;

import com.evsaro.crawler.model.Crawler_DeployTable;
import com.evsaro.crawler.model.Crawler_HttpRequestTable;

import java.util.List;
import java.util.Map;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

/**
 * 
 * 插件数据清理类.
 */
public final class DeployDataCleaner extends BaseDataTask implements DataCleaner {
  @Override
  public void init(Map<String, String> params) {}

  @Override
  public boolean deleteDeploys(int maxCount, Map<String, String> params) {
    String siteId = params.get("siteId");
    String sql = "select from " + Crawler_DeployTable.class.getName();
    // The siteId is parsed as a long before it goes into the query filter, so a non-numeric value
    // returns false before any query runs.
    if (siteId != null && !"".equals(siteId)) {
      try {
        sql += " where siteId==" + Long.parseLong(siteId.trim());
      } catch (NumberFormatException e) {
        ErrorLogger.logError(e);
        return false;
      }
    }
    int count = 0;
    List<?> objectList = null;
    DeployQuery query = ServiceLocator.getDeployQuery();
    PersistenceManager pm = query.getPersistenceManager();
    Transaction tx = pm.currentTransaction();
    try {
      tx.begin();
      // 查询待删除的插件信息
      if (maxCount == 0) {
        objectList = query.queryDeploys(pm, sql);
      } else {
        objectList = query.queryDeploysPage(pm, sql, 0, maxCount);
      }
      // 删除插件信息
      if (objectList != null && !objectList.isEmpty()) {
        query.deleteAll(pm, objectList);
        count = objectList.size();
      }
      tx.commit();
    } catch (Exception e) {
      ErrorLogger.logError(e);
      // Clearing both values on failure skips the request updates below and reports zero
      // deletions.
      objectList = null;
      count = 0;
    } finally {
      // Rolls back if commit was not reached, and the persistence manager is closed either way.
      if (tx.isActive()) {
        tx.rollback();
      }
      pm.close();
    }
    // 更新Crawler_HttpRequest表
    if (objectList != null && !objectList.isEmpty()) {
      int size = objectList.size();
      for (int i = 0; i < size; i++) {
        Crawler_DeployTable deployInfo = (Crawler_DeployTable) objectList.get(i);
        Long requestId = deployInfo.getHttpRequestId();
        // Deploys without a request id are skipped, and only requests whose dependent flag is true
        // are updated.
        if (requestId != null) {
          Crawler_HttpRequestTable requestInfo =
              ServiceLocator.getHttpRequestService().findRequest(requestId);
          if (requestInfo.getIsDepend() != null && requestInfo.getIsDepend()) {
            ServiceLocator.getHttpRequestService().updateDependent(requestInfo);
          }
        }
      }
    }
    AppLog.info(Messages.get("data.remove.count", count));
    // The count equals the size of the deleted list, so false means nothing was deleted or the
    // transaction failed.
    return count != 0;
  }
}
