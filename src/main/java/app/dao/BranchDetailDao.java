/*
 * Data access for TBSUC_DET rows through one lazily created instance: it finds the detail rows
 * that belong to a given TBSUC row and the rows whose ENVIADO flag is false.
 */
package app.dao;

import app.db.BaseDao;

import com.lorrevio.erp.db.model.TBSUC;
import com.lorrevio.erp.db.model.TBSUC_DET;

import java.sql.SQLException;
import java.util.List;

public class BranchDetailDao extends BaseDao<TBSUC_DET, Long> {

    private static BranchDetailDao staticInstance;

    private BranchDetailDao() throws SQLException {
        super(TBSUC_DET.class);
    }

    public synchronized static BranchDetailDao getInstance() throws SQLException {

        if (staticInstance == null) {
            staticInstance = new BranchDetailDao();
        }

        return staticInstance;
    }

    public List findDetailsByBranch(TBSUC branch) throws SQLException {

        // A detail links to its parent by two columns: CODSUCATA must equal the branch's
        // CODSUCATA, and NUMITEM_PAI must equal the branch's NUMITEM. A null branch throws
        // NullPointerException before any query runs.
        return queryBuilder()
                .where()
                .eq("CODSUCATA", branch.getCODSUCATA())
                .and()
                .eq("NUMITEM_PAI", branch.getNUMITEM())
                .query();
    }

    public List findUnsent() throws SQLException {

        return queryBuilder()
                .where()
                .eq("ENVIADO", false)
                .query();
    }
}
