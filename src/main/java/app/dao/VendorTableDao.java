/*
 * Works on TBVEN_TP rows keyed by CODVEND with UNEGID and TABELAID values. It deletes inactive
 * rows, finds one row by all three keys, and lists a vendor's rows ordered by DSCTABPRE. The
 * instance is shared and created lazily.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorrevio.erp.db.model.TBVEN_TP;

import app.db.BaseDao;

import java.sql.SQLException;
import java.util.List;

public class VendorTableDao extends BaseDao {

    private static VendorTableDao instance;

    private VendorTableDao() throws SQLException {
        super(TBVEN_TP.class);
    }

    public synchronized static VendorTableDao getInstance() throws SQLException {
        if(instance == null) {
            instance = new VendorTableDao();
        }
        return instance;
    }

    /**
     * Removes every row whose ATIVO flag is false in a single delete statement.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder db = deleteBuilder();
        Where w = db.where();
        w.eq("ATIVO", false);
        db.delete();
    }

    /**
     * Returns null without querying when either id is null. Otherwise it returns the first row
     * matching all three columns, or null when none match.
     */
    public TBVEN_TP findByVendorTable(long codvend, Long unegID, Long tabelaID) throws SQLException {
        if(unegID != null && tabelaID != null) {
            return (TBVEN_TP) queryBuilder()
                    .where()
                        .eq("CODVEND", codvend)
                        .and()
                        .eq("UNEGID", unegID)
                        .and()
                        .eq("TABELAID", tabelaID)
                    .queryForFirst();
        }

        return null;
    }

    public List findByVendor(long codvend) throws SQLException {
        return queryBuilder()
                .orderBy("DSCTABPRE", true)
                .where()
                .eq("CODVEND", codvend)
                .query();
    }

}
