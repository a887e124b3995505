/*
 * Reads and changes warranty items in TBGARIT, which are linked to warranties by GARANTIAID. The
 * unsynced-item lookup first asks WarrantyDao for warranties whose status is not SINCRONIZADO and
 * then loads the items of each one. The single instance is created lazily by getInstance.
 */
package app.dao;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.lorrevio.erp.db.model.TBGAR;
import com.lorrevio.erp.db.model.TBGARIT;
import com.lorrevio.erp.enums.StatusGarantia;

import app.db.BaseDao;
import app.util.FormatUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO exclusivo de itens de garantia.
 */
public class WarrantyItemDao extends BaseDao {

    private static WarrantyItemDao instance;

    private WarrantyItemDao() throws SQLException {
        super(TBGARIT.class);
    }

    /**
     * Synchronized lazy creation: the first call builds the instance, and later calls return that
     * same object.
     */
    public static synchronized WarrantyItemDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new WarrantyItemDao();
        }
        return instance;
    }

    public long countByWarranty(long garantiaId) throws SQLException {
        return queryBuilder().where().eq("GARANTIAID", garantiaId).countOf();
    }

    public void deleteByWarranty(long garantiaId) throws SQLException {
        DeleteBuilder<TBGARIT, Object> del = deleteBuilder();
        del.where().eq("GARANTIAID", garantiaId);
        del.delete();
    }

    /**
     * MAX over a warranty with no items yields SQL NULL, which is handed to parseLongOr with 0L as
     * its fallback; only the first row is read.
     */
    public long findMaxItem(long garantiaId) throws SQLException {
        String where = "    GARANTIAID = " + garantiaId;

        GenericRawResults<String[]> result = queryRaw(
                " SELECT" +
                        "    MAX(ITEM) FROM TBGARIT WHERE" + where
        );

        long maxId = 0;

        if (result != null) {
            for (String[] row : result.getResults()) {
                if (row != null && row.length >= 1) {
                    maxId = FormatUtils.parseLongOr(row[0], 0L);
                    break;
                }
            }
        }

        return maxId;
    }

    /**
     * Runs one item query per unsynced warranty and appends the results, so items stay grouped by
     * warranty in the order the warranty query returned them.
     */
    public List findItemsUnsynced() throws SQLException {
        List list = new ArrayList();

        List<TBGAR> garantias = WarrantyDao.getInstance().queryBuilder().where().ne("STATUS", StatusGarantia.SINCRONIZADO.getCode()).query();

        if (garantias != null && !garantias.isEmpty()) {
            for (TBGAR garantia : garantias) {
                List<TBGARIT> itens = queryBuilder().where().eq("GARANTIAID", garantia.getGARANTIAID()).query();
                list.addAll(itens);
            }
        }

        return list;
    }

    public List<TBGARIT> findByWarranty(long garantiaId) throws SQLException {
        return queryBuilder().where().eq("GARANTIAID", garantiaId).query();
    }

    /**
     * Clears CONTA_NO_ESTOQUE on every item with this product code, across all warranties.
     */
    public void clearStockFlag(String codProd) throws SQLException {
        UpdateBuilder<TBGARIT, Object> upd = updateBuilder();
        upd.where().eq("CODPROD", codProd);
        upd.updateColumnValue("CONTA_NO_ESTOQUE", false);
        upd.update();
    }
}
