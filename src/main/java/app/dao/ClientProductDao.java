/*
 * Singleton DAO over TBCLIBNS that removes inactive rows and checks whether a client–product pair
 * is stored. The check matches on the client's CLIENTEID and the product's CODPROD.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import app.db.BaseDao;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBCLIBNS;
import com.lorrevio.erp.db.model.TBPDT;

import java.sql.SQLException;

public class ClientProductDao extends BaseDao {

    private static ClientProductDao instance;

    public synchronized static ClientProductDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new ClientProductDao();
        }
        return instance;
    }

    private ClientProductDao() throws SQLException {
        super(TBCLIBNS.class);
    }

    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBCLIBNS, Long> deleteBuilder = this.deleteBuilder();
        Where where = deleteBuilder.where();
        where.eq("ATIVO", false);
        deleteBuilder.delete();
    }

    /**
     * Counts rows that match both the client id and the product code, and returns true for a count
     * of one or more. Both arguments must be non-null because their getters are called.
     */
    public boolean exists(TBCLI client, TBPDT product) throws SQLException {
        long count = 0;
        try {
            QueryBuilder<TBCLIBNS, Long> builder = queryBuilder();
            Where where = builder.where();
            where.eq("CLIENTEID", client.getCLIENTEID());
            where.and();
            where.eq("CODPROD", product.getCODPROD());
            count = builder.countOf();
        } catch (SQLException ex) {
            throw ex;
        }
        return count > 0;
    }
}
