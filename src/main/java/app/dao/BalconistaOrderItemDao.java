/*
 * Deletes TBPEDBAL rows by order and reads the items of closed, unsent TBPED orders that belong to
 * the seller returned by App.getSeller(). findUnsentItems joins TBPEDBAL to TBPED and copies each
 * row's raw string columns into an ERPMTSPDAPEDIDO_BALCONISTA object. findAll is that same query
 * with no order filter.
 */
package app.dao;

import app.db.BaseDao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.ERPMTSPDAPEDIDO_BALCONISTA;
import com.lorrevio.erp.db.model.TBPEDBAL;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BalconistaOrderItemDao extends BaseDao
{
	private static BalconistaOrderItemDao dao;
	
	
	private BalconistaOrderItemDao() throws SQLException
	{
		super( TBPEDBAL.class );
	}
	
	
	public static synchronized BalconistaOrderItemDao getInstance() throws SQLException 
	{
		if ( dao == null )
		{
			dao = new BalconistaOrderItemDao();
		}
		
		return dao;
	}
	
	
	/**
	 * Removes every TBPEDBAL row whose PEDIDOID equals orderId. An id with no rows deletes
	 * nothing.
	 */
	public void deleteByOrder( long orderId ) throws SQLException 
	{
		DeleteBuilder db = deleteBuilder();
			
		db.where().eq( "PEDIDOID", orderId );
		
		db.delete();
	}
	
	
	public List findAll() throws SQLException
	{
		// Passing 0 skips the order filter in findUnsentItems, so items of every qualifying order
		// are returned.
		return findUnsentItems( 0 );
	}
	
	
	/**
	 * An orderId above 0 narrows the result to that order. Zero or a negative value returns the
	 * items of all closed, unsent orders of the current seller.
	 */
	public List findUnsentItems( long orderId ) throws SQLException
	{
	    List listAux = new ArrayList();
	    
		StringBuilder sSql = new StringBuilder();
		
		sSql.append( "SELECT" );
		sSql.append( "    TBPEDBAL.CLIENTEID," );
		sSql.append( "    TBPEDBAL.NUMITEM," );
		sSql.append( "    TBPEDBAL.PEDIDOID," );
		sSql.append( "    TBPEDBAL.VALOR" );
		sSql.append( " FROM TBPEDBAL" );
		sSql.append( "    INNER JOIN TBPED ON TBPEDBAL.PEDIDOID = TBPED.PEDIDOID" );
		sSql.append( " WHERE" );
		sSql.append( "    TBPED.ENVIADO = 0" );
		sSql.append( "    AND TBPED.FECHADO = 1" );
		// App.getSeller() must return a seller here, or getCODVEND throws NullPointerException.
		// Its CODVEND is written into the SQL text.
		sSql.append( "    AND TBPED.CODVEND = "+App.getSeller().getCODVEND() );
		
		if ( orderId > 0 )
		{
			sSql.append( "    AND TBPED.PEDIDOID = " + orderId );
		}

		// Each row arrives as a String array in SELECT order, so indexes 0 to 3 are CLIENTEID,
		// NUMITEM, PEDIDOID and VALOR.
		GenericRawResults<String[]> genericRawResults1 = queryRaw( sSql.toString() );

        if ( genericRawResults1 != null )
        {
		    ERPMTSPDAPEDIDO_BALCONISTA item;
            for ( String[] resultArray : genericRawResults1.getResults() )
            {                
                if ( ( resultArray != null ) )
                {
                	item = new ERPMTSPDAPEDIDO_BALCONISTA();
                	// The setters receive the raw strings with no numeric conversion.
                	item.setCLIENTEID( resultArray[ 0] );
                	item.setNUMITEM( resultArray[ 1] );
                	item.setPEDIDOID( resultArray[ 2] );
                	item.setVALOR( resultArray[ 3] );
                	
                	listAux.add( item );
                }
            }
        }
		

		
		return listAux;
	}

}
