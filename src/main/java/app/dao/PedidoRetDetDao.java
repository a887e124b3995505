/*
 * Gives shared, lazily created access to TBPEDRETDET records through the inherited BaseDao
 * operations, adding no queries of its own.
 */
package app.dao;

import com.lorrevio.erp.db.model.TBPEDRETDET;

import app.db.BaseDao;

import java.sql.SQLException;

/**
 * DAO to handle {@code TBPEDRETDET} records.
 */
public class PedidoRetDetDao extends BaseDao {
	private static PedidoRetDetDao instance;

	private PedidoRetDetDao() throws SQLException {
		super(TBPEDRETDET.class);
	}

	public static synchronized PedidoRetDetDao getInstance() throws SQLException {
		if (instance == null) {
			instance = new PedidoRetDetDao();
		}
		return instance;
	}

}
