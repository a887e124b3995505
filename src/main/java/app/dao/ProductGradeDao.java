/*
 * Manages TBPDTGRADE rows, which are keyed by String. It deletes inactive rows and finds the
 * active grade rows of a product, either one row by item number or all of them.
 */
package app.dao;

import app.db.BaseDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lorrevio.erp.db.model.TBPDTGRADE;

import java.sql.SQLException;
import java.util.List;

public class ProductGradeDao extends BaseDao<TBPDTGRADE, String> 
{
	private static ProductGradeDao dao;
	
	
	private ProductGradeDao() throws SQLException
	{
		super( TBPDTGRADE.class );
	}
	
	
	public static synchronized ProductGradeDao getInstance() throws SQLException 
	{
		if ( dao == null )
		{
			dao = new ProductGradeDao();
		}
		
		return dao;
	}
	
	
	public void deleteInactive() throws SQLException 
	{
		DeleteBuilder db = deleteBuilder();
		
		db.where().eq( "ATIVO", false );
		
		db.delete();
	}

	
	/**
	 * Returns the first active row matching both CODPROD and NUMITEM, or null when there is none.
	 * No ordering is set, so if several rows match, which one comes first is not fixed.
	 */
	public TBPDTGRADE findByProductAndItem( String codigoProduto, long numeroItem ) throws SQLException 
	{
	    QueryBuilder qb = queryBuilder();
	    
	    qb.where().eq(    "ATIVO",    true ).and().
	    		   eq(    "CODPROD",  codigoProduto ).and().
	    		   eq(    "NUMITEM",  numeroItem );
	    
	    return (TBPDTGRADE)qb.queryForFirst();
	}	
	
	
	/**
	 * Returns all active rows of codigoProduto in no set order, or an empty list when there are
	 * none.
	 */
	public List findAllByProduct( String codigoProduto ) throws SQLException 
	{
	    QueryBuilder qb = queryBuilder();
	    
	    qb.where().eq(    "ATIVO",    true ).and().
	    		   eq(    "CODPROD",  codigoProduto );
	    
		List list = qb.query();

		return list;
	}	
}
