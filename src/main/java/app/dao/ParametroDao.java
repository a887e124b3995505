/*
 * Provides the lazily created singleton DAO for the TBPRM table; it adds no queries of its own, so
 * callers use the inherited BaseDao methods.
 */
package app.dao;

import com.lorrevio.erp.db.model.TBPRM;

import java.sql.SQLException;

import app.db.BaseDao;

public class ParametroDao extends BaseDao {
    private static ParametroDao instance;

    private ParametroDao() throws SQLException {
        super(TBPRM.class);
    }

    public static synchronized ParametroDao getInstance() throws SQLException {
        ParametroDao parametroDao;
        synchronized (ParametroDao.class) {
            if (instance == null) {
                instance = new ParametroDao();
            }
            parametroDao = instance;
        }
        return parametroDao;
    }
}
