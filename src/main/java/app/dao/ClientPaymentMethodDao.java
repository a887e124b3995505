/*
 * Singleton DAO bound to TBCLIFMAPAG whose only operation removes rows marked inactive.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import app.db.BaseDao;
import com.lorrevio.erp.db.model.TBCLIFMAPAG;

import java.sql.SQLException;

public class ClientPaymentMethodDao extends BaseDao {

    private static ClientPaymentMethodDao instance;

    /**
     * synchronized, so the lazy creation happens once even when threads race on the first call.
     */
    public synchronized static ClientPaymentMethodDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new ClientPaymentMethodDao();
        }
        return instance;
    }

    private ClientPaymentMethodDao() throws SQLException {
        super(TBCLIFMAPAG.class);
    }

    /**
     * Issues one DELETE for every row whose ATIVO is false; active rows remain.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBCLIFMAPAG, Long> deleteBuilder = this.deleteBuilder();
        Where where = deleteBuilder.where();
        where.eq("ATIVO", false);
        deleteBuilder.delete();
    }

}
