/*
 * Data access for TBCAMPFILTROS rows through one lazily created instance. Both methods key on the
 * campaign's CAMPANHAID: one deletes its filters and the other lists them. The list is what
 * CampaignDao's applicability checks iterate over.
 */
package app.dao;

import app.db.BaseDao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBCAMP;
import com.lorrevio.erp.db.model.TBCAMPFILTROS;

import java.sql.SQLException;
import java.util.List;

public class CampaignFilterDao extends BaseDao<TBCAMPFILTROS, Long> {

    private static CampaignFilterDao staticInstance;

    private CampaignFilterDao() throws SQLException {
        super(TBCAMPFILTROS.class);
    }

    public synchronized static CampaignFilterDao getInstance() throws SQLException {

        if (staticInstance == null) {
            staticInstance = new CampaignFilterDao();
        }

        return staticInstance;
    }

    public void deleteByCampaign(TBCAMP campaign) throws SQLException {

        DeleteBuilder<TBCAMPFILTROS, Long> deleteBuilder = deleteBuilder();

        // Removes every filter of the campaign in one DELETE statement. A null campaign throws
        // NullPointerException before anything is deleted.
        deleteBuilder
                .where()
                .eq("CAMPANHAID", campaign.getCAMPANHAID());

        deleteBuilder.delete();
    }

    public List findByCampaign(TBCAMP campaign) throws SQLException {

        // Returns the filters in no set order. The callers treat them as an unordered set, except
        // that an exclude match returns early.
        return queryBuilder()
                .where()
                .eq("CAMPANHAID", campaign.getCAMPANHAID())
                .query();
    }
}
