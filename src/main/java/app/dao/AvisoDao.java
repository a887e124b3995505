/*
 * Reads and prunes avisos stored in TBAVS through BaseDao, which is bound to TBAVS in a private
 * constructor and reached through a lazily created singleton. Three listing methods run raw
 * SELECTs filtered by the current vendedor's USUARIOID and map each String[] row by column
 * position into new TBAVS objects, parsing DATAENVIO with a seconds-precision pattern. Two other
 * methods join TBVEN on a user id, filter by the current vendedor's CODVEND, and copy columns as
 * text into ERPMTSPDAAVISOALT or ERPMTSPDAAVISONOVO objects. Every query reads App.getVendedor()
 * when it runs, so a vendedor must already be set.
 */
package app.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.ERPMTSPDAAVISOALT;
import com.lorrevio.erp.db.model.ERPMTSPDAAVISONOVO;
import com.lorrevio.erp.db.model.TBAVS;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.db.BaseDao;
import app.util.AppLogger;
import app.util.FormatUtils;

public class AvisoDao extends BaseDao {
    /**
     * Shared instance, set on the first successful getInstance call and never reset in this class.
     */
    private static AvisoDao instance;

    private AvisoDao() throws SQLException {
        super(TBAVS.class);
    }

    /**
     * The static synchronized method and the inner block lock the same AvisoDao class monitor, so
     * concurrent first calls build only one DAO. If the constructor throws SQLException, instance
     * stays null and the next call tries again.
     */
    public static synchronized AvisoDao getInstance() throws SQLException {
        AvisoDao avisoDao;
        synchronized (AvisoDao.class) {
            if (instance == null) {
                instance = new AvisoDao();
            }
            avisoDao = instance;
        }
        return avisoDao;
    }

    /**
     * Sorting AVISOID ascending makes queryForFirst return the row with the smallest id. An empty
     * table gives 0, so a caller cannot tell it apart from a row whose id is 0.
     */
    public long getLowestAvisoId() throws SQLException {
        TBAVS aviso = (TBAVS) queryBuilder().orderBy("AVISOID", true).queryForFirst();
        return aviso == null ? 0L : aviso.getAVISOID();
    }

