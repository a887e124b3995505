/*
 * Queries warranties in TBGAR by status code taken from StatusGarantia. Every ordered list puts
 * the highest GARANTIAID first. The single instance is created lazily by getInstance.
 */
package app.dao;

import com.lorrevio.erp.db.model.TBGAR;
import com.lorrevio.erp.enums.StatusGarantia;

import app.db.BaseDao;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO exclusivo de garantias.
 */
public class WarrantyDao extends BaseDao {

    private static WarrantyDao instance;

    private WarrantyDao() throws SQLException {
        super(TBGAR.class);
    }

    /**
     * Synchronized lazy creation: the first call builds the instance, and later calls return that
     * same object.
     */
    public static synchronized WarrantyDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new WarrantyDao();
        }
        return instance;
    }

    /**
     * Uses the same filter as findNotSynced but without ordering. Calling getInstance() here
     * reaches the same singleton as this.
     */
    public List findUnsynced() throws SQLException {
        return getInstance().queryBuilder().where().ne("STATUS", StatusGarantia.SINCRONIZADO.getCode()).query();
    }

    public List<TBGAR> findOpen() throws SQLException {
        return queryBuilder()
                .orderBy("GARANTIAID", false)
                .where().eq("STATUS", StatusGarantia.ABERTO.getCode())
                .query();
    }

    public List<TBGAR> findFinalized() throws SQLException {
        return queryBuilder()
                .orderBy("GARANTIAID", false)
                .where().eq("STATUS", StatusGarantia.FINALIZADO.getCode())
                .query();
    }

    /**
     * Every status other than SINCRONIZADO is included, so open and finalized warranties both
     * appear.
     */
    public List<TBGAR> findNotSynced() throws SQLException {
        return queryBuilder()
                .orderBy("GARANTIAID", false)
                .where().ne("STATUS", StatusGarantia.SINCRONIZADO.getCode())
                .query();
    }

    public List<TBGAR> findSynced() throws SQLException {
        return queryBuilder()
                .orderBy("GARANTIAID", false)
                .where().eq("STATUS", StatusGarantia.SINCRONIZADO.getCode())
                .query();
    }
}
