/*
 * Singleton DAO over TBTIPFIS that removes inactive rows, resolves a client's CODTIPOFISCAL to its
 * row, and lists active rows sorted by DSCTIPOFISCAL.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import app.db.BaseDao;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBTIPFIS;

import java.sql.SQLException;
import java.util.List;

public class TaxTypeDao extends BaseDao {

    private static TaxTypeDao instance;

    public synchronized static TaxTypeDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new TaxTypeDao();
        }
        return instance;
    }

    private TaxTypeDao() throws SQLException {
        super(TBTIPFIS.class);
    }

    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBTIPFIS, Long> deleteBuilder = this.deleteBuilder();
        Where where = deleteBuilder.where();
        where.eq("ATIVO", false);
        deleteBuilder.delete();
    }

    /**
     * Looks up the row by the client's CODTIPOFISCAL without checking ATIVO, so an inactive row
     * that has not been removed can still be returned. Returns null when no row matches.
     */
    public TBTIPFIS findByClient(TBCLI tbcli) throws SQLException {
        QueryBuilder<TBTIPFIS, Long> builder = queryBuilder();
        Where where = builder.where();
        where.eq("CODTIPOFISCAL", tbcli.getCODTIPOFISCAL());
        return builder.queryForFirst();
    }

    /**
     * Returns only rows with ATIVO true, in ascending DSCTIPOFISCAL order.
     */
    public List<TBTIPFIS> listActiveOrdered() throws SQLException {
        QueryBuilder<TBTIPFIS, Long> builder = queryBuilder();
        builder.orderBy("DSCTIPOFISCAL", true);
        Where where = builder.where();
        where.eq("ATIVO", true);
        return builder.query();
    }
}
