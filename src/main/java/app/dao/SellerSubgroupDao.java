/*
 * Singleton DAO over TBVENSGP whose only operation removes rows flagged inactive.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import app.db.BaseDao;
import com.lorrevio.erp.db.model.TBVENSGP;

import java.sql.SQLException;

public class SellerSubgroupDao extends BaseDao {

    private static SellerSubgroupDao instance;

    public synchronized static SellerSubgroupDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new SellerSubgroupDao();
        }
        return instance;
    }

    private SellerSubgroupDao() throws SQLException {
        super(TBVENSGP.class);
    }

    /**
     * One DELETE removes every row with ATIVO false; rows with ATIVO true stay.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBVENSGP, Long> deleteBuilder = this.deleteBuilder();
        Where where = deleteBuilder.where();
        where.eq("ATIVO", false);
        deleteBuilder.delete();
    }

}
