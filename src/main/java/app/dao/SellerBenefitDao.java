/*
 * Singleton DAO over TBVENBEM whose only operation clears all rows for one seller code.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import app.db.BaseDao;
import com.lorrevio.erp.db.model.TBVENBEM;

import java.sql.SQLException;

public class SellerBenefitDao extends BaseDao {

    private static SellerBenefitDao instance;

    public synchronized static SellerBenefitDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new SellerBenefitDao();
        }
        return instance;
    }

    private SellerBenefitDao() throws SQLException {
        super(TBVENBEM.class);
    }

    /**
     * Deletes every TBVENBEM row with this CODVEND in one statement, whether active or not; a code
     * with no rows deletes nothing.
     */
    public void deleteByCode(long codvend) throws SQLException {
        DeleteBuilder<TBVENBEM, Long> deleteBuilder = this.deleteBuilder();
        Where where = deleteBuilder.where();
        where.eq("CODVEND", codvend);
        deleteBuilder.delete();
    }
}
