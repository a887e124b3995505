/*
 * One DAO for occurrence profiles, offering only the BaseDao operations. getInstance builds it on
 * first use under the class lock and returns the same object afterwards.
 */
package app.dao;

import com.lorrevio.erp.db.model.ocorrencias.TBOCO_PERFIL;

import app.db.BaseDao;

import java.sql.SQLException;

/**
 * Singleton DAO over TBOCO_PERFIL (occurrence profile).
 */
public class OcorrenciaPerfilDao extends BaseDao<TBOCO_PERFIL, Long> {

    private static OcorrenciaPerfilDao instance;

    private OcorrenciaPerfilDao() throws SQLException {
        super(TBOCO_PERFIL.class);
    }

    public static synchronized OcorrenciaPerfilDao getInstance() throws SQLException {
        if (instance == null) {
            // If the constructor throws SQLException, instance stays null and a later call tries
            // again.
            instance = new OcorrenciaPerfilDao();
        }
        return instance;
    }
}
