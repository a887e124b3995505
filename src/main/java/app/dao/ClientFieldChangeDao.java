/*
 * Reads the pending per-field changes for one client from TBCLIALTCAM. Two methods run raw SQL
 * that selects the rows with ATUALIZAR true for a given CLIENTEIDID. One returns just the CODCAMPO
 * codes; the other builds unsaved TBCLIALTCAM objects carrying the code and the INFNOVA value.
 * findByClientAndField fetches one full row by client and field code through the query builder.
 */
package app.dao;

import app.db.BaseDao;
import app.util.FormatUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.lorrevio.erp.db.model.TBCLIALTCAM;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClientFieldChangeDao extends BaseDao<TBCLIALTCAM, Long> {

    private static ClientFieldChangeDao staticInstance;

    private ClientFieldChangeDao() throws SQLException {
        super(TBCLIALTCAM.class);
    }

    public synchronized static ClientFieldChangeDao getInstance() throws SQLException {

        if (staticInstance == null) {
            staticInstance = new ClientFieldChangeDao();
        }

        return staticInstance;
    }

    /**
     * Returns the Integer codes in the order the query yields them, or an empty list when nothing
     * is pending.
     */
    public List findPendingFieldCodes(long idClientTmp) throws SQLException {

        List<Integer> listCodCampo = new ArrayList<>();

        // ATUALIZAR stands alone as a condition, so rows match when that column evaluates as true.
        // The client id is appended as a numeric literal, so it needs no quoting.
        StringBuilder stringBuilder = new StringBuilder()
                .append(" SELECT")
                .append(" CODCAMPO")
                .append(" FROM TBCLIALTCAM")
                .append(" WHERE")
                .append(" ATUALIZAR")
                .append("    AND CLIENTEIDID = ").append(idClientTmp);

        GenericRawResults<String[]> rawResult = queryRaw(stringBuilder.toString());

        if (rawResult != null) {
            for (String[] stringArray : rawResult.getResults()) {
                if (stringArray != null && stringArray.length > 0) {
                    // Integer.valueOf throws NumberFormatException when a code comes back null or
                    // non-numeric, which ends the whole call.
                    listCodCampo.add(Integer.valueOf(stringArray[0]));
                }
            }
        }

        return listCodCampo;
    }

    /**
     * Returns the first row that matches both the client and the field code, or null when there is
     * none.
     */
    public TBCLIALTCAM findByClientAndField(long idClientTmp, int codCampo) throws SQLException {

        return queryBuilder().where()
                .eq("CLIENTEIDID", idClientTmp)
                .and()
                .eq("CODCAMPO", codCampo)
                .queryForFirst();
    }

    public List findPendingChanges(long idClientTmp) throws SQLException {

        List<TBCLIALTCAM> listCLIALTCAM = new ArrayList<>();

        StringBuilder stringBuilder = new StringBuilder()
                .append("SELECT")
                .append("\t\tTBCLIALTCAM.CODCAMPO,")
                .append("\t\tTBCLIALTCAM.INFNOVA")
                .append(" FROM TBCLIALTCAM")
                .append(" WHERE")
                .append("\t\tTBCLIALTCAM.ATUALIZAR")
                .append("\t\tAND TBCLIALTCAM.CLIENTEIDID = ").append(idClientTmp);

        GenericRawResults<String[]> rawResult = queryRaw(stringBuilder.toString());

        if (rawResult != null) {
            for (String[] stringArray : rawResult.getResults()) {

                // Rows with fewer than two columns are skipped, because both CODCAMPO and INFNOVA
                // are read by position.
                if (stringArray == null || stringArray.length < 2) {
                    continue;
                }

                // These objects are built here, not loaded from the table. Only CLIENTEIDID,
                // CODCAMPO and INFNOVA are set, and every other field keeps its default.
                TBCLIALTCAM clialtcam = new TBCLIALTCAM();
                clialtcam.setCLIENTEIDID(idClientTmp);
                clialtcam.setCODCAMPO(FormatUtils.parseInt(stringArray[0]));
                clialtcam.setINFNOVA(stringArray[1]);
                listCLIALTCAM.add(clialtcam);
            }
        }

        return listCLIALTCAM;
    }
}
