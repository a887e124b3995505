/*
 * Reads order rows from TBPED through one lazily created shared DAO. loadUnsent, and loadAll
 * through it, run raw SQL for the closed, unsent orders of the current seller. Each row is copied
 * column by column into an ERPMTSPDAPEDIDO, with dates rewritten in the save format. The other
 * queries use the ORM query builder to list or find orders by combinations of the FECHADO, ENVIADO
 * and CONFIRMADO flags and client id. sumValueByClient totals the value of a client's closed,
 * unsent orders.
 */
package app.dao;

import android.text.TextUtils;

import app.db.BaseDao;
import app.util.AppLogger;
import app.util.DateUtils2;
import app.util.FormatUtils;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ERPMTSPDAPEDIDO;
import com.lorrevio.erp.db.model.TBPED;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TBPEDDao extends BaseDao {
    private static TBPEDDao instance;

    private TBPEDDao() throws SQLException {
        super(TBPED.class);
    }

    public static synchronized TBPEDDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new TBPEDDao();
        }
        return instance;
    }

    /**
     * Passes 0, which loadUnsent treats as no PEDIDOID filter. The result is every closed, unsent
     * order of the current seller rather than every row in the table.
     */
    public List loadAll() throws SQLException {
        return loadUnsent(0);
    }

    public List loadUnsent(long tbPedId) throws SQLException {
        StringBuilder query = new StringBuilder();
        query.append("SELECT");
        query.append("    PEDIDOID,");
        query.append("    CLIENTEID,");
        query.append("    CODVEND,");
        query.append("    TIPOPEDIDO,");
        query.append("    DATABRIUPDA,");
        query.append("    DATAFECHOUPDA,");
        query.append("    OBS,");
        query.append("    FATCM,");
        query.append("    URGENTE,");
        query.append("    ADF,");
        query.append("    DESCTOT,");
        query.append("    PZ1,");
        query.append("    PZ2,");
        query.append("    PZ3,");
        query.append("    PZ4,");
        query.append("    PZ5,");
        query.append("    PZ6,");
        query.append("    PZ7,");
        query.append("    PZ8,");
        query.append("    PZ9,");
        query.append("    PZ10,");
        query.append("    CODFORMAPAG,");
        query.append("    VALORTOTAL,");
        query.append("    VERSAOPDA,");
        query.append("    DESCONTOFINANCEIRO,");
        query.append("    VALORTOTALIPI,");
		query.append("    VALORTOTALICMR,");
		query.append("    VALORTOTALICMRFCP,");
        query.append("    DESCONTO_SUCATA,");
        query.append("    CREDITO_SUCATA,");
        query.append("    ENTREGAIMEDIATA,");
        query.append("    MESAID,");
		query.append("    TABPRE_UNEGID,");
		query.append("    TABPRE_TABELAID");
        query.append(" FROM TBPED");
        query.append(" WHERE");
        query.append("    ENVIADO = 0");
        query.append("    AND FECHADO = 1");
        query.append("    AND CODVEND = " + App.m().getCODVEND());
        // Only a positive id narrows the query to one order; 0 or a negative id keeps all matching
        // orders.
        if (tbPedId > 0)
            query.append("    AND PEDIDOID = " + tbPedId);

        final List<ERPMTSPDAPEDIDO> objects = new ArrayList<>();
        final GenericRawResults<String[]> results = queryRaw(query.toString());
        if (results != null) {

            final DateFormat dateFormatSave = new SimpleDateFormat(App.j(R.string.erpmtspdapedido_save_format), Locale.getDefault());
            for (String[] resultColumns : results.getResults()) {

                // Only null rows are skipped and there is no column count check, so each row is
                // assumed to carry all 34 selected columns, indexed 0 to 33 in SELECT order.
                // Adding or moving a column in the query means shifting every index below.
                if (resultColumns != null) {

                    final ERPMTSPDAPEDIDO object = new ERPMTSPDAPEDIDO();
                    object.setPEDIDOID(resultColumns[0]);
                    object.setCLIENTEID(resultColumns[1]);
                    object.setCODVEND(resultColumns[2]);
                    object.setTIPOPEDIDO(resultColumns[3]);

                    try {
                        String dateStr = resultColumns[4];
                        // An empty date or one containing 9999 leaves DATABRIUPDA unset. Otherwise
                        // the stored yyyy-MM-dd HH:mm:ss.SSS text is reparsed and reformatted with
                        // the erpmtspdapedido_save_format pattern. Parse errors are logged and
                        // swallowed, so one bad date does not drop the order.
                        if (!TextUtils.isEmpty(dateStr) && !dateStr.contains("9999")) {
                            dateStr = dateFormatSave.format(DateUtils2.parseDate(
                                    "yyyy-MM-dd HH:mm:ss.SSS", dateStr));
                            object.setDATABRIUPDA(dateStr);
                        }
                    } catch (Throwable t) {
                        AppLogger.logException("Erro em TBPEDDao ao converter DATABRIUPDA '"
                                + resultColumns[4] + "'.", t);
                    }
                    try {
                        // Same conversion for the closing date. It runs independently, so a
                        // failure here keeps a DATABRIUPDA already set.
                        String dateStr = resultColumns[5];
                        if (!TextUtils.isEmpty(dateStr) && !dateStr.contains("9999")) {
                            dateStr = dateFormatSave.format(DateUtils2.parseDate(
                                    "yyyy-MM-dd HH:mm:ss.SSS", dateStr));
                            object.setDATAFECHOUPDA(dateStr);
                        }
                    } catch (Throwable t) {
                        AppLogger.logException("Erro em TBPEDDao ao converter DATAFECHOUPDA '"
                                + resultColumns[5] + "'.", t);
                    }

                    object.setOBS(resultColumns[6]);
                    object.setFATCM(resultColumns[7]);
                    // URGENTE and ENTREGAIMEDIATA are converted to booleans with
                    // FormatUtils.parseBooleanFlag; the other fields are copied as raw strings.
                    object.setURGENTE(FormatUtils.parseBooleanFlag(resultColumns[8]));
                    object.setADF(resultColumns[9]);
                    object.setDESCTOT(resultColumns[10]);
                    object.setPZ1(resultColumns[11]);
                    object.setPZ2(resultColumns[12]);
                    object.setPZ3(resultColumns[13]);
                    object.setPZ4(resultColumns[14]);
                    object.setPZ5(resultColumns[15]);
                    object.setPZ6(resultColumns[16]);
                    object.setPZ7(resultColumns[17]);
                    object.setPZ8(resultColumns[18]);
                    object.setPZ9(resultColumns[19]);
                    object.setPZ10(resultColumns[20]);
                    object.setCODFORMAPAG(resultColumns[21]);
                    object.setVALORTOTAL(resultColumns[22]);
					object.setVERSAOPDA(resultColumns[23]);
                    object.setDESCONTOFINANCEIRO(resultColumns[24]);
                    object.setVALORTOTALIPI(resultColumns[25]);
					object.setVALORTOTALICMR(resultColumns[26]);
					object.setVALORTOTALICMRFCP(resultColumns[27]);
					object.setDESCONTO_SUCATA(resultColumns[28]);
                    object.setCREDITO_SUCATA(resultColumns[29]);
                    object.setENTREGAIMEDIATA(FormatUtils.parseBooleanFlag(resultColumns[30]));
                    object.setMESAID(resultColumns[31]);
                    // UNEGID assume-se o valor da Unidade de Negocio atual do usuario.
                    object.setUNEGID(String.valueOf(App.m().getUNEGID()));
					object.setTABPRE_UNEGID(resultColumns[32]);
					object.setTABPRE_TABELAID(resultColumns[33]);
                    objects.add(object);
                }
            }
        }
        return objects;
    }

    /**
     * Returns a client's closed, unsent orders in no specified order. Unlike loadUnsent, this
     * query has no CODVEND filter.
     */
    public List loadClosedUnsentByClient(long clienteId) throws SQLException {
        final QueryBuilder queryBuilder = queryBuilder();
        queryBuilder.where()
                .eq("FECHADO", true).and()
                .eq("ENVIADO", false).and()
                .eq("CLIENTEID", clienteId);
        return queryBuilder.query();
    }

	/**
	 * Closed orders of one client whatever their ENVIADO state, also without ordering.
	 */
	public List loadClosedByClient(long clienteId) throws SQLException {
		final QueryBuilder queryBuilder = queryBuilder();
		queryBuilder.where()
				.eq("FECHADO", true).and()
				.eq("CLIENTEID", clienteId);
		return queryBuilder.query();
	}

    /**
     * Carrega os pedidos fechados, porém não enviados.
     */
    public List loadClosedUnsent() throws SQLException {
        // DATAFECHOUPDA descending puts the most recently closed order first.
        return queryBuilder()
                .orderBy("DATAFECHOUPDA", false)
                .where()
                .eq("FECHADO", true).and()
                .eq("ENVIADO", false)
                .query();
    }

    /**
     * Carrega os pedidos fechados e confirmados.
     */
    public List loadClosedConfirmed() throws SQLException {
        // Same newest-first ordering; ENVIADO is not checked, only FECHADO and CONFIRMADO.
        return queryBuilder()
                .orderBy("DATAFECHOUPDA", false)
                .where()
                .eq("FECHADO", true).and()
                .eq("CONFIRMADO", true)
                .query();
    }

    /**
     * Carrega os pedidos fechados, enviados, porém não confirmados.
     */
    public List loadClosedSentUnconfirmed() throws SQLException {
        return queryBuilder()
                .orderBy("DATAFECHOUPDA", false)
                .where()
                .eq("FECHADO", true).and()
                .eq("ENVIADO", true).and()
                .eq("CONFIRMADO", false)
                .query();
    }

    /**
     * Returns the first order that is neither closed nor sent, or null when there is none. With no
     * orderBy, the database decides which draft comes first when several exist.
     */
    public TBPED findFirstDraft() throws SQLException {
        return (TBPED) queryBuilder()
                .where()
                .eq("FECHADO", false).and()
                .eq("ENVIADO", false)
                .queryForFirst();
    }

    /**
     * Every closed order, newest closing date first, regardless of send or confirmation state.
     */
    public List loadClosed() throws SQLException {
        return queryBuilder()
                .orderBy("DATAFECHOUPDA", false)
                .where()
                .eq("FECHADO", true)
                .query();
    }

    /**
     * Sums VALORTOTAL over the client's closed, unsent orders; with orders of 100 and 50.5 the
     * result is 150.5. SUM yields a single row, so the loop stops at the first row that has a
     * column. With no matching orders SUM gives NULL, which goes to parseDoubleOr with 0.0 as the
     * fallback argument. 0 is also returned when results is null.
     */
    public double sumValueByClient(long clientId) throws SQLException {
        StringBuilder query = new StringBuilder();
        query.append(" SELECT");
        query.append("   SUM(VALORTOTAL) AS VAlPED");
        query.append(" FROM TBPED");
        query.append(" WHERE");
		query.append("   TBPED.ENVIADO = " + (0));
		query.append("   AND TBPED.FECHADO = " + (1));
        query.append("   AND TBPED.CLIENTEID = " + clientId);
		double value = 0;
        final GenericRawResults<String[]> results = queryRaw(query.toString());
        if (results != null) {
            for (String[] resultColumns : results.getResults()) {
                if (resultColumns != null && resultColumns.length >= 1) {
                    value = FormatUtils.parseDoubleOr(resultColumns[0], 0.0d);
					break;
                }
            }
        }
        return value;
    }
}
