/*
 * Gives singleton access to the TBBCO table through BaseDao, with a bulk delete of rows whose
 * ATIVO is false and a listing of active rows.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBBCO;

import java.sql.SQLException;
import java.util.List;

import app.db.BaseDao;

public class BonusDao extends BaseDao {
    private static BonusDao instance;

    private BonusDao() throws SQLException {
        super(TBBCO.class);
    }

    public static synchronized BonusDao getInstance() throws SQLException {
        BonusDao bonusDao;
        synchronized (BonusDao.class) {
            if (instance == null) {
                instance = new BonusDao();
            }
            bonusDao = instance;
        }
        return bonusDao;
    }

    public void deleteInactive() throws SQLException {
        DeleteBuilder deleteBuilder = deleteBuilder();
        deleteBuilder.where().eq("ATIVO", false);
        deleteBuilder.delete();
    }

    /**
     * Only rows with ATIVO true are returned, sorted ascending by DISPBONUS; no match gives an
     * empty list from the query builder.
     */
    public List listActiveOrderedByDispBonus() throws SQLException {
        return queryBuilder().orderBy("DISPBONUS", true).where().eq("ATIVO", true).query();
    }
}
