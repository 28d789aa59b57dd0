/*
 * Wraps a JDO PersistenceManagerFactory. Most methods open a PersistenceManager, work in a short
 * transaction if they write, detach results as transient objects and close the manager in finally.
 * queryPage, queryDeploys, queryDeploysPage and deleteAll instead use a caller-supplied manager
 * and leave it open. Updates go through copyProperties, which copies only non-null bean properties
 * other than "id". This lets a partially filled object act as a patch, but a property can never be
 * reset to null through updateById or updateEntity.
 */
package crawler.task;

import com.evsaro.common.datastore.IBaseEntity;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.List;
import java.util.Properties;

import javax.jdo.FetchPlan;
import javax.jdo.JDOHelper;
import javax.jdo.JDOObjectNotFoundException;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.jdo.Query;
import javax.jdo.Transaction;

import org.datanucleus.enhancement.ExecutionContextReference;
import org.datanucleus.enhancement.Persistable;

/**
 * 数据访问：基于 JDO 的 PersistenceManagerFactory.
 * <p>
 * 查询结果与保存后的实体都以临时（transient）对象返回，字段已全部装载，关闭 PersistenceManager 后仍可读写；
 * 修改后通过 {@link #updateEntity(Object)} 或 {@link #updateById(Class, Long, Object)} 写回。
 */
public class Dao implements DeployQuery {
    private final PersistenceManagerFactory pmf;

    public Dao(Properties jdoProperties) {
        this.pmf = JDOHelper.getPersistenceManagerFactory(jdoProperties);
    }

    @Override
    public PersistenceManager getPersistenceManager() {
        PersistenceManager pm = pmf.getPersistenceManager();
        // FetchPlan.ALL makes the later makeTransient(…, true) calls load every field, so objects
        // remain readable after the manager closes.
        pm.getFetchPlan().setGroup(FetchPlan.ALL);
        return pm;
    }

    public void close() {
        pmf.close();
    }

    /** 在给定的 PersistenceManager 中按 [startIndex, endIndex) 查询，结果仍受其管理. */
    public List queryPage(PersistenceManager pm, String sql, Integer startIndex, int endIndex) {
        Query query = pm.newQuery(sql);
        query.setRange(startIndex, endIndex);
        return (List) query.execute();
    }

    /** 查询结果以临时对象返回，删除后仍可读取. */
    @Override
    public List<?> queryDeploys(PersistenceManager pm, String sql) {
        List<?> list = (List<?>) pm.newQuery(sql).execute();
        // Detaching with the fetch plan keeps the list readable after the instances are deleted
        // through deleteAll.
        pm.makeTransientAll(list, true);
        return list;
    }

    @Override
    public List<?> queryDeploysPage(PersistenceManager pm, String sql, int start, int maxCount) {
        // maxCount is converted to an exclusive end. start 20 with maxCount 10 gives rows 20 to
        // 29.
        List<?> list = queryPage(pm, sql, start, start + maxCount);
        pm.makeTransientAll(list, true);
        return list;
    }

    /** 按主键删除查询到的实体. */
    @Override
    public void deleteAll(PersistenceManager pm, List<?> objects) {
        for (Object entity : objects) {
            // Each object is reloaded by its primary key, because the listed objects are transient
            // and cannot be deleted directly. Every element must implement IBaseEntity.
            pm.deletePersistent(pm.getObjectById(entity.getClass(), ((IBaseEntity) entity).primaryKey()));
        }
    }

    public List queryList(String sql, Object... params) {
        // A pageSize of -1 means no range is set, so all rows are returned.
        return queryRange(sql, 0, -1, params);
    }

    /** 分页查询，page 从 0 开始；pageSize 小于 1 时返回全部；params 依次对应查询中的 :参数. */
    public List queryRange(String sql, int page, int pageSize, Object... params) {
        PersistenceManager pm = getPersistenceManager();
        try {
            Query query = pm.newQuery(sql);
            if (pageSize > 0) {
                // The long casts prevent int overflow. page 2 with pageSize 10 gives the range
                // [20, 30).
                query.setRange((long) page * pageSize, (long) (page + 1) * pageSize);
            }
            List<?> list = (List<?>) query.executeWithArray(params);
            pm.makeTransientAll(list, true);
            return list;
        } finally {
            pm.close();
        }
    }

    public <T> T getById(Class<T> type, Long id) {
        // A null id returns null without opening a PersistenceManager.
        if (id == null) {
            return null;
        }
        PersistenceManager pm = getPersistenceManager();
        try {
            T entity = pm.getObjectById(type, id);
            pm.makeTransient(entity, true);
            return entity;
        } catch (JDOObjectNotFoundException e) {
            return null;
        } finally {
            pm.close();
        }
    }

