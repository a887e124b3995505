/*
 * Removes all TBPDTLINFAM links between product lines and one family, through one shared, lazily
 * created instance.
 */
package app.dao;

import app.db.BaseDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBPDTLINFAM;

import java.sql.SQLException;

public class ProductLineFamilyDao extends BaseDao
{
	private static ProductLineFamilyDao dao;
	
	
	private ProductLineFamilyDao() throws SQLException
	{
		super( TBPDTLINFAM.class );
	}
	
	
	public static synchronized ProductLineFamilyDao getInstance() throws SQLException 
	{
		if ( dao == null )
		{
			dao = new ProductLineFamilyDao();
		}
		
		return dao;
	}
	

	
	/**
	 * Deletes every TBPDTLINFAM row with this PRODUTOFAMILIAID. The TBPDTLIN and TBPDTFAM rows
	 * themselves are not touched by this statement.
	 */
	public void deleteByFamily( long familyId ) throws SQLException 
	{
		DeleteBuilder qb = deleteBuilder();
			
		qb.where().eq( "PRODUTOFAMILIAID", familyId );
		
		qb.delete();
	}
}
