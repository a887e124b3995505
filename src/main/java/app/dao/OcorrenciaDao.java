package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO;

import app.db.BaseDao;
import listeners.OcorrenciaNotifier;

import java.sql.SQLException;
import java.util.List;

/**
 * Singleton DAO over TBOCO. An occurrence edited on the device has ENVIADO false until the
 * server takes it.
 */
public class OcorrenciaDao extends BaseDao<TBOCO, Long> {

    private static OcorrenciaDao instance;

    private OcorrenciaDao() throws SQLException {
        super(TBOCO.class);
    }

    public static synchronized OcorrenciaDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new OcorrenciaDao();
        }
        return instance;
    }

    /**
     * Remove todas as ocorrências inativas.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBOCO, Long> b = deleteBuilder();
        b.where().eq("ATIVO", false);
        b.delete();
    }

    /**
     * Conta as ocorrências a enviar (ENVIADO false).
     */
    public long count() throws SQLException {
        return queryBuilder().where().eq("ENVIADO", false).countOf();
    }

    /**
     * Lista as ocorrências a enviar (ENVIADO false).
     */
    public List<TBOCO> getOcorrencias() throws SQLException {
        return queryBuilder().where().eq("ENVIADO", false).query();
    }

    /**
     * Lista as ocorrências da tela, as mais recentes primeiro.
     */
    public List<TBOCO> listOcorrencias() throws SQLException {
        return queryBuilder().orderBy("DATACAD", false).query();
    }

    /**
     * Lista todas as ocorrências do aparelho, para o servidor dizer quais seguem válidas.
     */
    public List<TBOCO> listForValidation() throws SQLException {
        return queryForAll();
    }

    /**
     * Avisa as telas registradas que as ocorrências mudaram.
     */
    public void notifyChanged() {
        OcorrenciaNotifier.notifyChanged();
    }
}
