package app.dao;

import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ANEXO;

import app.db.BaseDao;

import java.sql.SQLException;
import java.util.List;

/**
 * Singleton DAO over TBOCO_ANEXO (attachments the server holds for an occurrence).
 */
public class AnexoOcorrenciaDao extends BaseDao<TBOCO_ANEXO, Long> {

    private static AnexoOcorrenciaDao instance;

    private AnexoOcorrenciaDao() throws SQLException {
        super(TBOCO_ANEXO.class);
    }

    public static synchronized AnexoOcorrenciaDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new AnexoOcorrenciaDao();
        }
        return instance;
    }

    /**
     * Grava os anexos devolvidos pelo servidor.
     */
    public void saveAll(List<TBOCO_ANEXO> anexos) throws SQLException {
        createOrUpdateAll(anexos);
    }
}
