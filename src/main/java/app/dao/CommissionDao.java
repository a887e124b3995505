/*
 * Reads commission rows from the TBFINCOM table with raw SQL and turns them into display objects.
 * listSummary totals released and blocked amounts per month, and listItems returns one entry per
 * row with its status and dates. Status codes 8 and 16 count as released and 1 and 32 as blocked
 * in both queries. Every column arrives as a string. A number that cannot be parsed falls back to
 * 0.0, and a date that cannot be parsed is logged and left unset. One shared instance is created
 * lazily by getInstance.
 */
package app.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.Comission;
import com.lorrevio.erp.db.model.ComissionItem;
import com.lorrevio.erp.db.model.TBFINCOM;

import app.db.BaseDao;
import app.util.AppLogger;
import app.util.FormatUtils;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommissionDao extends BaseDao {

    private static CommissionDao instance = null;

    private CommissionDao() throws SQLException {
        super(TBFINCOM.class);
    }

    /**
     * synchronized so that two threads calling at once cannot both see null and each build an
     * instance.
     */
    public synchronized static CommissionDao getInstance() throws SQLException {
        if(instance == null) {
            instance = new CommissionDao();
        }

        return instance;
    }

    public List listSummary() throws SQLException {
        List list = new ArrayList();
        StringBuilder sql = new StringBuilder();
        // A released row (status 8 or 16) adds its COMISSAOVALOR to LIBERADO, and a blocked row (1
        // or 32) adds it to BLOQUEADO. DATACOMISSAO is DATAREAL for released rows and DATAPREVISTA
        // for blocked ones, so a row with any other code gets a null date and the WHERE drops it.
        // Grouping by the month-and-year text of that date gives one result row per month, newest
        // first.
        sql.append(" SELECT")
                .append("         SUM(")
                .append("             CASE WHEN (CODFINANCEIROSTATUS = 8 OR CODFINANCEIROSTATUS = 16) THEN COMISSAOVALOR ELSE 0 END")
                .append("         ) AS LIBERADO,")
                .append("         SUM(")
                .append("             CASE WHEN (CODFINANCEIROSTATUS = 1 OR CODFINANCEIROSTATUS = 32) THEN COMISSAOVALOR ELSE 0 END")
                .append("         ) AS BLOQUEADO,")
                .append("         CASE CODFINANCEIROSTATUS")
                .append("             WHEN 8 THEN DATAREAL")
                .append("             WHEN 16 THEN DATAREAL")
                .append("             WHEN 1 THEN DATAPREVISTA")
                .append("             WHEN 32 THEN DATAPREVISTA")
                .append("         END AS DATACOMISSAO")
                .append("   FROM TBFINCOM")
                .append("   WHERE DATACOMISSAO NOT NULL")
                .append("   GROUP BY CAST(strftime('%m%Y', DATACOMISSAO) AS NVARCHAR)")
                .append("   ORDER BY DATACOMISSAO DESC");

        GenericRawResults<String[]> rawResults = queryRaw(
                sql.toString()
        );

        if (rawResults != null) {
            for (String[] resultColumns : rawResults.getResults()) {
                // Rows with fewer than the three selected columns are skipped instead of failing
                // on an index.
                if(resultColumns==null || resultColumns.length<3) {
                    continue;
                }

                // The pattern comes from a string resource, so the DATACOMISSAO text must match it
                // or the date stays unset.
                SimpleDateFormat sdf = new SimpleDateFormat(App.getResourceString(R.string.format_date_without_time), Locale.getDefault());
                Comission o = new Comission();
                o.setValorLiberado(FormatUtils.parseDoubleOr(resultColumns[0], 0.0));
                o.setValorBloqueado(FormatUtils.parseDoubleOr(resultColumns[1], 0.0));

                // An empty date cell leaves the date unset, and a parse failure is only logged;
                // the row is still added with its two sums.
                try {
                    if(!TextUtils.isEmpty(resultColumns[2])) {
                        o.setData(sdf.parse(resultColumns[2]));
                    }
                } catch (ParseException e) {
                    AppLogger.logDebug("Erro em TBFINCOMDao ao converter DATACOMISSAO '" + resultColumns[2] + "'.");
                }

                list.add(o);
            }
        }

        return list;
    }

    public List listItems() throws SQLException {
        List list = new ArrayList();
        StringBuilder sql = new StringBuilder();

        // Codes 8/16 map to 'Liberado' with CODORDER '0', and codes 1/32 map to 'Bloqueado' with
        // '1'. Released rows therefore sort before blocked ones, each group by ascending due date.
        // Any other code gives null for both, and SQLite places nulls first in ascending order.
        sql.append("SELECT")
            .append("    COMISSAOVALOR,")
            .append("    NFNUMERO,")
            .append("    CODGERPEDIDO,")
            .append("    DATAREAL,")
            .append("    DATAPREVISTA,")
            .append("    CASE CODFINANCEIROSTATUS")
            .append("        WHEN 8 THEN 'Liberado'")
            .append("        WHEN 16 THEN 'Liberado'")
            .append("        WHEN 1 THEN 'Bloqueado'")
            .append("        WHEN 32 THEN 'Bloqueado'")
            .append("    END AS STATUS,")
            .append("    CASE CODFINANCEIROSTATUS")
            .append("        WHEN 8 THEN '0'")
            .append("        WHEN 16 THEN '0'")
            .append("        WHEN 1 THEN '1'")
            .append("        WHEN 32 THEN '1'")
            .append("    END AS CODORDER")
            .append("    FROM TBFINCOM")
            .append("    ORDER BY CODORDER, DATAPREVISTA ASC");

        GenericRawResults<String[]> rawResults = queryRaw(
                sql.toString()
        );

        if (rawResults != null) {
            for (String[] resultColumns : rawResults.getResults()) {

                // Indexes 0 to 5 are read below, and CODORDER is used only for ordering, so rows
                // shorter than six columns are skipped.
                if(resultColumns==null || resultColumns.length<6) {
                    continue;
                }

                SimpleDateFormat sdf = new SimpleDateFormat(App.getResourceString(R.string.format_date_without_time), Locale.getDefault());

                ComissionItem o = new ComissionItem();
                o.setValorComissao(FormatUtils.parseDoubleOr(resultColumns[0], 0.0));
                o.setNfNumero(resultColumns[1]);
                o.setCodPedido(FormatUtils.parseLong(resultColumns[2]));
                o.setStatus(resultColumns[5]);
                // Index 4 is DATAPREVISTA, stored as the due date. An empty cell clears it, and a
                // parse failure is only logged.
                try {
                    if(!TextUtils.isEmpty(resultColumns[4])) {
                        o.setDataVencimento(sdf.parse(resultColumns[4]));
                    } else {
                        o.setDataVencimento(null);
                    }
                } catch (ParseException e) {
                    AppLogger.logDebug("Erro em TBFINCOMDao ao converter 4 DATACOMISSAO em item '" + resultColumns[4] + "'.");
                }

                // Index 3 is DATAREAL, stored as the payment date, with the same handling of empty
                // cells and failures.
                try {
                    if(!TextUtils.isEmpty(resultColumns[3])) {
                        o.setDataPagamento(sdf.parse(resultColumns[3]));
                    } else {
                        o.setDataPagamento(null);
                    }
                } catch (ParseException e) {
                    AppLogger.logDebug("Erro em TBFINCOMDao ao converter 3 DATACOMISSAO em item '" + resultColumns[3] + "'.");
                }

                list.add(o);
            }
        }

        return list;
    }

}
