/*
 * Singleton DAO over TBCLIREFCOM that deletes, fetches or lists rows by CLIENTEID, and also
 * reports the lowest CLIENTEREFID in the table. The per-client methods each use one equality
 * filter; findLowestReferenceId ignores the client and sorts the whole table.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import app.db.BaseDao;
import com.lorrevio.erp.db.model.TBCLIREFCOM;

import java.sql.SQLException;
import java.util.List;

public class ClientReferenceDao extends BaseDao {

    private static ClientReferenceDao instance;

    public synchronized static ClientReferenceDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new ClientReferenceDao();
        }
        return instance;
    }

    private ClientReferenceDao() throws SQLException {
        super(TBCLIREFCOM.class);
    }

    /**
     * Removes every reference row of the client in a single DELETE.
     */
    public void deleteByClient(long clientId) throws SQLException {
        DeleteBuilder<TBCLIREFCOM, Long> deleteBuilder = this.deleteBuilder();
        Where where = deleteBuilder.where();
        where.eq("CLIENTEID", clientId);
        deleteBuilder.delete();
    }

    /**
     * Sorts CLIENTEREFID ascending and takes the first row, so the lowest id is returned. Returns
     * 0 when the table is empty.
     */
    public long findLowestReferenceId() throws SQLException {

        QueryBuilder<TBCLIREFCOM, Long> builder = queryBuilder();
        builder.orderBy("CLIENTEREFID", true);
        TBCLIREFCOM tbClienteRefCom = builder.queryForFirst();
        if (tbClienteRefCom == null) {
            return 0;
        }
        return tbClienteRefCom.getCLIENTEREFID();
    }

    /**
     * Returns one reference row of the client, or null. There is no ORDER BY, so with several rows
     * the database picks which one is first.
     */
    public TBCLIREFCOM findByClient(long clientId) throws SQLException {
        QueryBuilder<TBCLIREFCOM, Long> builder = queryBuilder();
        Where where = builder.where();
        where.eq("CLIENTEID", clientId);
        return builder.queryForFirst();
    }

    /**
     * Returns every reference row of the client, or an empty list.
     */
    public List<TBCLIREFCOM> listByClient(long clientId) throws SQLException {
        QueryBuilder<TBCLIREFCOM, Long> builder = queryBuilder();
        Where where = builder.where();
        where.eq("CLIENTEID", clientId);
        return builder.query();
    }
}
