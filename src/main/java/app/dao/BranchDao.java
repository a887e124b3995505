/*
 * Data access for TBSUC rows through one lazily created instance: it reports whether a client has
 * any rows, lists all rows by date, and lists one client's rows.
 */
package app.dao;

import app.db.BaseDao;

import com.lorrevio.erp.db.model.TBSUC;

import java.sql.SQLException;
import java.util.List;

public class BranchDao extends BaseDao<TBSUC, Long> {

    private static BranchDao staticInstance;

    private BranchDao() throws SQLException {
        super(TBSUC.class);
    }

    /**
     * Lazy singleton, synchronized so that concurrent first calls create one instance. If the
     * constructor throws, the field stays null and the next call tries again.
     */
    public synchronized static BranchDao getInstance() throws SQLException {

        if (staticInstance == null) {
            staticInstance = new BranchDao();
        }

        return staticInstance;
    }

    public boolean hasClientBranches(long clientId) throws SQLException {

        // countOf runs a COUNT over the rows with a matching CLIENTEID, so no row objects are
        // loaded just to test for existence.
        long count = queryBuilder()
                .where()
                .eq("CLIENTEID", clientId)
                .countOf();

        return count > 0;
    }

    public List findAll() throws SQLException {

        return queryBuilder()
                .orderBy("DATA", true)
                .query();
    }

    public List findByClient(long clientId) throws SQLException {

        return queryBuilder()
                .where()
                .eq("CLIENTEID", clientId)
                .query();
    }
}
