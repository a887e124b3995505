/*
 * One DAO for occurrence actions, shared by all callers and built lazily under the class lock. It
 * can delete the rows marked inactive and can list every row sorted by ACAODSC in ascending order.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ACAO;

import app.db.BaseDao;

import java.sql.SQLException;
import java.util.List;

/**
 * Singleton DAO over TBOCO_ACAO (occurrence action).
 */
public class AcaoDao extends BaseDao<TBOCO_ACAO, Long> {

    /**
     * Stays null until the first getInstance call; if the constructor throws, it stays null and
     * the next call tries again.
     */
    private static AcaoDao instance;

    private AcaoDao() throws SQLException {
        super(TBOCO_ACAO.class);
    }

    public static synchronized AcaoDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new AcaoDao();
        }
        return instance;
    }

    /**
     * Remove todos os registros inativos.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBOCO_ACAO, Long> b = deleteBuilder();
        // Matches only rows whose ATIVO is false; under SQL equality a null ATIVO is not matched,
        // so such rows are kept.
        b.where().eq("ATIVO", false);
        b.delete();
    }

    /**
     * Lista todos os registros ordenados pela descrição.
     */
    public List<TBOCO_ACAO> listAll() throws SQLException {
        return queryBuilder().orderBy("ACAODSC", true).query();
    }
}
