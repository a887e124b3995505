/*
 * Deletes inactive TBPDTFAM rows and lists the active product families a seller may see. When the
 * seller's VERGRUPOS is 2, families are reached through their TBPDTLINFAM lines that are linked to
 * the seller by active TBVENSGP rows. Any other value lists every active family.
 */
package app.dao;

import app.db.BaseDao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBPDTFAM;
import com.lorrevio.erp.db.model.TBVEN;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProductFamilyDao extends BaseDao
{
	private static ProductFamilyDao dao;
	
	
	private ProductFamilyDao() throws SQLException
	{
		super( TBPDTFAM.class );
	}
	
	
	public static synchronized ProductFamilyDao getInstance() throws SQLException 
	{
		if ( dao == null )
		{
			dao = new ProductFamilyDao();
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
	 * Returns active families as TBPDTFAM objects with only the id, the description and ATIVO set,
	 * sorted by ORD and then DSCPRODFAM.
	 */
	public List findFamilies( TBVEN seller ) throws SQLException
	{
		List list = new ArrayList();
		
		StringBuilder sSql = new StringBuilder();

		sSql.append(" SELECT");
		sSql.append("    TBPDTFAM.PRODUTOFAMILIAID,");
		sSql.append("    TBPDTFAM.DSCPRODFAM");
		sSql.append(" FROM TBPDTFAM");
		
		// Under VERGRUPOS 2, a family whose two lines are both assigned to the seller joins twice.
		// The GROUP BY below folds those duplicates into one row.
		if ( seller.getVERGRUPOS() == 2 )
		{
			sSql.append(" INNER JOIN TBPDTLINFAM ON TBPDTFAM.PRODUTOFAMILIAID = TBPDTLINFAM.PRODUTOFAMILIAID");
			sSql.append(" INNER JOIN TBVENSGP ON TBVENSGP.PRODUTOLINHAID = TBPDTLINFAM.PRODUTOLINHAID");
			sSql.append(" WHERE");
			sSql.append("    TBPDTFAM.ATIVO");
			sSql.append("    AND TBVENSGP.ATIVO");
			sSql.append("    AND TBVENSGP.CODVEND = " + seller.getCODVEND() );
		}
		else
		{
			sSql.append(" WHERE");
			sSql.append("    TBPDTFAM.ATIVO");
		}
		
		// ORD is included in the GROUP BY so that the ORDER BY can use it.
		sSql.append(" GROUP BY TBPDTFAM.PRODUTOFAMILIAID, TBPDTFAM.DSCPRODFAM, TBPDTFAM.ORD");
		sSql.append(" ORDER BY TBPDTFAM.ORD, TBPDTFAM.DSCPRODFAM");
	           
	    GenericRawResults<String[]> genericRawResults = queryRaw( sSql.toString() );
	    
		TBPDTFAM productFamily;

		if ( genericRawResults != null )
		{
			for ( String[] resultArray : (List<String[]>)genericRawResults.getResults() )
			{				
				if ( ( resultArray != null ) && ( resultArray.length >= 2 ) )
				{
					productFamily = new TBPDTFAM();
					
	                // A null or non-numeric id throws NumberFormatException and ends the whole
	                // call.
	                productFamily.setPRODUTOFAMILIAID(     Long.valueOf( resultArray[ 0 ] ) );
	                productFamily.setDSCPRODFAM(     resultArray[ 1 ] );
	                // Set to true because the WHERE clause returns only active families.
	                productFamily.setATIVO( true );
	                
	                list.add( productFamily );
				}
			}
		}

		return list;
	}	
}
