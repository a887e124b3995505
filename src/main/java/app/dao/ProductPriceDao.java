/*
 * Holds TBPDTPREUF rows per product and UF. It deletes all rows of a product and finds a product's
 * row for the client's state.
 */
package app.dao;

import app.db.BaseDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDTPREUF;

import java.sql.SQLException;

public class ProductPriceDao extends BaseDao 
{
	private static ProductPriceDao dao;
	
	
	private ProductPriceDao() throws SQLException
	{
		super( TBPDTPREUF.class );
	}
	
	
	public static synchronized ProductPriceDao getInstance() throws SQLException 
	{
		if ( dao == null )
		{
			dao = new ProductPriceDao();
		}
		
		return dao;
	}
	
	
	/**
	 * Deletes every row of codProd, whatever its UF.
	 */
	public void deleteByProduct( String codProd ) throws SQLException
	{
		DeleteBuilder db = deleteBuilder();
		
		db.where().eq( "CODPROD", codProd );
		
		db.delete();
	}

	
	/**
	 * Takes the UF from the client's ENDUF1. Returns the first matching row, or null when the
	 * product has no row for that UF.
	 */
	public TBPDTPREUF findByProductAndState( TBPDT produto, TBCLI cliente ) throws SQLException 
	{
	    QueryBuilder qb = queryBuilder();
	    
	    qb.where().eq(    "CODPROD", produto.getCODPROD() ).and().
 			   eq(    "UF",       cliente.getENDUF1() );
	    
	    return (TBPDTPREUF)qb.queryForFirst();
	}	
	
}
