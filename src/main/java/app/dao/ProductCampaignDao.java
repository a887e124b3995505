/*
 * Finds the TBPDTCAM campaign conditions that apply to a product for a given client and payment
 * form, and re-checks a condition already attached to a confirmed item. findApplicable selects the
 * product's rows whose date window contains today and builds TBPDTCAM objects from the raw
 * strings. It drops PREVENCIDO rows for products without POSSUIPREVENCIDO, then keeps only rows
 * whose campaign passes CampaignDao.isApplicable. isApplicable repeats the product, date, flag and
 * campaign tests against the current time.
 */
package app.dao;

import app.db.BaseDao;
import app.util.AppLogger;
import app.util.FormatUtils;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ConfirmedItem;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBFMAPAG;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDTCAM;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProductCampaignDao extends BaseDao<TBPDTCAM, Long>
{
	private static ProductCampaignDao dao;

	
	private ProductCampaignDao() throws SQLException
	{
		super( TBPDTCAM.class );
	}
	
	
	public static synchronized ProductCampaignDao getInstance() throws SQLException 
	{
		if ( dao == null )
		{
			dao = new ProductCampaignDao();
		}
		
		return dao;
	}

	
	public void deleteInactive() throws SQLException 
	{
		DeleteBuilder qb = deleteBuilder();
			
		qb.where().eq( "ATIVO", false );
		
		qb.delete();
	}
	

	
	// Checks whether the campaign condition of the item is still valid for the client and payment form.
	public boolean isApplicable(TBCLI cliente, TBFMAPAG condicao, ConfirmedItem confirmedItem) throws SQLException
	{
		// An item with a positive getNumItemCampAma is accepted at once, and none of the tests
		// below run.
		if ( confirmedItem.getNumItemCampAma()>0 )
		{
			return true;
		}
		
		TBPDT produto = confirmedItem.getProduto();
		TBPDTCAM produtoCampanha = confirmedItem.getCondicao(); 
		
		// Current time in milliseconds, compared with the Date bounds. A null bound leaves that
		// side of the window open.
		long now = System.currentTimeMillis();
		
		// Any single true test rejects the item: no condition, a condition for another CODPROD,
		// now before DATAPERIODOINICIO or after DATAPERIODOFIM, a PREVENCIDO condition on a
		// product without POSSUIPREVENCIDO, or a campaign that CampaignDao rejects. The || chain
		// stops at the first true test. For example, a start date in the future returns false
		// without querying CampaignDao.
		if (  ( produtoCampanha == null ) ||
			  ( !produtoCampanha.getCODPROD().equals(produto.getCODPROD() ) ) ||
			  ( ( produtoCampanha.getDATAPERIODOINICIO() != null ) &&
			    ( now < produtoCampanha.getDATAPERIODOINICIO().getTime() ) ) || 
			  ( ( produtoCampanha.getDATAPERIODOFIM() != null ) &&
			    ( now > produtoCampanha.getDATAPERIODOFIM().getTime() ) ) ||
			  ( ( produtoCampanha.isPREVENCIDO() ) && ( !produto.isPOSSUIPREVENCIDO() ) ) ||
			  ( !CampaignDao.getInstance().isApplicable( produtoCampanha.getIDCAMPANHA() , cliente, produto, condicao ) ) )
		{
			// This only writes a log line; the caller sees just the false result.
			AppLogger.logInfo("A3 >>> false");
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Returns the conditions of produto that are valid today and whose campaign CampaignDao
	 * accepts for this client, product and payment form. The list is empty when none match.
	 */
	public List findApplicable( TBCLI cliente, TBPDT produto, TBFMAPAG condicao ) throws SQLException
	{
	    // Today is formatted with the pattern_date_db resource and placed in the SQL as a literal,
	    // which is compared with DATAPERIODOINICIO and DATAPERIODOFIM. A null column leaves that
	    // side of the window open.
	    SimpleDateFormat dataAgora = new SimpleDateFormat( App.getResourceString( R.string.pattern_date_db ), Locale.getDefault() );
	    
	    String dThis = dataAgora.format( new java.util.Date() );
	    
		List listAll = new ArrayList();

	    String sSql =
	    	" SELECT" + 
	    	"    PRODCAMPAID," + 
	    	"    CODPROD," + 
	    	"    QUANTIDADE," +
	    	"    DESCONTO," +
	    	"    PREVENCIDO," +
	    	"    DATAPERIODOINICIO," +
	    	"    DATAPERIODOFIM," +
	    	"    PREVENCINICIO," +
	    	"    PREVENCFIM," +
	    	"    GERAMANGA," +
	    	"    IDCAMPANHA," + 
	    	"    COMISSAOVENDEDOR," +
	    	"    USACOMISSAO" + 
	    	" FROM TBPDTCAM WHERE" +
	    	" \t\tCODPROD = ?" + 
	    	" \t\tAND (DATAPERIODOINICIO IS NULL OR '" + dThis + "' >= DATAPERIODOINICIO)" +
	    	" \t\tAND (DATAPERIODOFIM IS NULL OR '" + dThis + "' <= DATAPERIODOFIM)";
	    
		
	    // CODPROD is bound to the ? placeholder. Each result row is a String array of the 13
	    // selected columns, in SELECT order.
	    GenericRawResults<String[]> genericRawResults = queryRaw( sSql, produto.getCODPROD() );
		
		TBPDTCAM prodCamp;

		if ( genericRawResults != null )
		{
			// Parses the date columns, which are read back as strings. A value in any other format
			// fails to parse and is logged below.
			DateFormat dtF = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault() );
			
			for ( String[] resultArray : genericRawResults.getResults() )
			{				
				// Null rows and rows with fewer than 13 columns are skipped.
				if ( ( resultArray != null ) && ( resultArray.length >= 13 ) )
				{
					prodCamp = new TBPDTCAM();
					
					prodCamp.setPRODCAMPAID( FormatUtils.parseLong( resultArray[ 0] ) );
					prodCamp.setCODPROD(     resultArray[ 1] );
					// 0.0 is the fallback value passed to parseDoubleOr for quantity, discount
					// and, further down, commission.
					prodCamp.setQUANTIDADE(  FormatUtils.parseDoubleOr( resultArray[ 2 ], 0.0 ) );
					prodCamp.setDESCONTO(  	 FormatUtils.parseDoubleOr( resultArray[ 3 ], 0.0 ) );
					prodCamp.setPREVENCIDO(  FormatUtils.parseBooleanFlag( resultArray[ 4 ] ) );
					
					// A PREVENCIDO row is kept only when the product has POSSUIPREVENCIDO; any
					// other such row is dropped before its dates are parsed. This is the same rule
					// that isApplicable applies.
					if ( ! (prodCamp.isPREVENCIDO() ) || ( produto.isPOSSUIPREVENCIDO() ) )
					{
							
					    String s;
					    java.util.Date d;
					    
					    s = resultArray[ 5 ];
					    if ( (s != null) && (s.length() > 0 ) )
					    {
					    	try
					    	{
					    		// A parse failure leaves only this date unset, and the row is
					    		// still added to the list.
					    		d = dtF.parse( resultArray[ 5 ] );
					    		
						    	prodCamp.setDATAPERIODOINICIO( d );	
					    	}
					    	catch (ParseException e)
					    	{
					    		AppLogger.logError("Erro em TBPDTCAMDao ao converter DATAPERIODOINICIO '" + resultArray[ 5] + "'.");
					    	}
					    }
	
					    s = resultArray[ 6 ];
					    if ( (s != null) && (s.length() > 0 ) )
					    {
					    	try
					    	{
					    		d = dtF.parse( resultArray[ 6 ] );
	
					    		prodCamp.setDATAPERIODOFIM( d );
					    	}
					    	catch (ParseException e)
					    	{
					    		AppLogger.logError("Erro em TBPDTCAMDao ao converter DATAPERIODOFIM '" + resultArray[ 6] + "'.");
					    	}
					    }
					    
					    s = resultArray[ 7 ];
					    if ( (s != null) && (s.length() > 0 ) )
					    {
					    	try
					    	{
					    		d = dtF.parse( resultArray[ 7 ] );
					    		
						    	prodCamp.setPREVENCINICIO( d );	
					    	}
					    	catch (ParseException e)
					    	{
					    		AppLogger.logError("Erro em TBPDTCAMDao ao converter PREVENCINICIO '" + resultArray[ 7] + "'.");
					    	}
					    }
	
					    s = resultArray[ 8 ];
					    if ( (s != null) && (s.length() > 0 ) )
					    {
					    	try
					    	{
					    		d = dtF.parse( resultArray[ 8 ] );
	
					    		prodCamp.setPREVENCFIM( d );
					    	}
					    	catch (ParseException e)
					    	{
					    		AppLogger.logError("Erro em TBPDTCAMDao ao converter PREVENCFIM '" + resultArray[ 8] + "'.");
					    	}
					    }
					    
					    // Indexes 9 to 12 follow the SELECT order: GERAMANGA, IDCAMPANHA,
					    // COMISSAOVENDEDOR and USACOMISSAO.
					    prodCamp.setGERAMANGA( FormatUtils.parseInt( resultArray[ 9 ] ) );
					    prodCamp.setIDCAMPANHA( FormatUtils.parseLong( resultArray[ 10 ] ) );
					    
					    prodCamp.setCOMISSAOVENDEDOR( FormatUtils.parseDoubleOr( resultArray[ 11 ], 0.0 ) );
					    prodCamp.setUSACOMISSAO( FormatUtils.parseBooleanFlag( resultArray[ 12 ] ) );
	
					    listAll.add( prodCamp );
					}
				}
			}
		}

		// In a second pass, CampaignDao.isApplicable runs once for each collected row, and only
		// accepted rows are returned, in query order.
		List listApplicable = new ArrayList();

		if ( ! listAll.isEmpty() )
		{
			for ( Object object : listAll )
			{
				prodCamp = (TBPDTCAM)object;
				
				if ( CampaignDao.getInstance().isApplicable( prodCamp.getIDCAMPANHA(), cliente, produto, condicao ) )
				{
					listApplicable.add( prodCamp );
				}
			}
		}

		return listApplicable;
	}

}
