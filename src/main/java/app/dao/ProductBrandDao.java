/*
 * Deletes inactive TBPDTMAR rows and looks up a brand's DSCMARCA by its id, through one shared,
 * lazily created instance.
 */
package app.dao;

import app.db.BaseDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBPDTMAR;

import java.sql.SQLException;

public class ProductBrandDao extends BaseDao
{
	private static ProductBrandDao dao;
	
	
	private ProductBrandDao() throws SQLException
	{
		super( TBPDTMAR.class );
	}
	
	
	public static synchronized ProductBrandDao getInstance() throws SQLException 
	{
		if ( dao == null )
		{
			dao = new ProductBrandDao();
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
	 * Returns the DSCMARCA of the TBPDTMAR row with id codMarc. It returns null when no row
	 * matches or when the lookup throws SQLException, so callers must handle null.
	 */
	public String findBrandName( long codMarc )
	{
        try
        {
            // getInstance hands back this same shared object once it exists.
            TBPDTMAR productBrand = (TBPDTMAR) getInstance().queryForId( codMarc );
            if ( productBrand != null )
            {
                return productBrand.getDSCMARCA();
            }
        }
        catch (SQLException e)
        {
        }

        return null;
	}
}
