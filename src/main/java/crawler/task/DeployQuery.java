/*
 * Queries and deletes deploy rules: callers get a PersistenceManager first and pass it to each
 * query and delete, so all of them run in that one manager.
 */
package crawler.task;

import java.util.List;

import javax.jdo.PersistenceManager;

/**
 * 部署规则的查询与删除，在调用者给出的 PersistenceManager 中进行.
 */
public interface DeployQuery {
    PersistenceManager getPersistenceManager();

    List<?> queryDeploys(PersistenceManager pm, String sql);

    List<?> queryDeploysPage(PersistenceManager pm, String sql, int start, int maxCount);

    void deleteAll(PersistenceManager pm, List<?> objects);
}
