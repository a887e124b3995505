package app.dao;

import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ARQUIVO;

import app.db.BaseDao;

import java.sql.SQLException;

/**
 * Singleton DAO over TBOCO_ARQUIVO (local files waiting to be uploaded to an occurrence).
 */
public class ArquivoDao extends BaseDao<TBOCO_ARQUIVO, Integer> {

    private static ArquivoDao instance;

    private ArquivoDao() throws SQLException {
        super(TBOCO_ARQUIVO.class);
    }

    public static synchronized ArquivoDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new ArquivoDao();
        }
        return instance;
    }
}
