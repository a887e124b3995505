/*
 * Queries the TBFIN table. Typed ORMLite queries list entries by due date, a raw query builds
 * TBFIN objects for a client's overdue entries, and a sum query totals open planned amounts. When
 * the current vendor's isFINGRUPO flag is set, listAll and listOpenByClient also keep only rows
 * with that vendor's CODVEND. Overdue checks compare DATAPREVISTA as text with today's date in the
 * format_date pattern followed by " 00:00:00", so stored dates must share that layout.
 */
package app.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBFIN;

import app.db.BaseDao;
import app.util.AppLogger;
import app.util.FormatUtils;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FinancialDao extends BaseDao {

    private static FinancialDao instance = null;

    private FinancialDao() throws SQLException {
        super(TBFIN.class);
    }

    public synchronized static FinancialDao getInstance() throws SQLException {
        if(instance == null) {
            instance = new FinancialDao();
        }

        return instance;
    }

    /**
     * With the flag set, only the current vendor's rows are returned, otherwise all rows; both
     * lists are ordered by DATAPREVISTA ascending.
     */
    public List listAll() throws SQLException {
        if(App.getVendedor().isFINGRUPO()) {
            return queryBuilder()
                    .orderBy("DATAPREVISTA", true)
                    .where()
                    .eq("CODVEND", App.getVendedor().getCODVEND())
                    .query();
        } else {
            return queryBuilder()
                    .orderBy("DATAPREVISTA", true)
                    .query();
        }
    }

    public List listOpenByClient(long clientId) throws SQLException {
        QueryBuilder qb = queryBuilder()
                .orderBy("DATAPREVISTA", true);
        Where w = qb.where();
        // Builds CLIENTEID = clientId AND (status 1 OR status 32). When the flag is set, a further
        // AND on CODVEND is added to this clause.
        w.and(
                w.eq("CLIENTEID", clientId),
                w.or(
                        w.eq("CODFINANCEIROSTATUS", 1),
                        w.eq("CODFINANCEIROSTATUS", 32)
                )
        );

        if(App.getVendedor().isFINGRUPO()) {
            w.and()
                    .eq("CODVEND", App.getVendedor().getCODVEND());
        }

        return w.query();
    }

    public List listOverdueByClient(long clientId) throws SQLException {
        List list = new ArrayList();
        SimpleDateFormat sdfSQL = new SimpleDateFormat(App.getResourceString(R.string.format_date), Locale.getDefault());

        StringBuilder sql = new StringBuilder();

        // clientId is a long, so appending it adds only digits. The cutoff is midnight today: an
        // entry due yesterday qualifies, and one due today does not. No status filter is applied,
        // so every earlier-due entry of the client is listed.
        sql.append("    CLIENTEID = ")
                .append(clientId);
        sql.append("    AND DATAPREVISTA < '")
                .append(sdfSQL.format(new Date()))
                .append(" 00:00:00'");

        GenericRawResults<String[]> rawResults = queryRaw(
                "SELECT"
                + "    DATAPREVISTA,"
                + "    NFNUMERO,"
                + "    ITEM,"
                + "    NFSERIE,"
                + "    PEDENTECHEQUE,"
                + "    CODFORMAPAGTIPOPREVISTO,"
                + "    VALORPREVISTO,"
                + "    VALORMULTA,"
                + "    VALORMORADIARIA,"
                + "    CODFORMAPAGTIPOPREVISTO,"
                + "    CODFORMAPAGPREVISTA,"
                + "    FINANCEIROID,"
                + "    NOME,"
                + "    TIPGRUPOID,"
                + "    DATAEMISSAO,"
                + "    FEITO_PRE_ACERTO"
                + " FROM TBFIN WHERE"
                + sql.toString()
                + " ORDER BY DATAPREVISTA"
        );

        if (rawResults != null) {
            // One formatter is reused for every row. It parses with the date-without-time
            // resource, a separate resource from the one used to build the cutoff.
            SimpleDateFormat sdf = new SimpleDateFormat(App.getResourceString(R.string.format_date_without_time), Locale.getDefault());

            for (String[] resultColumns : rawResults.getResults()) {

                // All sixteen selected columns are read by index, so shorter rows are skipped.
                if (resultColumns==null || resultColumns.length<16) {
                    continue;
                }

                TBFIN item = new TBFIN();
                // CLIENTEID is not among the selected columns, so it is taken from the argument.
                item.setCLIENTEID(clientId);

                try {
                    if(!TextUtils.isEmpty(resultColumns[0])) {
                        item.setDATAPREVISTA(sdf.parse(resultColumns[0]));
                    }
                } catch (ParseException e) {
                    AppLogger.logDebug("Erro em TBFINDao ao converter DATAPREVISTA '" + resultColumns[0] + "'.");
                }

                item.setNFNUMERO(resultColumns[1]);
                // Numeric cells go through fallbacks of 0 or 0.0, so an empty or unparsable cell
                // becomes zero instead of aborting the list.
                item.setITEM(FormatUtils.parseLongOr(resultColumns[2], 0L));
                item.setNFSERIE(resultColumns[3]);
                item.setPEDENTECHEQUE(FormatUtils.parseBooleanFlag(resultColumns[4]));
                item.setCODFORMAPAGTIPOPREVISTO(FormatUtils.parseLongOr(resultColumns[5], 0L));
                item.setVALORPREVISTO(FormatUtils.parseDoubleOr(resultColumns[6], 0.0));
                item.setVALORMULTA(FormatUtils.parseDoubleOr(resultColumns[7], 0.0));
                item.setVALORMORADIARIA(FormatUtils.parseDoubleOr(resultColumns[8], 0.0));
                // Index 9 selects CODFORMAPAGTIPOPREVISTO a second time, so this sets the same
                // field as index 5 again.
                item.setCODFORMAPAGTIPOPREVISTO(FormatUtils.parseLongOr(resultColumns[9], 0L));
                item.setCODFORMAPAGPREVISTA(FormatUtils.parseLongOr(resultColumns[10], 0L));
                item.setFINANCEIROID(FormatUtils.parseLongOr(resultColumns[11], 0L));
                item.setNOME(resultColumns[12]);
                item.setTIPGRUPOID(FormatUtils.parseLongOr(resultColumns[13], 0L));
                try {
                    if(!TextUtils.isEmpty(resultColumns[14])) {
                        item.setDATAEMISSAO(sdf.parse(resultColumns[14]));
                    }
                } catch (ParseException e) {
                    AppLogger.logDebug("Erro em TBFINDao ao converter DATAEMISSAO '" + resultColumns[14] + "'.");
                }
                item.setFEITO_PRE_ACERTO(FormatUtils.parseBooleanFlag(resultColumns[15]));

                list.add(item);
            }
        }

        return list;
    }

    /**
     * Sums VALORPREVISTO over the client's status-1 entries, optionally only those due before
     * midnight today. Status 32 is not counted here, unlike in listOpenByClient.
     */
    public double sumOpenValue(long clientId, boolean onlyOverdue) throws SQLException {
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT")
                .append("   SUM(VALORPREVISTO) AS VALDP")
                .append(" FROM TBFIN")
                .append(" WHERE")
                .append("   CODFINANCEIROSTATUS = 1")
                .append("   AND CLIENTEID = ").append(clientId);

        if(onlyOverdue) {
            SimpleDateFormat sdfSQL = new SimpleDateFormat(App.getResourceString(R.string.format_date), Locale.getDefault());
            sql.append(" \t\tAND DATAPREVISTA < '")
                    .append(sdfSQL.format(new Date()))
                    .append(" 00:00:00'");
        }

        GenericRawResults<String[]> rawResults = queryRaw(
                sql.toString()
        );

        if (rawResults != null) {
            for (String[] resultColumns : rawResults.getResults()) {
                if (resultColumns==null || resultColumns.length<1) {
                    continue;
                }

                // SUM over no matching rows yields NULL, so the cell is empty and the method falls
                // through to return 0. Otherwise the first row's sum is parsed and returned.
                if(!TextUtils.isEmpty(resultColumns[0])) {
                    return FormatUtils.parseDoubleOr(resultColumns[0], 0.0);
                }
            }
        }

        return 0;
    }

}
