package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_CHKIN;

import app.db.BaseDao;

import java.sql.SQLException;
import java.util.List;

/**
 * Singleton DAO over TBOCO_CHKIN. A check-in made on the device has CHECKID zero or below until
 * the server returns it with its own CHECKID.
 */
public class OcorrenciaCheckinDao extends BaseDao<TBOCO_CHKIN, String> {

    private static OcorrenciaCheckinDao instance;

    private OcorrenciaCheckinDao() throws SQLException {
        super(TBOCO_CHKIN.class);
    }

    public static synchronized OcorrenciaCheckinDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new OcorrenciaCheckinDao();
        }
        return instance;
    }

    /**
     * Conta os check-ins a enviar.
     */
    public long countPending() throws SQLException {
        return queryBuilder().where().le("CHECKID", 0).countOf();
    }

    /**
     * Lista os check-ins a enviar.
     */
    public List<TBOCO_CHKIN> listPending() throws SQLException {
        return queryBuilder().where().le("CHECKID", 0).query();
    }

    /**
     * Grava os check-ins devolvidos pelo servidor.
     */
    public void saveAll(List<TBOCO_CHKIN> checkins) throws SQLException {
        createOrUpdateAll(checkins);
    }

    /**
     * Remove os check-ins locais já enviados, que o servidor devolveu com o seu CHECKID.
     */
    public void deleteSent() throws SQLException {
        DeleteBuilder<TBOCO_CHKIN, String> b = deleteBuilder();
        b.where().le("CHECKID", 0);
        b.delete();
    }
}
