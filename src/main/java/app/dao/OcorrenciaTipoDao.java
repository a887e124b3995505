/*
 * One DAO for occurrence types, shared by all callers and built lazily under the class lock. It
 * deletes the rows marked inactive and lists every row sorted by DSCOCORRENCIATIPO in ascending
 * order.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_TIPO;

import app.db.BaseDao;

import java.sql.SQLException;
import java.util.List;

/**
 * Singleton DAO over TBOCO_TIPO (occurrence type).
 */
public class OcorrenciaTipoDao extends BaseDao<TBOCO_TIPO, Long> {

    private static OcorrenciaTipoDao instance;

    private OcorrenciaTipoDao() throws SQLException {
        super(TBOCO_TIPO.class);
    }

    public static synchronized OcorrenciaTipoDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new OcorrenciaTipoDao();
        }
        return instance;
    }

    /**
     * Remove todos os registros inativos.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBOCO_TIPO, Long> b = deleteBuilder();
        // Rows with a null ATIVO do not match this equality and are kept.
        b.where().eq("ATIVO", false);
        b.delete();
    }

    /**
     * Lista todos os registros ordenados pela descrição.
     */
    public List<TBOCO_TIPO> listAll() throws SQLException {
        // Applies no filter, so if deleteInactive has not run, inactive types are listed too.
        return queryBuilder().orderBy("DSCOCORRENCIATIPO", true).query();
    }
}
