/*
 * Looks up TBCLISTS rows by STATUSID and reduces a row to its BLOQUEADO flag.
 */
package app.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorrevio.erp.db.model.TBCLISTS;
import app.db.BaseDao;

import java.sql.SQLException;

public class ClientStatusDao extends BaseDao {

    private static ClientStatusDao instance;

    public synchronized static ClientStatusDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new ClientStatusDao();
        }
        return instance;
    }

    private ClientStatusDao() throws SQLException {
        super(TBCLISTS.class);
    }

    /**
     * Returns the first row with this STATUSID, or null when there is none.
     */
    public TBCLISTS findByStatus(long statusId) throws SQLException {
        QueryBuilder<TBCLISTS, String> builder = queryBuilder();
        Where where = builder.where();
        where.eq("STATUSID", statusId);
        return builder.queryForFirst();
    }

    public boolean isBlocked(long clientStatusId) throws SQLException {
        TBCLISTS ret = findByStatus(clientStatusId);
        // A status id with no row, for which findByStatus returns null, counts as not blocked.
        return ret != null ? ret.isBLOQUEADO() : false;
    }
}
