package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBAMB;

import app.db.BaseDao;

import java.sql.SQLException;

/**
 * DAO to handle {@code TBAMB} records.
 */
public class AmbDao extends BaseDao<TBAMB, Long> {
	/**
	 * Lazily created singleton, guarded by the synchronized getInstance().
	 */
	private static AmbDao instance;

	private AmbDao() throws SQLException {
		super(TBAMB.class);
	}

	public static synchronized AmbDao getInstance() throws SQLException {
		if (instance == null) {
			instance = new AmbDao();
		}
		return instance;
	}

	/**
	 * Deletes all entries on the DB that are not in active state.
	 * 
	 * @throws SQLException thrown by the database
	 */
	public void deleteInactive() throws SQLException {
		DeleteBuilder<TBAMB, ?> builder = deleteBuilder();
		// Rows whose ATIVO is NULL do not equal false and are kept.
		builder.where().eq("ATIVO", false);
		builder.delete();
	}

}
