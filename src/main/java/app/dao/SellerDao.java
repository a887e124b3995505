/*
 * Singleton DAO over TBVEN that finds the first usable seller and can zero the current seller's
 * VALORMANGA based on its DATASERVIDOR.
 */
package app.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.TBVEN;
import app.db.BaseDao;
import app.util.DateUtils2;

import java.sql.SQLException;
import java.util.Date;

public class SellerDao extends BaseDao {

    private static SellerDao instance;

    public synchronized static SellerDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new SellerDao();
        }
        return instance;
    }

    private SellerDao() throws SQLException {
        super(TBVEN.class);
    }

    /**
     * Does anything only when parameters exist, the PDAZERAMANGAMES flag is on, and the current
     * seller has a DATASERVIDOR. When daysBetween that date and now is positive, it sets
     * VALORMANGA to 0.0 on the shared in-memory seller and writes that object back with update.
     */
    public void resetExpiredBonus() throws SQLException {
        if (App.getParameters() != null
                && App.getParameters().isPDAZERAMANGAMES()
                && App.getSeller() != null
                && App.getSeller().getDATASERVIDOR() != null) {
            long days = DateUtils2.daysBetween(App.getSeller().getDATASERVIDOR(), new Date());
            if (days > 0) {
                App.getSeller().setVALORMANGA(0.0D);
                this.update(App.getSeller());
            }
        }
    }

    /**
     * Among rows with OK_USE true, returns the one with the lowest CODVEND, or null when none
     * qualifies.
     */
    public TBVEN findFirstActive() throws SQLException {
        QueryBuilder<TBVEN, Long> builder = queryBuilder();
        builder.orderBy("CODVEND", true);
        Where where = builder.where();
        where.eq("OK_USE", true);
        return builder.queryForFirst();
    }

}
