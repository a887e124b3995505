/*
 * Data access for TBRDV rows through one lazily created instance. findLastId and findAll read by
 * descending RDVID. findNotSent runs raw SQL for the rows with ENVIADO 0 and turns each one into a
 * string-based ERPMTSPDARDV. It reformats the two date columns from stored timestamp text into the
 * app's date-only format.
 */
package app.dao;

import app.db.BaseDao;
import app.util.AppLogger;
import app.util.DateUtils2;

import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ERPMTSPDARDV;
import com.lorrevio.erp.db.model.TBRDV;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RdvDao extends BaseDao<TBRDV, Long> {

    private static RdvDao staticInstance;

    private RdvDao() throws SQLException {
        super(TBRDV.class);
    }

    public synchronized static RdvDao getInstance() throws SQLException {

        if (staticInstance == null) {
            staticInstance = new RdvDao();
        }

        return staticInstance;
    }

    public long findLastId() throws SQLException {

        // Highest RDVID first, so the first row is the latest one. An empty table gives 0.
        TBRDV rdv = queryBuilder()
                .orderBy("RDVID", false)
                .queryForFirst();

        return rdv == null ? 0 : rdv.getRDVID();
    }

    public List findAll() throws SQLException {

        return queryBuilder()
                .orderBy("RDVID", false)
                .query();
    }

    public List findNotSent() throws SQLException {

        // The column order here fixes the array indexes read below, from 0 for RDVID through 5 for
        // OBSERVACOES.
        StringBuilder stringBuilder = new StringBuilder()
                .append("SELECT")
                .append("    RDVID,")
                .append("    DATACAD,")
                .append("    DATA,")
                .append("    CODPLANOCONTAS,")
                .append("    VALOR,")
                .append("    OBSERVACOES")
                .append(" FROM TBRDV")
                .append(" WHERE")
                .append("    ENVIADO = 0");

        List<ERPMTSPDARDV> listRdv = new ArrayList<>();

        GenericRawResults<String[]> rawResult = queryRaw(stringBuilder.toString());

        if (rawResult != null) {

            // Built once per call from a string resource, using the device's default locale. It is
            // the output format for both dates.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(App.getStringResource(R.string.format_date_only_simple), Locale.getDefault());

            for (String[] stringArray : rawResult.getResults()) {

                if (stringArray == null) {
                    continue;
                }

                ERPMTSPDARDV rdv = new ERPMTSPDARDV();
                rdv.setRDVID(stringArray[0]);

                try {
                    String dateStr = stringArray[1];

                    // Empty values, and any value containing 9999, are left unset instead of being
                    // parsed.
                    if (!TextUtils.isEmpty(dateStr) && !dateStr.contains("9999")) {
                        Date dateConverted = DateUtils2.parseDate("yyyy-MM-dd HH:mm:ss.SSS", dateStr);
                        rdv.setDATACAD(simpleDateFormat.format(dateConverted));
                    }
                } catch (Throwable e) {
                    // Any failure, a parse error included, is logged and leaves DATACAD unset. The
                    // row is still added.
                    AppLogger.logException("Erro em TBRDVDao ao converter DATACAD '" + stringArray[1] + "'.", e);
                }

                try {
                    String dateStr = stringArray[2];

                    if (!TextUtils.isEmpty(dateStr) && !dateStr.contains("9999")) {
                        Date dateConverted = DateUtils2.parseDate("yyyy-MM-dd HH:mm:ss.SSS", dateStr);
                        rdv.setDATA(simpleDateFormat.format(dateConverted));
                    }
                } catch (Throwable e) {
                    // Same handling as DATACAD: the failure is logged, DATA stays unset, and the
                    // row is kept.
                    AppLogger.logException("Erro em TBRDVDao ao converter DATA '" + stringArray[2] + "'.", e);
                }

                // The remaining columns are copied as raw strings with no conversion. They sit
                // outside any try block, so a row shorter than six columns throws out of the whole
                // method.
                rdv.setCODPLANOCONTAS(stringArray[3]);
                rdv.setVALOR(stringArray[4]);
                rdv.setOBSERVACOES(stringArray[5]);

                listRdv.add(rdv);
            }
        }

        return listRdv;
    }
}
