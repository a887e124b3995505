/*
 * Answers questions about TBCAMALT rows, keyed by CODCAMPO and the PDAALT flag, through a lazily
 * created singleton BaseDao.
 */
package app.dao;

import com.lorrevio.erp.db.model.TBCAMALT;
import com.lorrevio.erp.enums.CamposClienteEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.db.BaseDao;

public class CamposAltDao extends BaseDao {
    private static CamposAltDao instance;

    private CamposAltDao() throws SQLException {
        super(TBCAMALT.class);
    }

    public static synchronized CamposAltDao getInstance() throws SQLException {
        CamposAltDao camposAltDao;
        synchronized (CamposAltDao.class) {
            if (instance == null) {
                instance = new CamposAltDao();
            }
            camposAltDao = instance;
        }
        return camposAltDao;
    }

    /**
     * Returns false for a null campo without querying; otherwise true only when a row exists with
     * CODCAMPO equal to campo.getCodigo() and PDAALT true.
     */
    public boolean hasPdaAlt(CamposClienteEnum campo) throws SQLException {
        return (campo == null || ((TBCAMALT) queryBuilder().where().eq("CODCAMPO", campo.getCodigo()).and().eq("PDAALT", true).queryForFirst()) == null) ? false : true;
    }

    /**
     * Collects CODCAMPO, cast to int, from every row with PDAALT false, in query order; no rows
     * give an empty list, not null.
     */
    public List listCamposPdaIds() throws SQLException {
        List<Integer> campos = new ArrayList<>();
        List dbList = queryBuilder().where().eq("PDAALT", false).query();
        if (dbList != null && dbList.size() > 0) {
            Iterator it = dbList.iterator();
            while (it.hasNext()) {
                int id = (int) ((TBCAMALT) it.next()).getCODCAMPO();
                campos.add(Integer.valueOf(id));
            }
        }
        return campos;
    }
}