    /** 把 entity 中非空的属性（主键除外）写入已存储的实体，返回更新后的实体；不存在时返回 null. */
    public Object updateById(Class<?> type, Long id, Object entity) {
        PersistenceManager pm = getPersistenceManager();
        Transaction tx = pm.currentTransaction();
        try {
            tx.begin();
            Object stored = pm.getObjectById(type, id);
            // Copies onto the managed instance inside the transaction, so commit writes the
            // changes. The commit must come before makeTransient.
            copyProperties(entity, stored);
            tx.commit();
            pm.makeTransient(stored, true);
            return stored;
        } catch (JDOObjectNotFoundException e) {
            return null;
        } finally {
            // Rolls back when commit was not reached, for example when the id is not found or a
            // reflection copy fails.
            if (tx.isActive()) {
                tx.rollback();
            }
            pm.close();
        }
    }

    public void deleteById(Class<?> type, Long id) {
        PersistenceManager pm = getPersistenceManager();
        Transaction tx = pm.currentTransaction();
        try {
            tx.begin();
            pm.deletePersistent(pm.getObjectById(type, id));
            tx.commit();
        } catch (JDOObjectNotFoundException e) {
            // A missing id is only logged at debug level, so deleting an absent row succeeds
            // silently.
            AppLog.debug(type.getSimpleName() + "[id=" + id + "] not found.");
        } finally {
            if (tx.isActive()) {
                tx.rollback();
            }
            pm.close();
        }
    }

    /** 保存新实体；返回后实体的主键已设置. */
    public void saveEntity(Object entity) {
        PersistenceManager pm = getPersistenceManager();
        Transaction tx = pm.currentTransaction();
        try {
            tx.begin();
            pm.makePersistent(entity);
            tx.commit();
            // After commit the generated key is set. Detaching keeps the caller's object usable
            // after close.
            pm.makeTransient(entity, true);
        } finally {
            if (tx.isActive()) {
                tx.rollback();
            }
            pm.close();
        }
    }

    /** 按主键写回 entity，返回更新后的实体；不存在时返回 null. */
    public Object updateEntity(Object entity) {
        // The primary key must be a Long, and the entity must implement IBaseEntity, or the casts
        // throw.
        return updateById(entity.getClass(), (Long) ((IBaseEntity) entity).primaryKey(), entity);
    }

    /** 实体已受某个 PersistenceManager 管理时在其中保存，否则作为新实体保存. */
    public void save(Object entity) {
        ExecutionContextReference owner = ((Persistable) entity).dnGetExecutionContext();
        // A managed instance is persisted in its owning manager without a commit here, so that
        // manager's transaction decides when it is written.
        if (owner != null) {
            ((PersistenceManager) owner.getOwner()).makePersistent(entity);
        } else {
            saveEntity(entity);
        }
    }

    /** 删除 className 的全部记录. */
    public void clean(Object filter, String className, String crawlErrorType, Object params, int maxCount) {
        PersistenceManager pm = getPersistenceManager();
        Transaction tx = pm.currentTransaction();
        try {
            tx.begin();
            // Deletes every row of className in one query. The filter, params and maxCount
            // arguments are not used in the query. The returned count is logged under the
            // crawlErrorType label.
            long count = pm.newQuery("select from " + className).deletePersistentAll();
            tx.commit();
            AppLog.info("Clean " + crawlErrorType + ": " + count + " removed.");
        } finally {
            if (tx.isActive()) {
                tx.rollback();
            }
            pm.close();
        }
    }

    private static void copyProperties(Object source, Object target) {
        try {
            // Stopping at Object.class excludes getClass from the properties.
            BeanInfo info = Introspector.getBeanInfo(source.getClass(), Object.class);
            for (PropertyDescriptor property : info.getPropertyDescriptors()) {
                // Skips read-only and write-only properties, and never copies "id", so the target
                // keeps its key.
                if (property.getReadMethod() == null || property.getWriteMethod() == null
                        || "id".equals(property.getName())) {
                    continue;
                }
                Object value = property.getReadMethod().invoke(source);
                // Null values are skipped, which is what makes blank-plus-one-field objects work
                // as patches.
                if (value != null) {
                    property.getWriteMethod().invoke(target, value);
                }
            }
        } catch (Exception e) {
            // Any reflection failure is wrapped unchecked. Inside updateById this aborts the
            // transaction, and the finally block rolls it back.
            throw new IllegalStateException("Copy " + source.getClass().getName() + " failed.", e);
        }
    }
}
