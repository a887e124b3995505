package app.dao;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.TBAGEROT;

import app.db.BaseDao;
import app.util.FormatUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO to handle {@code TBAGEROT} records.
 */
public class RotaDao extends BaseDao {
	/**
	 * Lazily created singleton, guarded by the synchronized getInstance().
	 */
	private static RotaDao instance;

	private RotaDao() throws SQLException {
		super(TBAGEROT.class);
	}

	public static synchronized RotaDao getInstance() throws SQLException {
		if (instance == null) {
			instance = new RotaDao();
		}
		return instance;
	}

	/**
	 * Delets all routes deactivated.
	 * 
	 * @throws SQLException thrown by the database
	 */
	public void deleteInactive() throws SQLException {
		DeleteBuilder<TBAGEROT, ?> builder = deleteBuilder();
		// Rows whose ATIVO is NULL do not equal false and are kept.
		builder.where().eq("ATIVO", false);
		builder.delete();
	}

	/**
	 * Lists all routes of the current {@code CODVEND} still active in the DB.
	 * 
	 * @return a {@code List} with the routes
	 * @throws SQLException thrown by the database
	 */
	@SuppressWarnings({ "unchecked" })
	public List listRotasByVendedor() throws SQLException {
		List results = new ArrayList();
		StringBuilder query = new StringBuilder();
		// DISTINCT is needed because the join yields one row per client on the route; without it
		// each route would repeat.
		query.append(" SELECT DISTINCT");
		query.append(" TBAGEROT.ROTAID,");
		query.append(" TBAGEROT.DSCROTA,");
		query.append(" TBAGEROT.DIASEMANA,");
		query.append(" TBAGEROT.ATIVO ");
		query.append(" FROM TBAGEROT");
		query.append(" INNER JOIN TBCLIVEN ON TBAGEROT.ROTAID=TBCLIVEN.ROTAID");
		query.append(" WHERE TBAGEROT.ATIVO = 1");
		// Both the route and the vendedor's client link must be active.
		query.append(" AND TBCLIVEN.ATIVO = 1");
		query.append(" AND TBCLIVEN.CODVEND = " + App.getVendedor().getCODVEND());
		query.append(" ORDER BY DSCROTA ");
		GenericRawResults<String[]> rawResults = queryRaw(query.toString());
		if (rawResults != null) {
			for (String[] resultArray : rawResults.getResults()) {
				// Columns are mapped by position. Long.valueOf and Integer.valueOf throw
				// NumberFormatException on a NULL or non-numeric ROTAID or DIASEMANA, and that
				// exception leaves this method.
				if (resultArray != null && resultArray.length >= 4) {
					TBAGEROT rota = new TBAGEROT();
					rota.setROTAID(Long.valueOf(resultArray[0]));
					rota.setDSCROTA(resultArray[1]);
					rota.setDIASEMANA(Integer.valueOf(resultArray[2]));
					rota.setATIVO(FormatUtils.parseBooleanFlag(resultArray[3]));
					results.add(rota);
				}
			}
		}
		return results;
	}

}