    /**
     * One DELETE removes every row whose ATIVO is false; active rows are left as they are.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder deleteBuilder = deleteBuilder();
        deleteBuilder.where().eq("ATIVO", false);
        deleteBuilder.delete();
    }

    /**
     * Lists active avisos sent by the current vendedor (USUIDENV equals its USUARIOID) with SIT 2,
     * newest DATAENVIO first. The mapping below reads columns by index, so the SELECT order
     * AVISOID, ASSUNTO, AVISO, LIDO, DATAENVIO, SIT, USUIDENV must be kept.
     */
    public List listSentAvisos() throws SQLException {
        List<TBAVS> avisos = new ArrayList<>();
        StringBuilder filtro = new StringBuilder();
        filtro.append(" SELECT ");
        filtro.append("   AVISOID, ");
        filtro.append("   ASSUNTO, ");
        filtro.append("   AVISO, ");
        filtro.append("   LIDO, ");
        filtro.append("   DATAENVIO, ");
        filtro.append("   SIT, ");
        filtro.append("   USUIDENV ");
        filtro.append(" FROM TBAVS ");
        filtro.append(" WHERE ");
        filtro.append("   ATIVO = 1");
        filtro.append("   AND USUIDENV = " + App.getVendedor().getUSUARIOID());
        filtro.append("   AND SIT = 2");
        filtro.append(" ORDER BY DATAENVIO DESC");
        // No bind arguments are passed; every filter value is already inside the SQL text.
        GenericRawResults<String[]> dbListRaw = queryRaw(filtro.toString(), new String[0]);
        if (dbListRaw != null) {
            // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, out of
            // shared state. Because parse(String) stops after the last pattern field, a stored
            // text with trailing milliseconds still parses, with the milliseconds ignored.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            for (String[] result : dbListRaw.getResults()) {
                // Null rows are skipped instead of producing an empty TBAVS.
                if (result != null) {
                    TBAVS aviso = new TBAVS();
                    aviso.setAVISOID(FormatUtils.parseLong(result[0]));
                    aviso.setASSUNTO(result[1]);
                    aviso.setAVISO(result[2]);
                    aviso.setLIDO(FormatUtils.parseBooleanFlag(result[3]));
                    try {
                        // A null or empty DATAENVIO leaves the date unset; a text that fails to
                        // parse is logged and stored as null, so one bad date does not stop the
                        // rest of the list.
                        if (!TextUtils.isEmpty(result[4])) {
                            aviso.setDATAENVIO(sdf.parse(result[4]));
                        }
                    } catch (ParseException e) {
                        aviso.setDATAENVIO(null);
                        AppLogger.logDebug("Erro em TBAVSDao ao converter DATAENVIO '" + result[4] + "'.");
                    }
                    aviso.setSIT(FormatUtils.parseInt(result[5]));
                    aviso.setUSUIDENV(FormatUtils.parseLong(result[6]));
                    avisos.add(aviso);
                }
            }
        }
        return avisos;
    }

    /**
     * Collects avisos flagged ENVIAR = 1 whose receiver, joined to TBVEN through USUIDREC, has the
     * current vendedor's CODVEND. A receiver with no TBVEN row is dropped by the inner join.
     * AVISOID, CODVEND and USUIDREC stay as the raw column text; only ATIVO and LIDO go through
     * parseBooleanFlag.
     */
    public List listAvisosToSync() throws SQLException {
        List<ERPMTSPDAAVISOALT> avisos = new ArrayList<>();
        StringBuilder filtro = new StringBuilder();
        filtro.append("SELECT ");
        filtro.append("   TBAVS.AVISOID, ");
        filtro.append("   TBVEN.CODVEND, ");
        filtro.append("   TBAVS.USUIDREC, ");
        filtro.append("   TBAVS.ATIVO, ");
        filtro.append("   TBAVS.LIDO ");
        filtro.append("FROM TBAVS ");
        filtro.append("   INNER JOIN TBVEN ON TBAVS.USUIDREC = TBVEN.USUARIOID ");
        filtro.append("WHERE ");
        filtro.append("   ENVIAR = 1");
        filtro.append("   AND TBVEN.CODVEND = " + App.getVendedor().getCODVEND());
        GenericRawResults<String[]> dbListRaw = queryRaw(filtro.toString(), new String[0]);
        if (dbListRaw != null) {
            for (String[] result : dbListRaw.getResults()) {
                if (result != null) {
                    ERPMTSPDAAVISOALT aviso = new ERPMTSPDAAVISOALT();
                    aviso.setAVISOID(result[0]);
                    aviso.setCODVEND(result[1]);
                    aviso.setUSUIDREC(result[2]);
                    aviso.setATIVO(FormatUtils.parseBooleanFlag(result[3]));
                    aviso.setLIDO(FormatUtils.parseBooleanFlag(result[4]));
                    avisos.add(aviso);
                }
            }
        }
        return avisos;
    }

    /**
     * Collects active avisos with SIT 2 whose sender, joined to TBVEN through USUIDENV, has the
     * current vendedor's CODVEND. All eight columns are copied as text into ERPMTSPDAAVISONOVO,
     * including DATAENVIO, which is not parsed here.
     */
    public List listAvisosNovosToSync() throws SQLException {
        List<ERPMTSPDAAVISONOVO> avisos = new ArrayList<>();
        StringBuilder filtro = new StringBuilder();
        filtro.append("SELECT ");
        filtro.append("   TBAVS.AVISOID, ");
        filtro.append("   TBVEN.CODVEND, ");
        filtro.append("   TBAVS.USUIDENV, ");
        filtro.append("   TBAVS.ASSUNTO, ");
        filtro.append("   TBAVS.AVISO, ");
        filtro.append("   TBAVS.DATAENVIO, ");
        filtro.append("   TBAVS.USUIDREC, ");
        // The CASE turns a missing parent into -1, so setAVISOIDPAI receives the text -1 instead
        // of null for an aviso with no parent.
        filtro.append("   CASE WHEN AVISOIDPAI IS NULL THEN -1 ELSE AVISOIDPAI END AS AVISOIDPAI ");
        filtro.append("FROM TBAVS ");
        filtro.append("   INNER JOIN TBVEN ON TBAVS.USUIDENV = TBVEN.USUARIOID ");
        filtro.append("WHERE ");
        filtro.append("   SIT = 2");
        // ATIVO with no comparison is a truth test, matching rows where the column is non-zero;
        // the listing methods write the same filter as ATIVO = 1.
        filtro.append("   AND ATIVO");
        filtro.append("   AND TBVEN.CODVEND = " + App.getVendedor().getCODVEND());
        GenericRawResults<String[]> dbListRaw = queryRaw(filtro.toString(), new String[0]);
        if (dbListRaw != null) {
            for (String[] result : dbListRaw.getResults()) {
                if (result != null) {
                    ERPMTSPDAAVISONOVO aviso = new ERPMTSPDAAVISONOVO();
                    aviso.setAVISOID(result[0]);
                    aviso.setCODVEND(result[1]);
                    aviso.setUSUIDENV(result[2]);
                    aviso.setASSUNTO(result[3]);
                    aviso.setAVISO(result[4]);
                    aviso.setDATAENVIO(result[5]);
                    aviso.setUSUIDREC(result[6]);
                    aviso.setAVISOIDPAI(result[7]);
                    avisos.add(aviso);
                }
            }
        }
        return avisos;
    }

    /**
     * Same columns, order and mapping as listSentAvisos; only the filter differs, SIT = 4 instead
     * of 2, so the result holds the vendedor's sent avisos in that state.
     */
    public List listRespondedAvisos() throws SQLException {
        List<TBAVS> avisos = new ArrayList<>();
        StringBuilder filtro = new StringBuilder();
        filtro.append(" SELECT ");
        filtro.append("   AVISOID, ");
        filtro.append("   ASSUNTO, ");
        filtro.append("   AVISO, ");
        filtro.append("   LIDO, ");
        filtro.append("   DATAENVIO, ");
        filtro.append("   SIT, ");
        filtro.append("   USUIDENV ");
        filtro.append(" FROM TBAVS ");
        filtro.append(" WHERE ");
        filtro.append("   ATIVO = 1");
        filtro.append("   AND USUIDENV = " + App.getVendedor().getUSUARIOID());
        filtro.append("   AND SIT = 4");
        filtro.append(" ORDER BY DATAENVIO DESC");
        GenericRawResults<String[]> dbListRaw = queryRaw(filtro.toString(), new String[0]);
        if (dbListRaw != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            for (String[] result : dbListRaw.getResults()) {
                if (result != null) {
                    TBAVS aviso = new TBAVS();
                    aviso.setAVISOID(FormatUtils.parseLong(result[0]));
                    aviso.setASSUNTO(result[1]);
                    aviso.setAVISO(result[2]);
                    aviso.setLIDO(FormatUtils.parseBooleanFlag(result[3]));
                    try {
                        if (!TextUtils.isEmpty(result[4])) {
                            aviso.setDATAENVIO(sdf.parse(result[4]));
                        }
                    } catch (ParseException e) {
                        aviso.setDATAENVIO(null);
                        AppLogger.logDebug("Erro em TBAVSDao ao converter DATAENVIO '" + result[4] + "'.");
                    }
                    aviso.setSIT(FormatUtils.parseInt(result[5]));
                    aviso.setUSUIDENV(FormatUtils.parseLong(result[6]));
                    avisos.add(aviso);
                }
            }
        }
        return avisos;
    }

    /**
     * Lists active avisos whose receiver USUIDREC is the current vendedor, in any SIT, newest
     * first. USUIDENV is still selected so each aviso keeps its sender.
     */
    public List listReceivedAvisos() throws SQLException {
        List<TBAVS> avisos = new ArrayList<>();
        StringBuilder filtro = new StringBuilder();
        filtro.append(" SELECT ");
        filtro.append("   AVISOID, ");
        filtro.append("   ASSUNTO, ");
        filtro.append("   AVISO, ");
        filtro.append("   LIDO, ");
        filtro.append("   DATAENVIO, ");
        filtro.append("   SIT, ");
        filtro.append("   USUIDENV ");
        filtro.append(" FROM TBAVS ");
        filtro.append(" WHERE ");
        filtro.append("   ATIVO = 1");
        filtro.append("   AND USUIDREC = " + App.getVendedor().getUSUARIOID());
        filtro.append(" ORDER BY DATAENVIO DESC");
        GenericRawResults<String[]> dbListRaw = queryRaw(filtro.toString(), new String[0]);
        if (dbListRaw != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            for (String[] result : dbListRaw.getResults()) {
                if (result != null) {
                    TBAVS aviso = new TBAVS();
                    aviso.setAVISOID(FormatUtils.parseLong(result[0]));
                    aviso.setASSUNTO(result[1]);
                    aviso.setAVISO(result[2]);
                    aviso.setLIDO(FormatUtils.parseBooleanFlag(result[3]));
                    try {
                        if (!TextUtils.isEmpty(result[4])) {
                            aviso.setDATAENVIO(sdf.parse(result[4]));
                        }
                    } catch (ParseException e) {
                        aviso.setDATAENVIO(null);
                        AppLogger.logDebug("Erro em TBAVSDao ao converter DATAENVIO '" + result[4] + "'.");
                    }
                    aviso.setSIT(FormatUtils.parseInt(result[5]));
                    aviso.setUSUIDENV(FormatUtils.parseLong(result[6]));
                    avisos.add(aviso);
                }
            }
        }
        return avisos;
    }
}
