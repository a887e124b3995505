/*
 * Data access for TBCAN channel rows through one lazily created instance: it purges rows whose
 * ATIVO is false, reads a single channel's BLOQ_INAD_MOB flag, and lists active channels sorted
 * ascending by DSCCANAL.
 */
package app.dao;

import app.db.BaseDao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBCAN;

import java.sql.SQLException;
import java.util.List;

public class ChannelDao extends BaseDao<TBCAN, Long> {

    private static ChannelDao staticInstance;

    private ChannelDao() throws SQLException {
        super(TBCAN.class);
    }

    public synchronized static ChannelDao getInstance() throws SQLException {

        if (staticInstance == null) {
            staticInstance = new ChannelDao();
        }

        return staticInstance;
    }

    public void deleteInactive() throws SQLException {

        DeleteBuilder<TBCAN, Long> deleteBuilder = deleteBuilder();

        deleteBuilder
                .where()
                .eq("ATIVO", false);

        deleteBuilder.delete();
    }

    public boolean isBadDebtBlocked(long idCanal) throws SQLException {

        // Looks the channel up by CANALID and takes the first match.
        TBCAN channel = queryBuilder()
                .where().eq("CANALID", idCanal)
                .queryForFirst();

        // An unknown channel id gives false rather than an error, so a channel missing from the
        // local table counts as not blocked.
        if (channel != null) {
            return channel.isBLOQ_INAD_MOB();
        }

        return false;
    }

    public List findActive() throws SQLException {

        return queryBuilder()
                .orderBy("DSCCANAL", true)
                .where()
                .eq("ATIVO", true)
                .query();
    }
}
