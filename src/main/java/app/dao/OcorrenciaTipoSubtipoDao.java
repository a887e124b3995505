/*
 * One DAO for the type-to-subtype link table, keyed by String and built lazily under the class
 * lock. OcorrenciaSubtipoDao.listByTipo takes its queryBuilder to form the IN subquery that picks
 * the subtypes of one type.
 */
package app.dao;

import com.lorrevio.erp.db.model.ocorrencias.TBOCO_TIPO_TIPOSUB;

import app.db.BaseDao;

import java.sql.SQLException;

/**
 * Singleton DAO over TBOCO_TIPO_TIPOSUB (subtypes allowed for each occurrence type).
 */
public class OcorrenciaTipoSubtipoDao extends BaseDao<TBOCO_TIPO_TIPOSUB, String> {

    private static OcorrenciaTipoSubtipoDao instance;

    private OcorrenciaTipoSubtipoDao() throws SQLException {
        super(TBOCO_TIPO_TIPOSUB.class);
    }

    public static synchronized OcorrenciaTipoSubtipoDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new OcorrenciaTipoSubtipoDao();
        }
        return instance;
    }
}
