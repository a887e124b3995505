/*
 * Reads and prunes area records for the current seller through one shared DAO that getInstance
 * creates lazily. deleteInactive removes rows whose ATIVO is false. loadByRoute builds a raw SQL
 * join against TBCLIVEN. It keeps active areas that have an active link to the seller from
 * App.m().getCODVEND(), optionally narrows them to one route, and maps each returned row back into
 * a TBAGEATU by column position.
 */
package app.dao;

import app.db.BaseDao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.TBAGEATU;

import app.util.FormatUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TBAGEATUDao extends BaseDao<TBAGEATU, Long> {
	private static TBAGEATUDao instance;

	private TBAGEATUDao() throws SQLException {
		super(TBAGEATU.class);
	}

	/**
	 * Synchronized so that concurrent first calls cannot build two instances; every later call
	 * returns the same object.
	 */
	public static synchronized TBAGEATUDao getInstance() throws SQLException {
		if (instance == null) {
			instance = new TBAGEATUDao();
		}
		return instance;
	}
	
	public void deleteInactive() throws SQLException {
		DeleteBuilder deleteBuilder = deleteBuilder();
		final Where where = deleteBuilder.where();
		where.eq("ATIVO", false);
		deleteBuilder.delete();
	}

    public List loadByRoute(long rotaId) throws SQLException {
		final List<TBAGEATU> objects = new ArrayList<>();
		StringBuilder query = new StringBuilder();
		// DISTINCT collapses the duplicates produced when several TBCLIVEN rows point at the same
		// area.
		query.append(" SELECT DISTINCT TBAGEATU.AREAATUACAOID, TBAGEATU.DSCAREAATUACAO, TBAGEATU.REGIAOID, TBAGEATU.ATIVO ");
		query.append(" FROM TBAGEATU ");
		query.append(" INNER JOIN TBCLIVEN ON TBAGEATU.AREAATUACAOID = TBCLIVEN.AREAATUACAOID ");
		query.append(" LEFT JOIN TBAGEREG ON TBAGEREG.REGIAOID = TBAGEATU.REGIAOID ");
		query.append(" WHERE TBAGEATU.ATIVO AND TBCLIVEN.ATIVO AND TBCLIVEN.CODVEND = " + App.m().getCODVEND());
        // A rotaId of -1 or below skips the route filter and returns areas from every route; 0 and
        // above filter to that ROTAID.
        if (rotaId > -1)
            query.append(" AND TBCLIVEN.ROTAID = " + rotaId);
        query.append(" ORDER BY TBAGEATU.DSCAREAATUACAO ASC");

        final GenericRawResults<String[]> results = queryRaw(query.toString());
        if (results != null) {
            for (String[] resultColumns : results.getResults()) {
                // Rows with fewer than four columns are skipped. Indexes 0 to 3 follow the SELECT
                // order, so a change to the select list means changing these indexes.
                if (resultColumns != null && resultColumns.length >= 4) {
                    final TBAGEATU object = new TBAGEATU();
                    object.setAREAATUACAOID(Long.valueOf(resultColumns[0]));
                    object.setDSCAREAATUACAO(resultColumns[1]);
                    object.setREGIAOID(Long.valueOf(resultColumns[2]));
                    object.setATIVO(FormatUtils.parseBooleanFlag(resultColumns[3]));
                    objects.add(object);
                }
            }
        }
        return objects;
	}
}
