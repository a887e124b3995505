package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ITEM;

import app.db.BaseDao;

import java.sql.SQLException;
import java.util.List;

/**
 * Singleton DAO over TBOCO_ITEM. A removed item stays with ATIVO false until it is sent.
 */
public class OcorrenciaItemDao extends BaseDao<TBOCO_ITEM, String> {

    private static OcorrenciaItemDao instance;

    private OcorrenciaItemDao() throws SQLException {
        super(TBOCO_ITEM.class);
    }

    public static synchronized OcorrenciaItemDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new OcorrenciaItemDao();
        }
        return instance;
    }

    /**
     * Remove todos os itens inativos.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBOCO_ITEM, String> b = deleteBuilder();
        b.where().eq("ATIVO", false);
        b.delete();
    }

    /**
     * Todos os itens da ocorrência, removidos inclusive, para envio.
     */
    public List<TBOCO_ITEM> getItensByOcorrencia(long codOcorrencia) throws SQLException {
        return queryBuilder().where().eq("CODOCORRENCIA", codOcorrencia).query();
    }

    /**
     * Itens ativos da ocorrência, em ordem de ITEM.
     */
    public List<TBOCO_ITEM> findByOcorrencia(long codOcorrencia) throws SQLException {
        return queryBuilder()
                .orderBy("ITEM", true)
                .where().eq("CODOCORRENCIA", codOcorrencia)
                .and().eq("ATIVO", true)
                .query();
    }

    /**
     * ITEM de um novo item: o maior ITEM da ocorrência mais um.
     */
    public long findMaxItemId(long codOcorrencia) throws SQLException {
        TBOCO_ITEM last = queryBuilder()
                .orderBy("ITEM", false)
                .where().eq("CODOCORRENCIA", codOcorrencia)
                .queryForFirst();
        return last == null ? 1 : last.getITEM() + 1;
    }
}
