package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBPEDMOT;

import app.db.BaseDao;

import java.sql.SQLException;

/**
 * DAO to handle {@code TBPEDMOT} records.
 */
public class PedidoMotDao extends BaseDao<TBPEDMOT, Long> {
	/**
	 * Lazily created singleton, guarded by the synchronized getInstance().
	 */
	private static PedidoMotDao instance;

	private PedidoMotDao() throws SQLException {
		super(TBPEDMOT.class);
	}

	public static synchronized PedidoMotDao getInstance() throws SQLException {
		if (instance == null) {
			instance = new PedidoMotDao();
		}
		return instance;
	}

	/**
	 * Deletes all motivos deativated.
	 * 
	 * @throws SQLException thrown by the database
	 */
	public void deleteInactive() throws SQLException {
		DeleteBuilder<TBPEDMOT, ?> builder = deleteBuilder();
		// Rows whose ATIVO is NULL do not equal false and are kept.
		builder.where().eq("ATIVO", false);
		builder.delete();
	}

}
