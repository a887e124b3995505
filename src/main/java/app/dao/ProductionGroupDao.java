package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBGP;

import app.db.BaseDao;

import java.sql.SQLException;

/**
 * DAO exclusivo de grupos de produção.
 *
 * Contém apenas operações de TBGP, sem lógica de cálculo e sem outros acessos.
 */
public class ProductionGroupDao extends BaseDao {

    private static ProductionGroupDao instance;

    private ProductionGroupDao() throws SQLException {
        super(TBGP.class);
    }

    public static synchronized ProductionGroupDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new ProductionGroupDao();
        }
        return instance;
    }

    /** Remove os registros inativos e os de FINALIDADE 3. */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBGP, Object> del = deleteBuilder();
        // Because of the OR, an active row with FINALIDADE 3 is also removed.
        del.where().eq("ATIVO", false).or().eq("FINALIDADE", 3);
        del.delete();
    }
}
