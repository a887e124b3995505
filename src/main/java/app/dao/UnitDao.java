/*
 * Singleton DAO declared as BaseDao<TBUND, Long>, whose only operation removes TBUND rows flagged
 * inactive.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import app.db.BaseDao;
import com.lorrevio.erp.db.model.TBUND;

import java.sql.SQLException;

public class UnitDao extends BaseDao<TBUND, Long> {

    private static UnitDao instance;

    public synchronized static UnitDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new UnitDao();
        }
        return instance;
    }

    private UnitDao() throws SQLException {
        super(TBUND.class);
    }

    /**
     * Deletes every TBUND row whose ATIVO is false in one statement; active rows are kept.
     */
    public void deleteInactive() throws SQLException {
        DeleteBuilder<TBUND, Long> deleteBuilder = this.deleteBuilder();
        Where where = deleteBuilder.where();
        where.eq("ATIVO", false);
        deleteBuilder.delete();
    }

}
