/*
 * Generic DAO built on ORMLite's BaseDaoImpl and bound to the shared DatabaseHelper connection
 * source. It adds bulk inserts, a row count and a table wipe. The four write overrides call
 * updateID first, so an entity can derive its key before its row is written.
 */
package app.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.List;

/**
 * Base for the DAOs, keyed by ID; create, createIfNotExists, createOrUpdate and update all run the
 * entity's updateID hook before the ORMLite call.
 */
public abstract class BaseDao<T, ID> extends BaseDaoImpl<T, ID> {

    public BaseDao(Class<T> dataClass) throws SQLException {
        super(DatabaseHelper.getInstance().getConnectionSource(), dataClass);
    }

    // Invokes the entity's private updateID() method, if it has one, before it is persisted.
    private void callUpdateId(T obj) {
        if (obj != null) {
            Method method = null;
            try {
                // getDeclaredMethod finds only methods declared on the object's own class, not
                // inherited ones. If the method is missing, or if it throws, the error is ignored
                // and the write goes ahead.
                method = obj.getClass().getDeclaredMethod("updateID");
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(obj);
                }
            } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                //ignore
            }
        }
    }

    /**
     * Runs a raw count(*) query and parses the first column of the first row. An empty table gives
     * 0.
     */
    public int countRows() throws SQLException {
        String sql = "select count(*) from " + this.getTableInfo().getTableName();

        GenericRawResults<String[]> results = this.queryRaw(sql);
        return Integer.parseInt(results.getResults().get(0)[0]);
    }

    /**
     * Each item passes through the overridden createIfNotExists, so updateID runs for every item.
     * If one insert fails, the items before it stay stored.
     */
    public void createAllIfNotExists(List<T> lstObj) throws SQLException {
        T item;

        for (Object t : lstObj) {
            item = (T) t;
            createIfNotExists(item);
        }
    }

    public void createOrUpdateAll(List<T> lstObj) throws SQLException {
        T item;

        for (Object t : lstObj) {
            item = (T) t;
            createOrUpdate(item);
        }
    }

    @Override
    public int create(T obj) throws SQLException {
        callUpdateId(obj);

        return super.create(obj);
    }

    @Override
    public T createIfNotExists(T obj) throws SQLException {
        callUpdateId(obj);

        return super.createIfNotExists(obj);
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(T obj) throws SQLException {
        callUpdateId(obj);

        return super.createOrUpdate(obj);
    }

    public void clearTable() throws SQLException {
        TableUtils.clearTable(this.connectionSource, this.getDataClass());
    }

    @Override
    public int update(T obj) throws SQLException {
        callUpdateId(obj);

        return super.update(obj);
    }
}
