/*
 * One DAO for the users named in occurrences, offering only the BaseDao operations. getInstance
 * builds it on first use under the class lock and returns the same object afterwards.
 */
package app.dao;

import com.lorrevio.erp.db.model.ocorrencias.TBUSU;

import app.db.BaseDao;

import java.sql.SQLException;

/**
 * Singleton DAO over TBUSU (users named in occurrences).
 */
public class OcorrenciaUsuarioDao extends BaseDao<TBUSU, Long> {

    private static OcorrenciaUsuarioDao instance;

    private OcorrenciaUsuarioDao() throws SQLException {
        super(TBUSU.class);
    }

    public static synchronized OcorrenciaUsuarioDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new OcorrenciaUsuarioDao();
        }
        return instance;
    }
}
