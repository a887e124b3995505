/*
 * Reads goals from TBMETA, with the most recent period listed first. The single instance is
 * created lazily by getInstance.
 */
package app.dao;

import com.lorrevio.erp.db.model.TBMETA;

import app.db.BaseDao;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO exclusivo de metas.
 */
public class MetaDao extends BaseDao {

    private static MetaDao instance;

    private MetaDao() throws SQLException {
        super(TBMETA.class);
    }

    public static synchronized MetaDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new MetaDao();
        }
        return instance;
    }

    /**
     * Returns all rows with no filter, ordered by year descending and then by month descending
     * within each year.
     */
    public List<TBMETA> findAllOrdered() throws SQLException {
        return queryBuilder()
                .orderBy("ANO", false)
                .orderBy("MES", false)
                .query();
    }
}
