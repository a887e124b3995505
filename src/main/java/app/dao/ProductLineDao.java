/*
 * Deletes inactive TBPDTLIN rows and lists the active product lines in one family that a seller
 * may see. Lines are tied to families through TBPDTLINFAM. When the seller's VERGRUPOS is 2, only
 * lines that active TBVENSGP rows also assign to that seller are returned.
 */
package app.dao;

import app.db.BaseDao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBPDTLIN;
import com.lorrevio.erp.db.model.TBVEN;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProductLineDao extends BaseDao
{
	private static ProductLineDao dao;
	
	
	private ProductLineDao() throws SQLException
	{
		super( TBPDTLIN.class );
	}
	
	
	public static synchronized ProductLineDao getInstance() throws SQLException 
	{
		if ( dao == null )
		{
			dao = new ProductLineDao();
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
	 * Returns TBPDTLIN objects with only the id and the description set, ordered by ORD and then
	 * DSCPRODLIN. The list is empty when the family has no active lines.
	 */
	public List findLines( TBVEN seller, long familyId ) throws SQLException
	{
		List list = new ArrayList();
		
		StringBuilder sSql = new StringBuilder();

		sSql.append( " SELECT" );
		sSql.append( "    TBPDTLIN.PRODUTOLINHAID," );
		sSql.append( "    TBPDTLIN.DSCPRODLIN" );
		sSql.append( " FROM TBPDTLIN" );
	    // This is an inner join, so a line that is linked to no family never appears.
	    sSql.append( " INNER JOIN TBPDTLINFAM ON TBPDTLIN.PRODUTOLINHAID = TBPDTLINFAM.PRODUTOLINHAID" );

	    // Both branches filter on familyId and on the line being active. VERGRUPOS 2 adds the
	    // active TBVENSGP check for this seller's CODVEND.
	    if ( seller.getVERGRUPOS() == 2 )
		{
	    	sSql.append( " INNER JOIN TBVENSGP ON TBVENSGP.PRODUTOLINHAID = TBPDTLINFAM.PRODUTOLINHAID " );
			sSql.append( " WHERE" );
			sSql.append( "    TBPDTLIN.ATIVO" );
			sSql.append( "    AND TBVENSGP.ATIVO" );
			sSql.append( "    AND TBVENSGP.CODVEND = " + seller.getCODVEND() );
			sSql.append( "    AND TBPDTLINFAM.PRODUTOFAMILIAID = " + familyId );
		}
		else
		{
			sSql.append( " WHERE" );
			sSql.append( "    TBPDTLIN.ATIVO" );
			sSql.append( "    AND TBPDTLINFAM.PRODUTOFAMILIAID = " + familyId );
		}
		
		sSql.append( " ORDER BY TBPDTLIN.ORD, TBPDTLIN.DSCPRODLIN");
	           
	    GenericRawResults<String[]> genericRawResults = queryRaw( sSql.toString() );
	    
		TBPDTLIN productLine;
		
		if ( genericRawResults != null )
		{
			for ( String[] resultArray : (List<String[]>)genericRawResults.getResults() )
			{				
				if ( ( resultArray != null ) && ( resultArray.length >= 2 ) )
				{
					productLine = new TBPDTLIN();
					
	                // A null or non-numeric id throws NumberFormatException and ends the whole
	                // call.
	                productLine.setPRODUTOLINHAID( Long.valueOf( resultArray[ 0 ] ) );
	                productLine.setDSCPRODLIN( resultArray[ 1 ] );
	                
	                list.add( productLine );
				}
			}
		}

		return list;
	}
}
