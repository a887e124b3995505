package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBAGENSIT;

import app.db.BaseDao;

import java.sql.SQLException;

/**
 * DAO to handle {@code TBAGENSIT} records.
 */
public class AgenSitDao extends BaseDao {
	/**
	 * Lazily created singleton, guarded by the synchronized getInstance().
	 */
	private static AgenSitDao instance;

	private AgenSitDao() throws SQLException {
		super(TBAGENSIT.class);
	}

	public static synchronized AgenSitDao getInstance() throws SQLException {
		if (instance == null) {
			instance = new AgenSitDao();
		}
		return instance;
	}

	/**
	 * Deletes all situacoes deativated.
	 * 
	 * @throws SQLException thrown by the database
	 */
	public void deleteInactive() throws SQLException {
		DeleteBuilder<TBAGENSIT, ?> builder = deleteBuilder();
		// Rows whose ATIVO is NULL do not equal false and are kept.
		builder.where().eq("ATIVO", false);
		builder.delete();
	}

}
