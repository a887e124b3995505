/*
 * Gives access to warranty statuses in TBGARSTS, keyed by Integer, through BaseDao alone; it adds
 * no queries of its own.
 */
package app.dao;

import com.lorrevio.erp.db.model.TBGARSTS;

import app.db.BaseDao;

import java.sql.SQLException;

/**
 * DAO exclusivo de status de garantia.
 */
public class WarrantyStatusDao extends BaseDao<TBGARSTS, Integer> {

    private static WarrantyStatusDao instance;

    private WarrantyStatusDao() throws SQLException {
        super(TBGARSTS.class);
    }

    /**
     * Synchronized lazy creation: the first call builds the instance, and later calls return that
     * same object.
     */
    public static synchronized WarrantyStatusDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new WarrantyStatusDao();
        }
        return instance;
    }
}
