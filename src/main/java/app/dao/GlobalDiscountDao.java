/*
 * Singleton DAO over TBDESCGLOBAL that removes inactive rows and finds the active row with the
 * smallest DESCONTO that is not below a given discount.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import app.db.BaseDao;
import com.lorrevio.erp.db.model.TBDESCGLOBAL;

import java.sql.SQLException;

public class GlobalDiscountDao extends BaseDao {

    private static GlobalDiscountDao instance;

    public synchronized static GlobalDiscountDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new GlobalDiscountDao();
        }
        return instance;
    }

    private GlobalDiscountDao() throws SQLException {
        super(TBDESCGLOBAL.class);
    }

    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBDESCGLOBAL, Long> deleteBuilder = this.deleteBuilder();
        Where where = deleteBuilder.where();
        where.eq("ATIVO", false);
        deleteBuilder.delete();
    }

    /**
     * Sorting DESCONTO ascending and filtering on DESCONTO >= discount makes the first row the
     * nearest tier at or above the input. With active tiers 5, 10 and 15 and a discount of 7, the
     * result is the 10 row. A discount above every tier returns null.
     */
    public TBDESCGLOBAL findFirstByMinDiscount(double discount) throws SQLException {
        QueryBuilder<TBDESCGLOBAL, Long> builder = this.queryBuilder();
        builder.orderBy("DESCONTO", true);
        Where where = builder.where();
        where.eq("ATIVO", true);
        where.and();
        where.ge("DESCONTO", discount);
        return builder.queryForFirst();
    }

}
