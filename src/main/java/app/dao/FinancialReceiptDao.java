/*
 * Reads TBFIN_REC receipt rows tied to one TBFIN entry by the pair FINANCEIROID and ITEM. It sums
 * their VALOR, checks whether any exist and lists them, and it also lists rows whose ENVIADO flag
 * is false. One shared instance is created lazily by the synchronized getInstance.
 */
package app.dao;

import com.j256.ormlite.dao.GenericRawResults;
import com.lorrevio.erp.db.model.TBFIN;
import com.lorrevio.erp.db.model.TBFIN_REC;

import app.db.BaseDao;
import app.util.FormatUtils;

import java.sql.SQLException;
import java.util.List;

public class FinancialReceiptDao extends BaseDao {

    private static FinancialReceiptDao instance;

    private FinancialReceiptDao() throws SQLException {
        super(TBFIN_REC.class);
    }

    public synchronized static FinancialReceiptDao getInstance() throws SQLException {
        if(instance == null) {
            instance = new FinancialReceiptDao();
        }

        return instance;
    }

    public double sumReceived(TBFIN tbfin) throws SQLException {
        GenericRawResults<String[]> rawResults = queryRaw(
                " SELECT"
                +  "   SUM(VALOR)"
                + " FROM TBFIN_REC WHERE"
                + "   FINANCEIROID = " + tbfin.getFINANCEIROID()
                + "   AND ITEM = " + tbfin.getITEM()
        );

        if (rawResults != null) {
            // SUM always returns one row, whose cell is NULL when no receipts match; that cell is
            // passed to parseDoubleOr with a 0.0 fallback.
            return FormatUtils.parseDoubleOr(rawResults.getFirstResult()[0], 0.0);
        }

        return 0.0;
    }

    public boolean exists(TBFIN tbfin) throws SQLException {
        // Counts matching rows instead of loading them; the result is true when at least one
        // receipt has the same FINANCEIROID and ITEM.
        return queryBuilder()
                .where()
                .eq("FINANCEIROID", tbfin.getFINANCEIROID())
                .and()
                .eq("ITEM", tbfin.getITEM())
                .countOf() > 0;
    }

    public List listFor(TBFIN tbfin) throws SQLException {
        return queryBuilder()
                .where()
                .eq("FINANCEIROID", tbfin.getFINANCEIROID())
                .and()
                .eq("ITEM", tbfin.getITEM())
                .query();
    }

    public List listUnsent() throws SQLException {
        return queryBuilder()
                .where()
                .eq("ENVIADO", false)
                .query();
    }

}
