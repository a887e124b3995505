/*
 * Manages MSA records in TBMSA. It deletes inactive rows, lists active rows in code order and
 * fetches a single row by code. The one instance is created lazily by getInstance.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBMSA;

import app.db.BaseDao;

import java.sql.SQLException;
import java.util.List;

public class MsaDao extends BaseDao {

    private static MsaDao instance;

    private MsaDao() throws SQLException {
        super(TBMSA.class);
    }

    /**
     * Synchronized lazy creation: the first call builds the instance, and later calls return that
     * same object.
     */
    public static synchronized MsaDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new MsaDao();
        }
        return instance;
    }

    /**
     * Remove todos os MSAs inativos.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBMSA, Object> b = deleteBuilder();
        b.where().eq("ATIVO", false);
        b.delete();
    }

    /**
     * Lista MSAs ativos ordenados por código.
     */
    public List<TBMSA> findActiveOrdered() throws SQLException {
        // Ascending MESACOD order; inactive rows are excluded, including any not yet removed by
        // deleteInactive.
        return queryBuilder()
                .orderBy("MESACOD", true)
                .where().eq("ATIVO", true)
                .query();
    }

    /**
     * Returns the first row whose MESACOD equals code, or null when none match; ATIVO is not
     * checked.
     */
    public TBMSA findByCode(String code) throws SQLException {
        TBMSA result = (TBMSA) queryBuilder().where().eq("MESACOD", code).queryForFirst();

        return result;
    }
}
