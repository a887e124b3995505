/*
 * Singleton DAO over TBUF, keyed by the String column UF. It finds the row for a client's ENDUF1
 * value and lists all rows sorted by UF.
 */
package app.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBUF;
import app.db.BaseDao;

import java.sql.SQLException;
import java.util.List;

public class StateDao extends BaseDao {

    private static StateDao instance;

    public synchronized static StateDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new StateDao();
        }
        return instance;
    }

    private StateDao() throws SQLException {
        super(TBUF.class);
    }

    /**
     * Matches UF against the client's ENDUF1 and returns the first hit, or null; tbcli must be
     * non-null.
     */
    public TBUF findByClientState(TBCLI tbcli) throws SQLException {
        QueryBuilder<TBUF, String> builder = queryBuilder();
        Where where = builder.where();
        where.eq("UF", tbcli.getENDUF1());
        return builder.queryForFirst();
    }

    /**
     * Returns every TBUF row in ascending UF order.
     */
    public List<TBUF> listOrdered() throws SQLException {
        QueryBuilder<TBUF, String> builder = queryBuilder();
        builder.orderBy("UF", true);
        return builder.query();
    }
}
