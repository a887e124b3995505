/*
 * Lists the payment methods available to clients. The configuration flag CLIUSATODASFMAPAG chooses
 * the source. When a configuration exists and the flag is off, methods come from each client's
 * links in TBCLIFMAPAG, and new-client defaults are limited to PADRAONOVOCLI. Otherwise every
 * active method applies. The raw-SQL methods map result columns by position into new TBFMAPAG
 * objects. The single instance is created lazily by getInstance.
 */
package app.dao;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.TBFMAPAG;

import app.db.BaseDao;
import app.util.CollectionUtils;
import app.util.FormatUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO exclusivo de formas de pagamento.
 *
 * Contém apenas operações de TBFMAPAG, sem lógica de cálculo.
 */
public class PaymentMethodDao extends BaseDao<TBFMAPAG, Long> {

    private static PaymentMethodDao instance;

    private PaymentMethodDao() throws SQLException {
        super(TBFMAPAG.class);
    }

    /**
     * Synchronized lazy creation: the first call builds the instance, and later calls return that
     * same object.
     */
    public static synchronized PaymentMethodDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new PaymentMethodDao();
        }
        return instance;
    }

    /** Remove todas as formas de pagamento inativas. */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBFMAPAG, Long> del = deleteBuilder();
        del.where().eq("ATIVO", false);
        del.delete();
    }

    /**
     * True when findDefaultForNewClients returns null or an empty list, so the answer follows the
     * same configuration flag as that method.
     */
    public boolean hasNoDefaultPayment() throws SQLException {
        return CollectionUtils.isNullOrEmpty(findDefaultForNewClients());
    }

    public List<TBFMAPAG> findActive() throws SQLException {
        return queryBuilder().where().eq("ATIVO", true).query();
    }

    /**
     * With no configuration loaded, the method takes the fallback below and returns all active
     * methods, as when the flag is on.
     */
    public List<TBFMAPAG> findByClient(long clienteId) throws SQLException {
        if (App.getConfig() != null && !App.getConfig().isCLIUSATODASFMAPAG()) {
            List<TBFMAPAG> formas = new ArrayList<>();
            // Both the method and the client's link to it must be active; results are sorted by
            // description.
            GenericRawResults<String[]> rs = queryRaw(
                    "SELECT" +
                            "   TBCLIFMAPAG.CODFORMAPAG," +
                            "    TBFMAPAG.DSCFORMAPAG," +
                            "    TBFMAPAG.MAXPARCELAS," +
                            "    TBFMAPAG.MAXPRAZOMEDIO," +
                            "    TBFMAPAG.PADRAONOVOCLI," +
                            "    TBFMAPAG.CODTIPPAG," +
                            "    TBFMAPAG.PARCSUB," +
                            "    TBFMAPAG.PARCQTD," +
                            "    TBFMAPAG.PARCDIAS_PRIMEIRA," +
                            "    TBFMAPAG.PARCDIAS_DEMAIS" +
                            " FROM TBCLIFMAPAG" +
                            "    INNER JOIN TBFMAPAG ON TBCLIFMAPAG.CODFORMAPAG = TBFMAPAG.CODFORMAPAG" +
                            " WHERE" +
                            "   TBFMAPAG.ATIVO = 1" +
                            "   AND TBCLIFMAPAG.ATIVO = 1" +
                            "   AND TBCLIFMAPAG.CLIENTEID = " + clienteId + " ORDER BY TBFMAPAG.DSCFORMAPAG ");

            if (rs != null) {
                for (String[] row : rs.getResults()) {
                    // Rows with fewer than ten columns are skipped. The indexes follow the SELECT
                    // order, so adding or reordering a selected column means changing the setters
                    // below.
                    if (row != null && row.length >= 10) {
                        TBFMAPAG forma = new TBFMAPAG();
                        forma.setCODFORMAPAG(Long.valueOf(row[0]));
                        forma.setDSCFORMAPAG(row[1]);
                        // A null numeric column reaches Integer.valueOf as null and throws
                        // NumberFormatException, which aborts the whole list.
                        forma.setMAXPARCELAS(Integer.valueOf(row[2]));
                        forma.setMAXPRAZOMEDIO(Integer.valueOf(row[3]));
                        forma.setPADRAONOVOCLI(FormatUtils.parseBooleanFlag(row[4]));
                        forma.setCODTIPPAG(Long.valueOf(row[5]));

                        forma.setPARCSUB(FormatUtils.parseBooleanFlag(row[6]));
                        forma.setPARCQTD(Integer.valueOf(row[7]));
                        forma.setPARCDIAS_PRIMEIRA(Integer.valueOf(row[8]));
                        forma.setPARCDIAS_DEMAIS(Integer.valueOf(row[9]));

                        formas.add(forma);
                    }
                }
            }

            return formas;
        }

        return queryBuilder().where().eq("ATIVO", true).query();
    }

    /**
     * When the flag is off, only active methods marked PADRAONOVOCLI qualify. Otherwise every
     * active method counts as a default.
     */
    public List<TBFMAPAG> findDefaultForNewClients() throws SQLException {

        if (App.getConfig() != null && !App.getConfig().isCLIUSATODASFMAPAG()) {
            return queryBuilder().where().eq("ATIVO", true).and().eq("PADRAONOVOCLI", true).query();
        }

        return queryBuilder().where().eq("ATIVO", true).query();
    }

    /**
     * Unlike findByClient, this method ignores the configuration flag and always reads the client
     * links. It keeps only active methods with RECEBEROTA set.
     */
    public List<TBFMAPAG> findReceiveOtaByClient(long clienteId) throws SQLException {
        List<TBFMAPAG> formas = new ArrayList<>();
        GenericRawResults<String[]> rs = queryRaw(
                "SELECT" +
                        "   TBCLIFMAPAG.CODFORMAPAG," +
                        "    TBFMAPAG.DSCFORMAPAG," +
                        "    TBFMAPAG.MAXPARCELAS," +
                        "    TBFMAPAG.MAXPRAZOMEDIO," +
                        "    TBFMAPAG.PADRAONOVOCLI," +
                        "    TBFMAPAG.CODTIPPAG," +
                        "    TBFMAPAG.PARCSUB," +
                        "    TBFMAPAG.PARCQTD," +
                        "    TBFMAPAG.PARCDIAS_PRIMEIRA," +
                        "    TBFMAPAG.PARCDIAS_DEMAIS," +
                        "    TBFMAPAG.RECEBEROTA" +
                        " FROM TBCLIFMAPAG" +
                        "    INNER JOIN TBFMAPAG ON TBCLIFMAPAG.CODFORMAPAG = TBFMAPAG.CODFORMAPAG" +
                        " WHERE" +
                        "   TBFMAPAG.ATIVO = 1" +
                        "   AND TBCLIFMAPAG.CLIENTEID = " + clienteId +
                        "   AND TBFMAPAG.RECEBEROTA = 1" +
                        " ORDER BY TBFMAPAG.DSCFORMAPAG ");

        if (rs != null) {
            for (String[] row : rs.getResults()) {
                // Eleven columns are expected here; index 10 is RECEBEROTA, which the WHERE clause
                // already requires to be set.
                if (row != null && row.length >= 11) {
                    TBFMAPAG forma = new TBFMAPAG();
                    forma.setCODFORMAPAG(Long.valueOf(row[0]));
                    forma.setDSCFORMAPAG(row[1]);
                    forma.setMAXPARCELAS(Integer.valueOf(row[2]));
                    forma.setMAXPRAZOMEDIO(Integer.valueOf(row[3]));
                    forma.setPADRAONOVOCLI(FormatUtils.parseBooleanFlag(row[4]));
                    forma.setCODTIPPAG(Long.valueOf(row[5]));
                    forma.setPARCSUB(FormatUtils.parseBooleanFlag(row[6]));
                    forma.setPARCQTD(Integer.valueOf(row[7]));
                    forma.setPARCDIAS_PRIMEIRA(Integer.valueOf(row[8]));
                    forma.setPARCDIAS_DEMAIS(Integer.valueOf(row[9]));
                    forma.setRECEBEROTA(FormatUtils.parseBooleanFlag(row[10]));
                    formas.add(forma);
                }
            }
        }

        return formas;
    }
}
