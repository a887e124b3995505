/*
 * One DAO for occurrence statuses, shared by all callers and built lazily under the class lock. It
 * deletes the rows marked inactive and lists every row sorted by DSCOCORRENCIASTATUS in ascending
 * order.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_STS;

import app.db.BaseDao;

import java.sql.SQLException;
import java.util.List;

/**
 * Singleton DAO over TBOCO_STS (occurrence status).
 */
public class OcorrenciaStatusDao extends BaseDao<TBOCO_STS, Long> {

    private static OcorrenciaStatusDao instance;

    private OcorrenciaStatusDao() throws SQLException {
        super(TBOCO_STS.class);
    }

    public static synchronized OcorrenciaStatusDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new OcorrenciaStatusDao();
        }
        return instance;
    }

    /**
     * Remove todos os registros inativos.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBOCO_STS, Long> b = deleteBuilder();
        // Rows with a null ATIVO do not match this equality and are kept.
        b.where().eq("ATIVO", false);
        b.delete();
    }

    /**
     * Lista todos os registros ordenados pela descrição.
     */
    public List<TBOCO_STS> listAll() throws SQLException {
        // Applies no filter, so if deleteInactive has not run, inactive statuses are listed too.
        return queryBuilder().orderBy("DSCOCORRENCIASTATUS", true).query();
    }
}
