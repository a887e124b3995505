/*
 * Reads stored order items in TBPEDRETITM for a customer and checks a product's billing in the
 * current month. The two listing methods build raw SQL, then map each String[] row by position
 * into new TBPEDRETITM objects, dropping rows shorter than the column count they expect. Numeric
 * columns go through FormatUtils with an explicit 0 fallback, and DATAFAT is parsed with a
 * millisecond pattern. The two package-private monthly helpers load every item of a product
 * through the query builder and compare the year and month of DATAFAT with those of
 * Calendar.getInstance().
 */
package app.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBPEDRETITM;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.db.BaseDao;
import app.util.DateUtils2;
import app.util.FormatUtils;

public class PedidoRetItemDao extends BaseDao {
    /**
     * Shared instance, set on the first successful getInstance call.
     */
    private static PedidoRetItemDao instance;

    private PedidoRetItemDao() throws SQLException {
        super(TBPEDRETITM.class);
    }

    public static synchronized PedidoRetItemDao getInstance() throws SQLException {
        PedidoRetItemDao pedidoRetItemDao;
        synchronized (PedidoRetItemDao.class) {
            if (instance == null) {
                instance = new PedidoRetItemDao();
            }
            pedidoRetItemDao = instance;
        }
        return pedidoRetItemDao;
    }

