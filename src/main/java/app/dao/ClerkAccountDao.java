/*
 * Reads and prunes rows of TBCLIBAL, each keyed by CLIENTEID and NUMITEM, through a singleton DAO
 * bound to that table. Single-table filters use ORMLite query and delete builders. The joins to
 * TBPED, TBPEDBAL, TBCLI and TBCLIVEN are built as SQL text and run with queryRaw, which returns
 * each row as a String array read by column position. listByOrder and listChanged turn those
 * arrays into Clerk or ERPMTSPDACLIENTES_BALCONISTA objects, so the SELECT column order and the
 * array indices must change together. listChanged reads the current seller from App.getSeller().
 */
package app.dao;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import app.db.BaseDao;
import app.util.CollectionUtils;
import app.util.FormatUtils;
import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.Clerk;
import com.lorrevio.erp.db.model.ERPMTSPDACLIENTES_BALCONISTA;
import com.lorrevio.erp.db.model.TBCLIBAL;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClerkAccountDao extends BaseDao {

    /**
     * Created lazily by getInstance and never reset, so every caller shares one DAO.
     */
    private static ClerkAccountDao instance;

    /**
     * synchronized so that threads racing on the first call still create a single instance; if the
     * constructor throws, instance stays null and the next call tries again.
     */
    public static synchronized ClerkAccountDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new ClerkAccountDao();
        }
        return instance;
    }

    private ClerkAccountDao() throws SQLException {
        super(TBCLIBAL.class);
    }

    /**
     * Returns true when at least one order with ENVIADO = 0 has a TBPEDBAL line for this client
     * and item. LIMIT 1 caps the result at one row. A null result from queryRaw counts as no
     * pending order.
     */
    public boolean hasPendingOrder(long clienteId, long numItem) throws SQLException {
        String sql = "";
        sql += " WHERE TBPED.ENVIADO = 0";
        sql += " AND TBPEDBAL.CLIENTEID = " + clienteId;
        sql += " AND TBPEDBAL.NUMITEM = " + numItem;
        String query = " SELECT TBPED.PEDIDOID"
                + " FROM TBPED INNER JOIN TBPEDBAL ON TBPED.PEDIDOID = TBPEDBAL.PEDIDOID"
                + sql + " LIMIT 1";
        GenericRawResults<String[]> rawResults = queryRaw(query);
        return rawResults != null && !CollectionUtils.isNullOrEmpty(rawResults.getResults());
    }

    /**
     * One DELETE removes every TBCLIBAL row whose ATIVO is false; active rows are left as they
     * are.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBCLIBAL, Long> deleteBuilder = this.deleteBuilder();
        Where where = deleteBuilder.where();
        where.eq("ATIVO", false);
        deleteBuilder.delete();
    }

    /**
     * Looks for an active TBCLIBAL row of a different client (CLIENTEID <> clientId) with the same
     * account, agency and bank code. On a match it returns a message built from that row's
     * BALNOME, the client's RAZAOSOCIAL_NOME and CLIENTEID. It returns null when nothing matches.
     */
    public String findDuplicateAccount(long clientId, String bankCode, String agency, String accountNumber) throws SQLException {
        String sql1 = " AND TBCLIBAL.TITCONTA = ?";
        String sql2 = " AND TBCLIBAL.TITAGEN = ?";
        String sql3 = " AND TBCLIBAL.TITCODBANCO = ?";
        String sql4 = " AND TBCLIBAL.CLIENTEID <> " + clientId;

        String query = " SELECT TBCLIBAL.BALNOME, TBCLI.RAZAOSOCIAL_NOME, TBCLI.CLIENTEID "
                + " FROM TBCLIBAL INNER JOIN TBCLI ON TBCLIBAL.CLIENTEID = TBCLI.CLIENTEID"
                + " WHERE TBCLIBAL.ATIVO = 1"
                + sql1 + sql2 + sql3 + sql4 + " LIMIT 1";
        // The three arguments bind to the ? markers in the order sql1, sql2 and sql3 are appended,
        // so accountNumber, agency and bankCode must stay in that order; clientId is written into
        // sql4 directly.
        GenericRawResults<String[]> rawResults = queryRaw(query, accountNumber, agency, bankCode);
        if (rawResults != null) {
            for (String[] strings : rawResults.getResults()) {
                // Rows with fewer than three columns are skipped. The method returns on the first
                // usable row, and LIMIT 1 allows at most one row.
                if (strings != null && strings.length >= 3) {
                    return "Conta já cadastrada para o Balconista: "
                            + strings[0]
                            + " do cliente "
                            + strings[1]
                            + "-"
                            + strings[2];
                }
            }
        }
        return null;
    }

    /**
     * Lists every clerk of the client, ordered by BALNOME, each with the VALOR the given order
     * holds for it. The LEFT JOIN keeps clerks who have no line in the order; for them VALOR comes
     * back null.
     */
    public List<Clerk> listByOrder(long orderId, long clientId) throws SQLException {
        List<Clerk> items = new ArrayList<>();

        // The subquery narrows TBPEDBAL to this order before the join, so lines from other orders
        // can neither duplicate nor drop clerks.
        String joins = ""
                + "    LEFT JOIN (SELECT CLIENTEID, NUMITEM, VALOR "
                + "FROM TBPEDBAL WHERE PEDIDOID = " + orderId + ") AS P";

        String clauses = ""
                + "    TBCLIBAL.CLIENTEID = " + clientId;

        // The selected columns NUMITEM, BALNOME and VALOR are what indices 0, 1 and 2 read below.
        String query = ""
                + "SELECT    "
                + "TBCLIBAL.NUMITEM,    "
                + "TBCLIBAL.BALNOME,    "
                + "P.VALOR "
                + "FROM TBCLIBAL"
                + joins + "        "
                + "ON TBCLIBAL.CLIENTEID = P.CLIENTEID AND TBCLIBAL.NUMITEM = P.NUMITEM "
                + "WHERE" + clauses
                + " ORDER BY TBCLIBAL.BALNOME ";

        GenericRawResults<String[]> rawResults = queryRaw(query);

        if (rawResults != null) {
            for (String[] strings : rawResults.getResults()) {
                if (strings != null && strings.length >= 3) {
                    Clerk clerk = new Clerk();
                    clerk.setNumItem(FormatUtils.parseLong(strings[0]));
                    clerk.setBalNome(strings[1]);
                    // 0.0D is passed as the fallback for VALOR, which is null for clerks the order
                    // does not include.
                    clerk.setValor(FormatUtils.parseDoubleOr(strings[2], 0.0D));
                    items.add(clerk);
                }
            }
        }

        return items;
    }


    /**
     * Returns the client's rows that have ATIVO true, with both conditions joined by AND. The list
     * is empty when none match.
     */
    public List<TBCLIBAL> listActiveByClient(long clientId) throws SQLException {
        QueryBuilder<TBCLIBAL, Long> builder = queryBuilder();
        Where where = builder.where();
        where.eq("CLIENTEID", clientId);
        where.and();
        where.eq("ATIVO", true);
        return builder.query();
    }

    /**
     * Collects, for the current seller, every TBCLIBAL row whose client has ALTERADO = 1 and is
     * linked to that seller in TBCLIVEN. Each row is mapped field by field into
     * ERPMTSPDACLIENTES_BALCONISTA.
     */
    public List<ERPMTSPDACLIENTES_BALCONISTA> listChanged() throws SQLException {
        List<ERPMTSPDACLIENTES_BALCONISTA> items = new ArrayList<>();

        String joins = "";
        joins += "    INNER JOIN TBCLI ON TBCLIBAL.CLIENTEID = TBCLI.CLIENTEID";
        // If the same client and seller appear in more than one TBCLIVEN row, each of that
        // client's clerk rows is returned once per link.
        joins += "    INNER JOIN TBCLIVEN ON TBCLIVEN.CLIENTEID = TBCLI.CLIENTEID";

        String clauses = "";
        clauses += "    TBCLI.ALTERADO = 1";
        // App.getSeller() is dereferenced here, so a seller must be set; its CODVEND is
        // concatenated into the SQL text.
        clauses += "    AND TBCLIVEN.CODVEND = " + App.getSeller().getCODVEND();

        String query = "";
        query += "SELECT    ";
        query += "TBCLIBAL.CLIENTEID,    ";
        query += "TBCLIBAL.NUMITEM,    ";
        query += "TBCLIBAL.BALNOME,    ";
        query += "TBCLIBAL.BALCPF,    ";
        query += "TBCLIBAL.BALCELULAR,    ";
        query += "TBCLIBAL.BALOBS,    ";
        // A null BALNIVER is replaced by a fixed literal, so strings[6] is never null.
        query += "CASE WHEN TBCLIBAL.BALNIVER IS NULL THEN '01/01/9999' ELSE TBCLIBAL.BALNIVER END AS BALNIVER,    ";
        query += "TBCLIBAL.TITCODBANCO,    ";
        query += "TBCLIBAL.TITTIPOCONTA,    ";
        query += "TBCLIBAL.TITCONTA,    ";
        query += "TBCLIBAL.TITCONTADIG,    ";
        query += "TBCLIBAL.TITAGEN,    ";
        query += "TBCLIBAL.TITAGENDIG,    ";
        query += "TBCLIBAL.TITNOME,    ";
        query += "TBCLIBAL.TITCPF,    ";
        query += "TBCLIBAL.ATIVO ";

        query += "FROM TBCLIBAL";
        query += joins;

        query += " WHERE";
        query += clauses;

        GenericRawResults<String[]> rawResults = queryRaw(query);

        if (rawResults != null) {
            for (String[] strings : rawResults.getResults()) {
                // Unlike listByOrder, this loop does no length check: each row must carry all 16
                // selected columns, indices 0 to 15.
                if (strings != null) {
                    ERPMTSPDACLIENTES_BALCONISTA item = new ERPMTSPDACLIENTES_BALCONISTA();
                    item.setCLIENTEID(strings[0]);
                    item.setNUMITEM(strings[1]);
                    item.setBALNOME(strings[2]);
                    item.setBALCPF(strings[3]);
                    item.setBALCELULAR(strings[4]);
                    item.setBALOBS(strings[5]);
                    item.setBALNIVER(strings[6]);
                    item.setTITCODBANCO(strings[7]);
                    item.setTITTIPOCONTA(strings[8]);
                    item.setTITCONTA(strings[9]);
                    item.setTITCONTADIG(strings[10]);
                    item.setTITAGEN(strings[11]);
                    item.setTITAGENDIG(strings[12]);
                    item.setTITNOME(strings[13]);
                    item.setTITCPF(strings[14]);
                    // ATIVO is the only column that is converted; the others are passed to their
                    // setters as text.
                    item.setATIVO(FormatUtils.parseBooleanFlag(strings[15]));
                    items.add(item);
                }
            }
        }

        return items;
    }


}
