/*
 * One DAO for occurrence urgency levels, shared by all callers and built lazily under the class
 * lock. Apart from the BaseDao operations it only deletes the rows marked inactive.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_URG;

import app.db.BaseDao;

import java.sql.SQLException;

/**
 * Singleton DAO over TBOCO_URG (occurrence urgency).
 */
public class UrgenciaDao extends BaseDao<TBOCO_URG, Long> {

    private static UrgenciaDao instance;

    private UrgenciaDao() throws SQLException {
        super(TBOCO_URG.class);
    }

    public static synchronized UrgenciaDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new UrgenciaDao();
        }
        return instance;
    }

    /**
     * Remove todos os registros inativos.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBOCO_URG, Long> b = deleteBuilder();
        // Rows with a null ATIVO do not match this equality and are kept.
        b.where().eq("ATIVO", false);
        b.delete();
    }
}
