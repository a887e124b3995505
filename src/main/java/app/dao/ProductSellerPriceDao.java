/*
 * Looks up the TBPDT_TP row for a product under a seller's price table, through one shared, lazily
 * created instance.
 */
package app.dao;

import app.db.BaseDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDT_TP;
import com.lorrevio.erp.db.model.TBVEN_TP;

import java.sql.SQLException;

public class ProductSellerPriceDao extends BaseDao
{
	private static ProductSellerPriceDao dao;
	
	
	private ProductSellerPriceDao() throws SQLException
	{
		super( TBPDT_TP.class );
	}
	
	
	public static synchronized ProductSellerPriceDao getInstance() throws SQLException 
	{
		if ( dao == null )
		{
			dao = new ProductSellerPriceDao();
		}
		
		return dao;
	}
	
	
    /**
     * CODVEND, UNEGID and TABELAID from noPrice and CODPROD from produto must all match. Returns
     * the first such row, or null when none exists. Neither argument may be null.
     */
    public TBPDT_TP findBySellerAndProduct( TBVEN_TP noPrice, TBPDT produto ) throws SQLException 
    {
		QueryBuilder<TBPDT_TP, Long> qb = queryBuilder();
		
    	qb.where().
		eq( "CODVEND",   noPrice.getCODVEND() ).and().
		eq( "UNEGID",    noPrice.getUNEGID() ).and().
		eq( "TABELAID",  noPrice.getTABELAID() ).and().
		eq( "CODPROD",   produto.getCODPROD() );
    	
        return (TBPDT_TP) qb.queryForFirst();
    }
}
