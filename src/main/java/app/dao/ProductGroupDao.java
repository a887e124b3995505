/*
 * Deletes inactive TBPDTGP rows and lists a product's active ones, through one shared, lazily
 * created instance.
 */
package app.dao;

import app.db.BaseDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDTGP;

import java.sql.SQLException;
import java.util.List;

public class ProductGroupDao extends BaseDao
{
	private static ProductGroupDao dao;
	
	
	private ProductGroupDao() throws SQLException
	{
		super( TBPDTGP.class );
	}
	
	
	public static synchronized ProductGroupDao getInstance() throws SQLException 
	{
		if ( dao == null )
		{
			dao = new ProductGroupDao();
		}
		
		return dao;
	}

	
	public void deleteInactive() throws SQLException 
	{
		DeleteBuilder qb = deleteBuilder();
			
		qb.where().eq( "ATIVO", false );
		
		qb.delete();
	}
	
	
	/**
	 * Matches on produto's CODPROD, so produto must not be null. Inactive rows are left out, and
	 * the result has no set order.
	 */
	public List findByProduct( TBPDT produto ) throws SQLException 
	{
	    QueryBuilder qb = queryBuilder();
	    
	    qb.where().eq( "CODPROD", produto.getCODPROD() ).and().eq( "ATIVO", true );
	    
	    List list = qb.query();
	    
	    return list;
	}	
}
