/*
 * Singleton DAO over TBVENGP that removes inactive rows and lists the active rows of the current
 * seller.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorrevio.erp.App;
import app.db.BaseDao;
import com.lorrevio.erp.db.model.TBVENGP;

import java.sql.SQLException;
import java.util.List;

public class SellerGroupDao extends BaseDao {

    private static SellerGroupDao instance;

    public synchronized static SellerGroupDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new SellerGroupDao();
        }
        return instance;
    }

    private SellerGroupDao() throws SQLException {
        super(TBVENGP.class);
    }

    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBVENGP, Long> deleteBuilder = this.deleteBuilder();
        Where where = deleteBuilder.where();
        where.eq("ATIVO", false);
        deleteBuilder.delete();
    }

    /**
     * Filters by the CODVEND of App.getSeller(), so a seller must be set before the call. Returns
     * only rows with ATIVO true, in no fixed order, or an empty list.
     */
    public List<TBVENGP> listActiveBySeller() throws SQLException {
        QueryBuilder<TBVENGP, Long> builder = queryBuilder();
        Where where = builder.where();
        where.eq("CODVEND", App.getSeller().getCODVEND());
        where.and();
        where.eq("ATIVO", true);
        return builder.query();
    }
}
