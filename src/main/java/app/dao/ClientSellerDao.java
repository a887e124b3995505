/*
 * Manages TBCLIVEN, whose rows link a CLIENTEID to a seller code CODVEND and carry REGIAOID,
 * AREAATUACAOID and ROTAID, through a singleton DAO. The per-client delete and lookup, and
 * listChanged, all narrow to the seller from App.getSeller(), so a seller must be set before they
 * run; deleteInactive covers all sellers. listChanged joins TBCLI to pick the links of clients
 * flagged ALTERADO = 1 and returns them as ERPMTSPDAROTAS objects built from raw String columns.
 */
package app.dao;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorrevio.erp.App;
import app.db.BaseDao;
import com.lorrevio.erp.db.model.ERPMTSPDAROTAS;
import com.lorrevio.erp.db.model.TBCLIVEN;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClientSellerDao extends BaseDao {

    private static ClientSellerDao instance;

    public synchronized static ClientSellerDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new ClientSellerDao();
        }
        return instance;
    }

    private ClientSellerDao() throws SQLException {
        super(TBCLIVEN.class);
    }

    /**
     * Deletes only the link between this client and the current seller; the same client's links to
     * other sellers stay.
     */
    public void deleteByClientAndSeller(long clientId) throws SQLException {
        DeleteBuilder<TBCLIVEN, Long> deleteBuilder = this.deleteBuilder();
        Where where = deleteBuilder.where();
        where.eq("CLIENTEID", clientId);
        where.and();
        where.eq("CODVEND", App.getSeller().getCODVEND());
        deleteBuilder.delete();
    }

    /**
     * Deletes inactive links for every seller, not just the current one.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBCLIVEN, Long> deleteBuilder = this.deleteBuilder();
        Where where = deleteBuilder.where();
        where.eq("ATIVO", false);
        deleteBuilder.delete();
    }

    /**
     * Returns the client's link to the current seller, or null when there is none.
     */
    public TBCLIVEN findByClientAndSeller(long clientId) throws SQLException {
        QueryBuilder<TBCLIVEN, Long> builder = queryBuilder();
        Where where = builder.where();
        where.eq("CLIENTEID", clientId);
        where.and();
        where.eq("CODVEND", App.getSeller().getCODVEND());
        return builder.queryForFirst();
    }

    /**
     * Returns the current seller's links whose client has ALTERADO = 1, one ERPMTSPDAROTAS per
     * row, or an empty list when none match.
     */
    public List<ERPMTSPDAROTAS> listChanged() throws SQLException {
        List<ERPMTSPDAROTAS> items = new ArrayList<>();

        String joins = "";
        joins += "    INNER JOIN TBCLI ON TBCLIVEN.CLIENTEID = TBCLI.CLIENTEID";

        String clauses = "";
        clauses += "    TBCLI.ALTERADO = 1";
        clauses += "    AND TBCLIVEN.CODVEND = " + App.getSeller().getCODVEND();

        String query = "";
        query += "SELECT    ";
        query += "TBCLIVEN.CLIENTEID,    ";
        query += "TBCLIVEN.CODVEND,    ";
        query += "TBCLIVEN.REGIAOID,    ";
        query += "TBCLIVEN.AREAATUACAOID,    ";
        // The five selected columns map to indices 0 to 4 below; adding or moving a column means
        // shifting those indices.
        query += "TBCLIVEN.ROTAID ";

        query += "FROM TBCLIVEN";
        query += joins;

        query += " WHERE";
        query += clauses;

        GenericRawResults<String[]> rawResults = queryRaw(query);

        if (rawResults != null) {
            for (String[] strings : rawResults.getResults()) {
                // Each value is passed to its setter as text, with no parsing.
                if (strings != null) {
                    ERPMTSPDAROTAS item = new ERPMTSPDAROTAS();
                    item.setCLIENTEID(strings[0]);
                    item.setCODVEND(strings[1]);
                    item.setREGIAOID(strings[2]);
                    item.setAREAATUACAOID(strings[3]);
                    item.setROTAID(strings[4]);
                    items.add(item);
                }
            }
        }

        return items;
    }
}
