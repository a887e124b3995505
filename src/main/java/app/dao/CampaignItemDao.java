/*
 * Checks campaign items (TBPDTCAMAMA rows) against the items confirmed on an order. Both queries
 * filter by the campaign's id from TBPDTCAM. The one instance is created lazily by getInstance.
 */
package app.dao;

import com.lorrevio.erp.db.model.ConfirmedItem;
import com.lorrevio.erp.db.model.TBPDTCAM;
import com.lorrevio.erp.db.model.TBPDTCAMAMA;

import app.db.BaseDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * DAO exclusivo de TBPDTCAMAMA (itens de campanha).
 */
public class CampaignItemDao extends BaseDao {

    private static CampaignItemDao instance;

    private CampaignItemDao() throws SQLException {
        super(TBPDTCAMAMA.class);
    }

    /**
     * Synchronized so that concurrent first calls cannot each build an instance; every later call
     * returns the same object.
     */
    public static synchronized CampaignItemDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new CampaignItemDao();
        }
        return instance;
    }

    /** Indica se existem itens de campanha associados ao {@code PRODCAMPID}. */

    public boolean hasItems(TBPDTCAM LO) throws SQLException {
        return queryBuilder().where().eq("PRODCAMPID", LO.getPRODCAMPAID()).countOf() > 0;
    }


    /**
     * For each campaign item, only the first confirmed item with the same product code is checked,
     * and it must match the condition id, have a positive item number, meet the minimum quantity
     * and not exceed the allowed discount. Example: a campaign item with quantity 10 and discount
     * 5 accepts a confirmed item with quantity 12 and discount 3, but rejects quantity 9 or
     * discount 6.
     */
    public boolean matchesConfirmedItems(TBPDTCAM LO, ArrayList confirmedItens) throws SQLException {
        final List<TBPDTCAMAMA> P = queryBuilder().where().eq("PRODCAMPID", LO.getPRODCAMPAID()).query();

        // Sem itens de campanha cadastrados não há o que conferir
        if (P == null || P.isEmpty()) {
            return true;
        }

        // At least one campaign item exists here, so an empty confirmed list cannot satisfy it.
        if (confirmedItens == null || confirmedItens.isEmpty()) {
            return false;
        }

        for (TBPDTCAMAMA item : P) {
            boolean itemOk = false;

            for (Iterator<ConfirmedItem> iterator = confirmedItens.iterator(); iterator.hasNext(); ) {
                ConfirmedItem confirmedItem = iterator.next();

                if (confirmedItem.getCodProd().equals(item.getCODPROD())) {
                    final boolean condOk = confirmedItem.getCondicaoId() == item.getPRODCAMPID();
                    final boolean numItemOk = confirmedItem.getNumItemCampAma() > 0;

                    final boolean qtyOk = confirmedItem.getQuantidade() >= item.getQUANTIDADE();
                    final boolean descOk = confirmedItem.getDescontoDado() <= item.getDESCONTO();

                    itemOk = condOk && numItemOk && qtyOk && descOk;

                    break;
                }
            }

            // A campaign item with no matching product code leaves itemOk false and rejects the
            // whole check.
            if (!itemOk) {
                return false;
            }
        }

        return true;
    }
}