    /**
     * Lists one customer's items for one product, newest DATAFAT first, keeping only items whose
     * order has MOTIVOID null or 0. The LEFT JOIN also keeps items with no TBPEDRET row, since
     * MOTIVOID is then NULL and passes the first test.
     */
    public List findByClienteAndProduct(long clienteId, String codProd) throws SQLException {
        List<TBPEDRETITM> list = new ArrayList<>();
        StringBuilder data = new StringBuilder();
        data.append("SELECT ");
        data.append("   TBPEDRETITM.CODPROD, ");
        data.append("   TBPEDRETITM.CODGERPEDIDO, ");
        data.append("   TBPEDRETITM.VALUNIT, ");
        data.append("   TBPEDRETITM.ITEMPERDESC, ");
        data.append("   TBPEDRETITM.ITEMQUANTATD, ");
        data.append("   TBPEDRETITM.DATAFAT, ");
        data.append("   TBPEDRETITM.UNIDADEID, ");
        data.append("   TBPEDRETITM.CONVERT_UNIDADEID, ");
        data.append("   TBPEDRETITM.CONVERT_ITEMQUANTATD, ");
        data.append("   TBPEDRETITM.CONVERT_FATOR, ");
        data.append("   TBPEDRETITM.CONVERT_OPE, ");
        data.append("   TBPEDRETITM.CONVERT_VALUNIT ");
        data.append("FROM TBPEDRETITM ");
        data.append("LEFT JOIN TBPEDRET ON TBPEDRETITM.CODGERPEDIDO = TBPEDRET.CODGERPEDIDO ");
        data.append("WHERE ");
        data.append("   (TBPEDRET.MOTIVOID IS NULL OR TBPEDRET.MOTIVOID = 0) ");
        // clienteId is a long, so only its digits reach the SQL text.
        data.append("   AND TBPEDRETITM.CLIENTEID = " + clienteId + " ");
        // quotes are doubled so the product code stays a single SQL literal
        data.append("   AND TBPEDRETITM.CODPROD = '" + String.valueOf(codProd).replace("'", "''") + "' ");
        data.append("ORDER BY TBPEDRETITM.DATAFAT DESC");
        // Both filter values are embedded in the SQL, so the argument array is empty.
        GenericRawResults<String[]> pedidoRetItem = queryRaw(data.toString(), new String[0]);
        if (pedidoRetItem != null) {
            for (String[] result : pedidoRetItem.getResults()) {
                if (result != null) {
                    TBPEDRETITM item = null;
                    // A row with fewer than 12 columns leaves item null and is not added, so a
                    // short row is dropped rather than causing an index error.
                    if (result.length >= 12) {
                        item = new TBPEDRETITM();
                        item.setCODPROD(result[0]);
                        item.setCODGERPEDIDO(FormatUtils.parseLong(result[1]));
                        // Price, discount and quantity each pass 0.0 as the fallback value to
                        // parseDoubleOr.
                        item.setVALUNIT(FormatUtils.parseDoubleOr(result[2], 0.0d));
                        item.setITEMPERDESC(FormatUtils.parseDoubleOr(result[3], 0.0d));
                        item.setITEMQUANTATD(FormatUtils.parseDoubleOr(result[4], 0.0d));
                        // A null or empty DATAFAT, or one whose text contains 9999, leaves the
                        // date unset; any other value is parsed with the pattern that includes
                        // milliseconds.
                        if (!TextUtils.isEmpty(result[5]) && !result[5].contains("9999")) {
                            item.setDATAFAT(DateUtils2.parseDate("yyyy-MM-dd HH:mm:ss.SSS", result[5]));
                        }
                        item.setUNIDADEID(FormatUtils.parseLongOr(result[6], 0L));
                        item.setCONVERT_UNIDADEID(FormatUtils.parseLongOr(result[7], 0L));
                        item.setCONVERT_ITEMQUANTATD(FormatUtils.parseDoubleOr(result[8], 0.0d));
                        item.setCONVERT_FATOR(FormatUtils.parseDoubleOr(result[9], 0.0d));
                        item.setCONVERT_OPE(result[10]);
                        item.setCONVERT_VALUNIT(FormatUtils.parseDoubleOr(result[11], 0.0d));
                    }
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Lists every item of the customer whose product is active in TBPDT, ordered by the product's
     * short description and then newest DATAFAT first. The inner join with TBPDT drops items whose
     * CODPROD has no product row.
     */
    public List listByCliente(TBCLI cliente) throws SQLException {
        List<TBPEDRETITM> list = new ArrayList<>();
        StringBuilder data = new StringBuilder();
        data.append(" SELECT");
        data.append("    TBPEDRETITM.DATAFAT,");
        data.append("    TBPEDRETITM.CODPROD,");
        data.append("    TBPEDRETITM.CODGERPEDIDO,");
        data.append("    TBPEDRETITM.CLIENTEID,");
        data.append("    TBPEDRETITM.ITEMPERDESC,");
        data.append("    TBPEDRETITM.ITEMQUANTATD,");
        data.append("    TBPEDRETITM.NUMITEM,");
        data.append("    TBPEDRETITM.VALUNIT,");
        data.append("    TBPEDRETITM.UNIDADEID,");
        data.append("    TBPEDRETITM.CONVERT_UNIDADEID,");
        data.append("    TBPEDRETITM.CONVERT_ITEMQUANTATD,");
        data.append("    TBPEDRETITM.CONVERT_FATOR,");
        data.append("    TBPEDRETITM.CONVERT_OPE,");
        data.append("    TBPEDRETITM.CONVERT_VALUNIT");
        data.append(" FROM TBPEDRETITM");
        data.append("    INNER JOIN TBPDT ON TBPEDRETITM.CODPROD = TBPDT.CODPROD");
        data.append("    LEFT JOIN TBUND ON TBUND.UNIDADEID = TBPDT.UNIDADEID ");
        data.append("    LEFT JOIN TBPDTMAR ON TBPDT.MARCAID = TBPDTMAR.MARCAID ");
        // When the vendedor's VERGRUPOS is 2, an inner join with TBVENSGP keeps only products
        // whose PRODUTOLINHAID is assigned to the vendedor's CODVEND; any other value lists all
        // active products. The join text has to come before WHERE, so each branch writes its own
        // WHERE.
        if (App.getVendedor().getVERGRUPOS() == 2) {
            data.append("    INNER JOIN TBVENSGP ON TBPDT.PRODUTOLINHAID = TBVENSGP.PRODUTOLINHAID");
            data.append(" WHERE");
            data.append("    TBPDT.ATIVO");
            data.append("    AND TBPEDRETITM.CLIENTEID = " + cliente.getCLIENTEID());
            data.append("    AND TBVENSGP.CODVEND = " + App.getVendedor().getCODVEND());
        } else {
            data.append(" WHERE");
            data.append("    TBPDT.ATIVO");
            data.append("    AND TBPEDRETITM.CLIENTEID = " + cliente.getCLIENTEID());
        }
        data.append(" ORDER BY TBPDT.DSCPRODRESUMIDO, TBPEDRETITM.DATAFAT DESC");
        GenericRawResults<String[]> pedidoRetItem = queryRaw(data.toString(), new String[0]);
        if (pedidoRetItem != null) {
            for (String[] result : pedidoRetItem.getResults()) {
                if (result != null) {
                    TBPEDRETITM item = null;
                    // Fourteen columns are expected here and DATAFAT comes first, so the indices
                    // differ from findByClienteAndProduct; a shorter row is dropped.
                    if (result.length >= 14) {
                        item = new TBPEDRETITM();
                        if (!TextUtils.isEmpty(result[0]) && !result[0].contains("9999")) {
                            item.setDATAFAT(DateUtils2.parseDate("yyyy-MM-dd HH:mm:ss.SSS", result[0]));
                        }
                        item.setCODPROD(result[1]);
                        item.setCODGERPEDIDO(FormatUtils.parseLong(result[2]));
                        item.setCLIENTEID(FormatUtils.parseLong(result[3]));
                        item.setITEMPERDESC(FormatUtils.parseDoubleOr(result[4], 0.0d));
                        item.setITEMQUANTATD(FormatUtils.parseDoubleOr(result[5], 0.0d));
                        item.setNUMITEM(FormatUtils.parseInt(result[6]));
                        item.setVALUNIT(FormatUtils.parseDoubleOr(result[7], 0.0d));
                        item.setUNIDADEID(FormatUtils.parseLongOr(result[8], 0L));
                        item.setCONVERT_UNIDADEID(FormatUtils.parseLongOr(result[9], 0L));
                        item.setCONVERT_ITEMQUANTATD(FormatUtils.parseDoubleOr(result[10], 0.0d));
                        item.setCONVERT_FATOR(FormatUtils.parseDoubleOr(result[11], 0.0d));
                        item.setCONVERT_OPE(result[12]);
                        item.setCONVERT_VALUNIT(FormatUtils.parseDoubleOr(result[13], 0.0d));
                    }
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    /**
     * True when any stored item for the product was billed in the current calendar month of the
     * current year. Rows without a DATAFAT are skipped.
     */
    boolean hasPurchaseThisMonth(String codProd) throws SQLException {
        // Every stored item with this CODPROD is loaded, whatever its customer, and the month
        // filter runs in Java.
        List<TBPEDRETITM> dbList = queryBuilder().where().eq("CODPROD", codProd).query();
        if (dbList != null) {
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based. The year is compared too, so the same month of an
            // earlier year does not count.
            int now_year = cal.get(Calendar.YEAR);
            int now_mes = cal.get(Calendar.MONTH);
            for (TBPEDRETITM dbObj : dbList) {
                if (dbObj.getDATAFAT() == null) {
                    continue;
                }
                // The Calendar is reused: today's year and month were read before setTime replaced
                // its time, so they stay unchanged through the loop.
                cal.setTime(dbObj.getDATAFAT());
                int obj_year = cal.get(Calendar.YEAR);
                int obj_mes = cal.get(Calendar.MONTH);
                if (now_year == obj_year && now_mes == obj_mes) {
                    // Returns at the first match without looking at later items.
                    return true;
                }
            }
            return false;
        }
        // Reached only when the query returned null.
        return false;
    }

    /**
     * Sums ITEMQUANTATD over this product's items billed in the current year and month, for any
     * customer; items without DATAFAT are skipped, and no match gives 0.
     */
    long sumQuantityThisMonth(String codProd) throws SQLException {
        List<TBPEDRETITM> dbList = queryBuilder().where().eq("CODPROD", codProd).query();
        double sum = 0;
        if (dbList != null) {
            Calendar cal = Calendar.getInstance();
            // Today's year and month are read before setTime reuses the same Calendar for each
            // item.
            int now_year = cal.get(Calendar.YEAR);
            int now_mes = cal.get(Calendar.MONTH);
            for (TBPEDRETITM dbObj : dbList) {
                if (dbObj.getDATAFAT() == null) {
                    continue;
                }
                cal.setTime(dbObj.getDATAFAT());
                int obj_year = cal.get(Calendar.YEAR);
                int obj_mes = cal.get(Calendar.MONTH);
                if (now_year == obj_year && now_mes == obj_mes) {
                    // The fraction is kept while adding and dropped only once on return. For
                    // example, quantities 1.5 and 2.5 give 4.
                    sum = sum + dbObj.getITEMQUANTATD();
                }
            }
            return (long) sum;
        }
        return 0L;
    }
}
