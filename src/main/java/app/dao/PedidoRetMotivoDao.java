/*
 * Gives singleton access to the TBPREMOT table through BaseDao and removes all of its rows for one
 * order.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBPREMOT;

import java.sql.SQLException;

import app.db.BaseDao;

public class PedidoRetMotivoDao extends BaseDao {
    private static PedidoRetMotivoDao instance;

    private PedidoRetMotivoDao() throws SQLException {
        super(TBPREMOT.class);
    }

    public static synchronized PedidoRetMotivoDao getInstance() throws SQLException {
        PedidoRetMotivoDao pedidoRetMotivoDao;
        synchronized (PedidoRetMotivoDao.class) {
            if (instance == null) {
                instance = new PedidoRetMotivoDao();
            }
            pedidoRetMotivoDao = instance;
        }
        return pedidoRetMotivoDao;
    }

    /**
     * Deletes every row whose CODGERPEDIDO equals id in one statement; an id with no rows deletes
     * nothing and raises no error.
     */
    public void deleteByPedidoId(long id) throws SQLException {
        DeleteBuilder deleteBuilder = deleteBuilder();
        deleteBuilder.where().eq("CODGERPEDIDO", Long.valueOf(id));
        deleteBuilder.delete();
    }
}
