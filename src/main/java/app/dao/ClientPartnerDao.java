/*
 * Singleton DAO over TBCLISOC that deletes, fetches or lists the rows of one client; each
 * operation uses an ORMLite builder with a single CLIENTEID equality filter.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import app.db.BaseDao;
import com.lorrevio.erp.db.model.TBCLISOC;

import java.sql.SQLException;
import java.util.List;

public class ClientPartnerDao extends BaseDao {

    private static ClientPartnerDao instance;

    public static synchronized ClientPartnerDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new ClientPartnerDao();
        }
        return instance;
    }

    private ClientPartnerDao() throws SQLException {
        super(TBCLISOC.class);
    }

    /**
     * Deletes all TBCLISOC rows of the client in one statement; a client with no rows deletes
     * nothing.
     */
    public void deleteByClient(long clientId) throws SQLException {
        DeleteBuilder<TBCLISOC, Long> deleteBuilder = this.deleteBuilder();
        Where where = deleteBuilder.where();
        where.eq("CLIENTEID", clientId);
        deleteBuilder.delete();
    }

    /**
     * Returns the first matching row, or null when the client has none. No order is set, so with
     * several rows the database decides which one comes first.
     */
    public TBCLISOC findByClient(long clientId) throws SQLException {
        QueryBuilder<TBCLISOC, Long> builder = queryBuilder();
        Where where = builder.where();
        where.eq("CLIENTEID", clientId);
        return builder.queryForFirst();
    }

    /**
     * Returns all rows for the client, or an empty list when there are none.
     */
    public List<TBCLISOC> listByClient(long clientId) throws SQLException {
        QueryBuilder<TBCLISOC, Long> builder = queryBuilder();
        Where where = builder.where();
        where.eq("CLIENTEID", clientId);
        return builder.query();
    }
}
