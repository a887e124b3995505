/*
 * One DAO for occurrence subtypes, shared by all callers and built lazily under the class lock.
 * Besides deleting the inactive rows, it lists the subtypes allowed for a type. To do that it
 * builds a subquery on the TBOCO_TIPO_TIPOSUB link table through OcorrenciaTipoSubtipoDao and
 * filters this table with IN.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_TIPOSUB;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_TIPO_TIPOSUB;

import app.db.BaseDao;

import java.sql.SQLException;
import java.util.List;

/**
 * Singleton DAO over TBOCO_TIPOSUB (occurrence subtype).
 */
public class OcorrenciaSubtipoDao extends BaseDao<TBOCO_TIPOSUB, Long> {

    private static OcorrenciaSubtipoDao instance;

    private OcorrenciaSubtipoDao() throws SQLException {
        super(TBOCO_TIPOSUB.class);
    }

    public static synchronized OcorrenciaSubtipoDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new OcorrenciaSubtipoDao();
        }
        return instance;
    }

    /**
     * Remove todos os subtipos inativos.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBOCO_TIPOSUB, Long> b = deleteBuilder();
        b.where().eq("ATIVO", false);
        b.delete();
    }

    /**
     * Subtipos ligados ao tipo em TBOCO_TIPO_TIPOSUB, ordenados pela descrição.
     */
    public List<TBOCO_TIPOSUB> listByTipo(long codTipo) throws SQLException {
        QueryBuilder<TBOCO_TIPO_TIPOSUB, String> tipoSub = OcorrenciaTipoSubtipoDao.getInstance().queryBuilder();
        // The inner builder selects only CODOCORRENCIATIPOSUB so it can serve as a one-column IN
        // subquery.
        tipoSub.selectColumns("CODOCORRENCIATIPOSUB").where().eq("CODOCORRENCIATIPO", codTipo);

        // Example: if the link table pairs type 3 with subtypes 10 and 12, listByTipo(3) returns
        // those two, sorted by description. A type with no links gives an empty list.
        return queryBuilder()
                .orderBy("DSCOCORRENCIATIPOSUB", true)
                .where().in("CODOCORRENCIATIPOSUB", tipoSub)
                .query();
    }
}
