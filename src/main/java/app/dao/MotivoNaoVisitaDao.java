package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBAGENMOTIVONAOVISITA;

import app.db.BaseDao;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO to handle {@code TBAGENMOTIVONAOVISITA} records.
 */
public class MotivoNaoVisitaDao extends BaseDao {
	/**
	 * Lazily created singleton, guarded by the synchronized getInstance().
	 */
	private static MotivoNaoVisitaDao instance;

	private MotivoNaoVisitaDao() throws SQLException {
		super(TBAGENMOTIVONAOVISITA.class);
	}

	public static synchronized MotivoNaoVisitaDao getInstance() throws SQLException {
		if (instance == null) {
			instance = new MotivoNaoVisitaDao();
		}
		return instance;
	}

	/**
	 * Deletes all motivos deativated.
	 * 
	 * @throws SQLException thrown by the database
	 */
	public void deleteInactive() throws SQLException {
		// SQL equality never matches NULL, so rows with a NULL ATIVO are neither deleted here nor
		// returned by listActive.
		DeleteBuilder<TBAGENMOTIVONAOVISITA, ?> builder = deleteBuilder();
		builder.where().eq("ATIVO", false);
		builder.delete();
	}

	/**
	 * Lists all motivos of not visiting a client still active on the DB, ordered by {@code DSCMOTIVO}.
	 * 
	 * @return a List with the result rows.
	 * @throws SQLException thrown by the database
	 */
	@SuppressWarnings({ "unchecked" })
	public List listActive() throws SQLException {
		// Results are sorted ascending by DSCMOTIVO. Calling orderBy before where() does not
		// change the filter.
		return queryBuilder().orderBy("DSCMOTIVO", true).where().eq("ATIVO", true).query();
	}

}
