/*
 * Builds the list of measurement units a product can be handled in. getBaseMeasure turns the
 * product's own TBUND unit into a UnidadeMedida with factor 1.0 and operator "*". findConversions
 * puts that base unit first, then adds each active TBPDTCONV unit that converts into the base
 * unit, with its stored factor and operator. A missing base unit is reported with a Toast and does
 * not throw.
 */
package app.dao;

import android.widget.Toast;

import app.db.BaseDao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDTCONV;
import com.lorrevio.erp.db.model.TBUND;
import com.lorrevio.erp.db.model.UnidadeMedida;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProductUnitConversionDao extends BaseDao
{
	private static ProductUnitConversionDao dao;

	
	private ProductUnitConversionDao() throws SQLException
	{
		super( TBPDTCONV.class );
	}
	
	
	public static synchronized ProductUnitConversionDao getInstance() throws SQLException 
	{
		if ( dao == null )
		{
			dao = new ProductUnitConversionDao();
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
	 * Returns null when UnitDao finds no TBUND for produto's UNIDADEID. Otherwise it returns a new
	 * UnidadeMedida carrying the unit's id and SLGUNIDADE, with factor 1.0 and operator "*", which
	 * maps the base unit onto itself.
	 */
	public UnidadeMedida getBaseMeasure( TBPDT produto ) throws SQLException
	{
		TBUND unidade = (TBUND) UnitDao.getInstance().queryForId( produto.getUNIDADEID() );
		
		if ( unidade == null )
		{
			return null;
		}
		
		UnidadeMedida unidadeAux = new UnidadeMedida();
		
		unidadeAux.setUNIDADEID( unidade.getUNIDADEID() );
		unidadeAux.setSLGUNIDADE( unidade.getSLGUNIDADE() );
		unidadeAux.setFATORCONVENT( 1.0 );
		unidadeAux.setFATORCONVENTOPE( "*" );
		
		return unidadeAux;
	}
	
	
	public List findConversions( TBPDT produto ) throws SQLException 
	{
	    List<UnidadeMedida> listUnidades = new ArrayList<>();
	    
	    // Adiciona a unidade padrão da unidade de medida base.
	    UnidadeMedida unidadeMedidaBase = getBaseMeasure( produto );
	    
	    // Without a base unit, the conversion rows below are still added, so the list may lack its
	    // base entry or be empty.
	    if ( unidadeMedidaBase == null )
	    {
	    	// Toast.makeText needs a thread with a Looper, so this path must run on such a thread,
	    	// usually the UI thread. The message takes the product's UNIDADEID and CODPROD as
	    	// arguments.
	    	Toast.makeText( App.getContext(), 
	    					App.getFormattedString( R.string.msg_unidade_nao_cadastrada, produto.getUNIDADEID(), produto.getCODPROD() ), 
	    					Toast.LENGTH_LONG ).show();	    	
	    }
	    else
	    {
	    	listUnidades.add( unidadeMedidaBase );
	    }
	    
	    // Adiciona as unidades de medida que tem fator de conversão para a unidade base do produto.
	    String squery =
	    			"SELECT" +
		    		"    TBUND.UNIDADEID," +
		    		"    TBUND.SLGUNIDADE," + 
		    		"    TBPDTCONV.FATORCONVENT," +
		    		"    TBPDTCONV.FATORCONVENTOPE" +	    			
		    		" FROM TBPDTCONV" +
		    		" INNER JOIN TBUND ON TBUND.UNIDADEID=TBPDTCONV.UNIDADEID" +
			        " WHERE" + 
			        "    TBPDTCONV.CODPROD = ?" + 
			        "    AND TBPDTCONV.ATIVO" +
	    			"    AND TBPDTCONV.UNIDADEID_PARA = " + produto.getUNIDADEID();
	    
	    // CODPROD is bound to the ? placeholder, while the base UNIDADEID is written into the SQL
	    // text. Columns come back in SELECT order: UNIDADEID, SLGUNIDADE, FATORCONVENT,
	    // FATORCONVENTOPE.
	    GenericRawResults<String[]> genericRawResults = queryRaw( squery, produto.getCODPROD() );
               
	    if ( genericRawResults != null )
	    {
	        for ( String[] resultArray : (List<String[]>)genericRawResults.getResults() )
	        {
	        	// Null rows and rows with fewer than four columns are skipped.
	        	if ( ( resultArray != null ) && ( resultArray.length >= 4 ) )
				{
	                UnidadeMedida unidade = new UnidadeMedida();
	                
	                unidade.setUNIDADEID( Long.valueOf( resultArray[ 0] ) );
	                unidade.setSLGUNIDADE( resultArray[ 1] );
	                // Double.valueOf on the raw string throws NumberFormatException on a
	                // non-numeric factor, which ends the call and does not skip the row.
	                unidade.setFATORCONVENT( Double.valueOf( resultArray[ 2] ) );
	                unidade.setFATORCONVENTOPE( resultArray[ 3] );
	                
	                listUnidades.add( unidade );
				}
	        }
	    }
	    
	    // The base unit, when found, comes first, followed by the conversion units in the order
	    // the query returned them.
	    return listUnidades;
	}	
}
