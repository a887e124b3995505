package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_INTERAC;

import app.db.BaseDao;

import java.sql.SQLException;
import java.util.List;

/**
 * Singleton DAO over TBOCO_INTERAC. An interaction made on the device has ITEM zero or below
 * until the server returns it with its own ITEM.
 */
public class InteracaoDao extends BaseDao<TBOCO_INTERAC, String> {

    private static InteracaoDao instance;

    private InteracaoDao() throws SQLException {
        super(TBOCO_INTERAC.class);
    }

    public static synchronized InteracaoDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new InteracaoDao();
        }
        return instance;
    }

    /**
     * Remove todas as interações inativas.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBOCO_INTERAC, String> b = deleteBuilder();
        b.where().eq("ATIVO", false);
        b.delete();
    }

    /**
     * Conta as interações a enviar.
     */
    public long count() throws SQLException {
        return queryBuilder().where().le("ITEM", 0).countOf();
    }

    /**
     * Lista as interações a enviar.
     */
    public List<TBOCO_INTERAC> getRegistros() throws SQLException {
        return queryBuilder().where().le("ITEM", 0).query();
    }

    /**
     * Grava as interações devolvidas pelo servidor.
     */
    public void saveRegistros(List<TBOCO_INTERAC> registros) throws SQLException {
        createOrUpdateAll(registros);
    }

    /**
     * Remove as interações locais já enviadas, que o servidor devolveu com o seu ITEM.
     */
    public void finishSync() throws SQLException {
        DeleteBuilder<TBOCO_INTERAC, String> b = deleteBuilder();
        b.where().le("ITEM", 0);
        b.delete();
    }

    /**
     * Lista as interações da ocorrência em ordem de data.
     */
    public List<TBOCO_INTERAC> listByOcorrencia(long codOcorrencia) throws SQLException {
        return queryBuilder()
                .orderBy("DATAACAO", true)
                .where().eq("CODOCORRENCIA", codOcorrencia)
                .query();
    }

    /**
     * ITEM de uma nova interação local: abaixo do menor ITEM da ocorrência e nunca acima de -1.
     */
    public long nextItem(long codOcorrencia) throws SQLException {
        TBOCO_INTERAC first = queryBuilder()
                .orderBy("ITEM", true)
                .where().eq("CODOCORRENCIA", codOcorrencia)
                .queryForFirst();
        long menor = first == null ? 0 : Math.min(first.getITEM(), 0);
        return menor - 1;
    }
}
