/*
 * Singleton DAO over TBVENDCOMXDESC with a single lookup by PRODUTOLINHAID.
 */
package app.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorrevio.erp.db.model.TBVENDCOMXDESC;
import app.db.BaseDao;

import java.sql.SQLException;
import java.util.List;

public class SellerCommissionDiscountDao extends BaseDao {

    private static SellerCommissionDiscountDao instance;

    public synchronized static SellerCommissionDiscountDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new SellerCommissionDiscountDao();
        }
        return instance;
    }

    private SellerCommissionDiscountDao() throws SQLException {
        super(TBVENDCOMXDESC.class);
    }

    /**
     * Returns all rows for the product line with no ordering applied, so callers that need a
     * sequence must sort the list themselves. A line with no rows gives an empty list.
     */
    public List<TBVENDCOMXDESC> listByProductLine(long productLineId) throws SQLException {
        QueryBuilder<TBVENDCOMXDESC, Long> builder = queryBuilder();
        Where where = builder.where();
        where.eq("PRODUTOLINHAID", productLineId);
        return builder.query();
    }

}
