/*
 * Reads TBPEDRET rows with raw SQL and shares one lazily created instance through getInstance.
 * hasFaturadoInPeriod checks whether a client has a FATURADO row billed in the current calendar
 * month, counting only active clients of the current vendedor. listPedidosRetByPeriod filters rows
 * by status and a date period, then builds TBPEDRET objects from the string columns. Dates are
 * formatted with the db_date_format resource for WHERE clauses and parsed with db_datetime_format
 * when reading results.
 */
package app.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPEDRET;

import app.db.BaseDao;
import app.util.AppLogger;
import app.util.FormatUtils;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * DAO to handle {@code TBPEDRET} records.
 */
public class PedidoRetDao extends BaseDao {
	/**
	 * Created on the first getInstance call; the synchronized getter keeps concurrent first calls
	 * from building two instances.
	 */
	private static PedidoRetDao instance;

	private PedidoRetDao() throws SQLException {
		// Passing the entity class makes the inherited builders and queryRaw work on TBPEDRET.
		super(TBPEDRET.class);
	}

	public static synchronized PedidoRetDao getInstance() throws SQLException {
		if (instance == null) {
			instance = new PedidoRetDao();
		}
		return instance;
	}

	/**
	 * Checks if a client has a pedido faturado in the current month.
	 * 
	 * @param clienteID ID of the target client
	 * @return {@code true} if the client has a pedido billed and {@code false} otherwise
	 * @throws SQLException thrown by the database
	 */
	boolean hasFaturadoInPeriod(long clienteID) throws SQLException {
		// Only the date part is formatted, so the time of day the Calendar carries does not
		// matter; the query appends 00:00:00 and 23:59:59 itself.
		SimpleDateFormat dateFormat = new SimpleDateFormat(App.getResourceString(R.string.db_date_format), Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		// Setting DATE to its minimum (1) moves to the first day of the current month, and
		// getActualMaximum gives that month's length, e.g. 29 in a leap-year February, so the
		// range spans the whole month.
		calendar.set(Calendar.DATE, calendar.getMinimum(Calendar.DATE));
		Date dataInicial = calendar.getTime();
		calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
		Date dataFinal = calendar.getTime();
		String query = " SELECT";
		query += "    TBPEDRET.DATAFAT,";
		query += "    TBPEDRET.CLIENTEID,";
		query += "    TBPEDRET.DSCPEDIDOSTATUS";
		query += " FROM TBPEDRET";
		query += "    INNER JOIN TBCLI ON TBCLI.CLIENTEID = TBPEDRET.CLIENTEID";
		query += "    INNER JOIN TBCLIVEN ON TBCLIVEN.CLIENTEID = TBCLI.CLIENTEID";
		query += " WHERE";
		query += "    TBPEDRET.CLIENTEID = " + clienteID;
		query += "    AND TBCLIVEN.ATIVO = 1";
		query += "    AND TBCLI.ATIVO = 1";
		query += "    AND TBCLI.VAIPDA = 1";
		query += "    AND TBCLIVEN.CODVEND = " + App.getVendedor().getCODVEND();
		query += "    AND TBPEDRET.DSCPEDIDOSTATUS = 'FATURADO'";
		query += "    AND TBPEDRET.DATAFAT BETWEEN '" + dateFormat.format(dataInicial) + " 00:00:00' AND '"
				+ dateFormat.format(dataFinal) + " 23:59:59'";
		boolean faturadoNoPeriodo = false;
		// Any row with at least one column sets the result to true; column values are never read.
		GenericRawResults<String[]> rawResults = queryRaw(query);
		if (rawResults != null) {
			for (String[] resultArray : rawResults.getResults()) {
				if (resultArray != null && resultArray.length > 0) {
					faturadoNoPeriodo = true;
					break;
				}
			}
		}
		return faturadoNoPeriodo;
	}

	/**
	 * List all pedidos in retaguarda.
	 * 
	 * @param isFaturados indicates if only pedidos in {@code FATURADOS} status should be loaded
	 * @param ordenacao flag to order the list: 0 = by date; 1 = by value
	 * @param startDate the initial date of the period to load pedidos
	 * @param endDate the final date of the period to load pedidos
	 * @return a {@code List} of all requested pedidos
	 * @throws SQLException thrown by the database
	 */
	@SuppressWarnings({ "unchecked" })
	public List listPedidosRetByPeriod(boolean isFaturados, int ordenacao, Date startDate, Date endDate)
			throws SQLException {
		// Stays empty when no row matches or every row is too short.
		List results = new ArrayList();
		SimpleDateFormat dateFormat = new SimpleDateFormat(App.getResourceString(R.string.db_date_format), Locale.getDefault());
		StringBuilder query = new StringBuilder();
		query.append(" SELECT");
		query.append("    DATAFAT,");
		query.append("    DATAPREVENDA,");
		query.append("    CODGERPEDIDO,");
		query.append("    TBPEDRET.CLIENTEID,");
		query.append("    MOTIVOID,");
		query.append("    VALORFATCOMIMP,");
		query.append("    VALBASECOMISSAO,");
		query.append("    COMISSAO,");
		query.append("    VALORMANGA,");
		query.append("    NOTAFISCAIS,");
		query.append("    VALORTOTIMPOSTO,");
		query.append("    DSCPEDIDOSTATUS,");
		query.append("    ORIGEM");
		query.append(" FROM TBPEDRET");
		query.append(" WHERE");
		// isFaturados chooses both the status filter and the date column bounding the period:
		// FATURADO rows are filtered by DATAFAT, every other status by DATAPREVENDA.
		if (isFaturados) {
			query.append("    DSCPEDIDOSTATUS = 'FATURADO'");
			query.append("    AND DATAFAT BETWEEN '" + dateFormat.format(startDate) + " 00:00:00' AND '"
					+ dateFormat.format(endDate) + " 23:59:59'");
		} else {
			query.append("    DSCPEDIDOSTATUS <> 'FATURADO'");
			query.append("    AND DATAPREVENDA BETWEEN '" + dateFormat.format(startDate) + " 00:00:00' AND '"
					+ dateFormat.format(endDate) + " 23:59:59'");
		}
		// 0 sorts newest first by the same date column used in the filter, 1 sorts by
		// VALORFATCOMIMP descending, and any other value adds no ORDER BY.
		if (ordenacao == 0) {
			if (isFaturados) {
				query.append(" ORDER BY DATAFAT DESC");
			} else {
				query.append(" ORDER BY DATAPREVENDA DESC");
			}
		} else if (ordenacao == 1) {
			query.append(" ORDER BY VALORFATCOMIMP DESC");
		}
		GenericRawResults<String[]> rawResults = queryRaw(query.toString());
		if (rawResults != null) {
			for (String[] resultArray : rawResults.getResults()) {
				// 13 matches the number of selected columns; shorter rows are skipped.
				if (resultArray != null && resultArray.length >= 13) {
					// Switches to the datetime pattern because the stored dates carry a time part;
					// the formatter is rebuilt for each row.
					dateFormat = new SimpleDateFormat(App.getResourceString(R.string.db_datetime_format), Locale.getDefault());
					TBPEDRET pedidoRet = new TBPEDRET();
					try {
						// An empty date leaves the field unset, while an unparseable one sets it
						// to null and logs the raw text.
						if (!TextUtils.isEmpty(resultArray[0])) {
							pedidoRet.setDATAFAT(dateFormat.parse(resultArray[0]));
						}
					} catch (ParseException ex) {
						pedidoRet.setDATAFAT(null);
						AppLogger.logDebug("Erro em TBPEDRETDao ao converter DATAFAT '" + resultArray[0] + "'.");
					}
					try {
						if (!TextUtils.isEmpty(resultArray[1])) {
							pedidoRet.setDATAPREVENDA(dateFormat.parse(resultArray[1]));
						}
					} catch (ParseException ex) {
						pedidoRet.setDATAPREVENDA(null);
						AppLogger.logDebug("Erro em TBPEDRETDao ao converter DATAPREVENDA '" + resultArray[1] + "'.");
					}
					// Numeric columns are read with 0 as the fallback value; ORIGEM uses parseInt,
					// which is given no fallback.
					pedidoRet.setCODGERPEDIDO(FormatUtils.parseLongOr(resultArray[2], 0));
					pedidoRet.setCLIENTEID(FormatUtils.parseLongOr(resultArray[3], 0));
					pedidoRet.setMOTIVOID(FormatUtils.parseLongOr(resultArray[4], 0));
					pedidoRet.setVALORFATCOMIMP(FormatUtils.parseDoubleOr(resultArray[5], 0));
					pedidoRet.setVALBASECOMISSAO(FormatUtils.parseDoubleOr(resultArray[6], 0));
					pedidoRet.setCOMISSAO(FormatUtils.parseDoubleOr(resultArray[7], 0));
					pedidoRet.setVALORMANGA(FormatUtils.parseDoubleOr(resultArray[8], 0));
					pedidoRet.setNOTAFISCAIS(resultArray[9]);
					pedidoRet.setVALORTOTIMPOSTO(FormatUtils.parseDoubleOr(resultArray[10], 0));
					pedidoRet.setDSCPEDIDOSTATUS(resultArray[11]);
					pedidoRet.setORIGEM(FormatUtils.parseInt(resultArray[12]));
					results.add(pedidoRet);
				}
			}
		}
		return results;
	}

}
