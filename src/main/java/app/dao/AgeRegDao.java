package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBAGEREG;

import app.db.BaseDao;

import java.sql.SQLException;

/**
 * DAO to handle {@code TBAGEREG} records.
 */
public class AgeRegDao extends BaseDao {
	/**
	 * Lazily created singleton, guarded by the synchronized getInstance().
	 */
	private static AgeRegDao instance;

	private AgeRegDao() throws SQLException {
		super(TBAGEREG.class);
	}

	public static synchronized AgeRegDao getInstance() throws SQLException {
		if (instance == null) {
			instance = new AgeRegDao();
		}
		return instance;
	}

	/**
	 * Deletes all entries deativated.
	 * 
	 * @throws SQLException thrown by the database
	 */
	public void deleteInactive() throws SQLException {
		DeleteBuilder<TBAGEREG, ?> builder = deleteBuilder();
		// Rows whose ATIVO is NULL do not equal false and are kept.
		builder.where().eq("ATIVO", false);
		builder.delete();
	}

}
