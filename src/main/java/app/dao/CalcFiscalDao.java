/*
 * Looks up TBCALCFIS rows for a product and customer pair through a singleton BaseDao, and deletes
 * rows whose ATIVO is false. Both lookups match the product's CALCICMSID, the current empresa's
 * UNEGID and ATIVO true, and differ in where the fiscal type and the origin and destination states
 * come from.
 */
package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.TBCALCFIS;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBPDT;

import java.sql.SQLException;

import app.db.BaseDao;

public class CalcFiscalDao extends BaseDao {
    private static CalcFiscalDao instance;

    private CalcFiscalDao() throws SQLException {
        super(TBCALCFIS.class);
    }

    public static synchronized CalcFiscalDao getInstance() throws SQLException {
        CalcFiscalDao calcFiscalDao;
        synchronized (CalcFiscalDao.class) {
            if (instance == null) {
                instance = new CalcFiscalDao();
            }
            calcFiscalDao = instance;
        }
        return calcFiscalDao;
    }

    public void deleteInactive() throws SQLException {
        DeleteBuilder deleteBuilder = deleteBuilder();
        deleteBuilder.where().eq("ATIVO", false);
        deleteBuilder.delete();
    }

    /**
     * Fiscal type and destination state come from the customer (CODTIPOFISCAL, ENDUF1), the origin
     * state from the empresa's UFORIGEM. queryForFirst gives null when nothing matches, and that
     * null is returned as is.
     */
    public TBCALCFIS findByProdutoAndClienteCompra(TBPDT produto, TBCLI cliente) throws SQLException {
        TBCALCFIS calcFisc = (TBCALCFIS) queryBuilder().where().eq("CALCICMSID", produto.getCALCICMSID()).and().eq("CODTIPOFISCAL", cliente.getCODTIPOFISCAL()).and().eq("UFDEST", cliente.getENDUF1()).and().eq("UFORIG", App.getEmpresa().getUFORIGEM()).and().eq("UNEGID", App.getEmpresa().getUNEGID()).and().eq("ATIVO", true).queryForFirst();
        return calcFisc;
    }

    /**
     * Here the empresa is the destination and supplies the fiscal type, while the origin state is
     * the product's UFFORNEC; no match returns null.
     */
    public TBCALCFIS findByProdutoAndClienteVenda(TBPDT produto, TBCLI cliente) throws SQLException {
        TBCALCFIS calcFisc = (TBCALCFIS) queryBuilder().where().eq("CALCICMSID", produto.getCALCICMSID()).and().eq("CODTIPOFISCAL", App.getEmpresa().getCODTIPOFISCAL()).and().eq("UFDEST", App.getEmpresa().getUFORIGEM()).and().eq("UFORIG", produto.getUFFORNEC()).and().eq("UNEGID", App.getEmpresa().getUNEGID()).and().eq("ATIVO", true).queryForFirst();
        return calcFisc;
    }
}
