/*
 * Wraps the TBPLANOCONT table in a singleton BaseDao typed by a Long id, offering a purge of rows
 * whose ATIVO is false, a description lookup by id, and an ordered listing of active rows.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBPLANOCONT;

import java.sql.SQLException;
import java.util.List;

import app.db.BaseDao;

public class PlanoContasDao extends BaseDao<TBPLANOCONT, Long> {
    private static PlanoContasDao instance;

    private PlanoContasDao() throws SQLException {
        super(TBPLANOCONT.class);
    }

    public static synchronized PlanoContasDao getInstance() throws SQLException {
        PlanoContasDao planoContasDao;
        synchronized (PlanoContasDao.class) {
            if (instance == null) {
                instance = new PlanoContasDao();
            }
            planoContasDao = instance;
        }
        return planoContasDao;
    }

    public void deleteInactive() throws SQLException {
        DeleteBuilder deleteBuilder = deleteBuilder();
        deleteBuilder.where().eq("ATIVO", false);
        deleteBuilder.delete();
    }

    /**
     * queryForId gives null for an unknown id, and this method then returns null rather than an
     * empty description.
     */
    public String getDescricaoById(long id) throws SQLException {
        TBPLANOCONT planoConta = (TBPLANOCONT) queryForId(Long.valueOf(id));
        if (planoConta == null) {
            return null;
        }
        return planoConta.getDSCPLANOCONTAS();
    }

    /**
     * Only rows with ATIVO true, sorted by DSCPLANOCONTAS ascending.
     */
    public List listActiveOrderedByDescricao() throws SQLException {
        return queryBuilder().orderBy("DSCPLANOCONTAS", true).where().eq("ATIVO", true).query();
    }
}
