/*
 * Data access for TBPRODCOM rows through one lazily created instance: it purges inactive rows and
 * picks one active combo row for a product by its DESCONTO value.
 */
package app.dao;

import app.db.BaseDao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBPRODCOM;

import java.sql.SQLException;

public class ProductComboDao extends BaseDao<TBPRODCOM, Long> {

    private static ProductComboDao staticInstance;

    private ProductComboDao() throws SQLException {
        super(TBPRODCOM.class);
    }

    public synchronized static ProductComboDao getInstance() throws SQLException {

        if (staticInstance == null) {
            staticInstance = new ProductComboDao();
        }

        return staticInstance;
    }

    public void deleteInactive() throws SQLException {

        DeleteBuilder<TBPRODCOM, Long> deleteBuilder = deleteBuilder();

        deleteBuilder
                .where()
                .eq("ATIVO", false);

        deleteBuilder.delete();
    }

    public TBPRODCOM findBestDiscount(String codProd, double discountMin) throws SQLException {

        // Ascending DESCONTO order combined with the ge bound returns the smallest discount that
        // is not below discountMin, or null if there is none. Example: active rows at 5, 10 and 15
        // with discountMin 8 return the row at 10.
        return queryBuilder()
                .orderBy("DESCONTO", true)
                .where()
                .eq("CODPROD", codProd)
                    .and().eq("ATIVO", true)
                    .and().ge("DESCONTO", discountMin)
                .queryForFirst();
    }
}
