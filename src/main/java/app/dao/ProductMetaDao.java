package app.dao;

import com.lorrevio.erp.db.model.TBMETAPROD;

import app.db.BaseDao;

import java.sql.SQLException;

/**
 * DAO exclusivo de metas de produto.
 */
public class ProductMetaDao extends BaseDao {

    private static ProductMetaDao instance;

    private ProductMetaDao() throws SQLException {
        super(TBMETAPROD.class);
    }

    public static synchronized ProductMetaDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new ProductMetaDao();
        }
        return instance;
    }

    /**
     * true se não há meta para o produto, se a meta não é positiva ou se a
     * quantidade acumulada no mês já a alcançou.
     */
    public boolean isQuotaAvailable(final String code) throws SQLException {
        // The product code is used as the id. With no row the method returns true.
        final TBMETAPROD LO = (TBMETAPROD) queryForId(code);

        if (LO != null) {
            // A QUANT of zero or less skips the monthly sum query and returns true.
            if (LO.getQUANT() > 0) {
                final long moveq = PedidoRetItemDao.getInstance().sumQuantityThisMonth(code);

                // The comparison includes equality, so a monthly total exactly equal to QUANT
                // returns true.
                return moveq >= LO.getQUANT();
            }
        }
        return true;
    }
}
