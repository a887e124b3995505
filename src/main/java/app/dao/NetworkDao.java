/*
 * Data access for TBRED rows through one lazily created instance: it deletes the rows whose ATIVO
 * is false and lists the active rows sorted ascending by DSCREDE.
 */
package app.dao;

import app.db.BaseDao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBRED;

import java.sql.SQLException;
import java.util.List;

public class NetworkDao extends BaseDao<TBRED, Long> {

    private static NetworkDao staticInstance;

    private NetworkDao() throws SQLException {
        super(TBRED.class);
    }

    /**
     * Lazy singleton, synchronized so that concurrent first calls share one instance.
     */
    public synchronized static NetworkDao getInstance() throws SQLException {

        if (staticInstance == null) {
            staticInstance = new NetworkDao();
        }

        return staticInstance;
    }

    public void deleteInactive() throws SQLException {

        DeleteBuilder<TBRED, Long> deleteBuilder = deleteBuilder();

        deleteBuilder
                .where()
                .eq("ATIVO", false);

        deleteBuilder.delete();
    }

    public List findActive() throws SQLException {

        return queryBuilder()
                .orderBy("DSCREDE", true)
                .where()
                .eq("ATIVO", true)
                .query();
    }
}
