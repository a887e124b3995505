/*
 * Singleton DAO over TBVENPCOESP, whose rows are matched by seller code CODVEND and product code
 * CODPROD. It offers a delete by seller and a lookup of one seller–product row.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import app.db.BaseDao;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBVEN;
import com.lorrevio.erp.db.model.TBVENPCOESP;

import java.sql.SQLException;

public class SellerProductPriceDao extends BaseDao {

    private static SellerProductPriceDao instance;

    public synchronized static SellerProductPriceDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new SellerProductPriceDao();
        }
        return instance;
    }

    private SellerProductPriceDao() throws SQLException {
        super(TBVENPCOESP.class);
    }

    /**
     * Removes every TBVENPCOESP row of the seller code in one DELETE.
     */
    public void deleteBySeller(long sellerCode) throws SQLException {
        DeleteBuilder<TBVENPCOESP, Long> builder = this.deleteBuilder();
        Where where = builder.where();
        where.eq("CODVEND", sellerCode);
        builder.delete();
    }

    /**
     * Returns the row that matches both the seller's CODVEND and the product's CODPROD, or null
     * when there is none. The parameters come product first, then seller, and both must be
     * non-null.
     */
    public TBVENPCOESP findBySellerAndProduct(TBPDT product, TBVEN seller) throws SQLException {
        QueryBuilder<TBVENPCOESP, Long> builder = this.queryBuilder();
        Where where = builder.where();
        where.eq("CODVEND", seller.getCODVEND());
        where.and();
        where.eq("CODPROD", product.getCODPROD());
        return builder.queryForFirst();
    }
}
