/*
 * Reads, counts and deletes TBPDT product rows through OrmLite, using one shared instance obtained
 * from getInstance. Counts, stock lookup, deletion and barcode lookup each run one short query.
 * The four search methods each build one raw SQL string over the same 48 product columns, and
 * three of them add a computed VALOR price. They restrict rows by seller line and by the active
 * and scrap flags, add optional conditions read by enum index from a string array where one is
 * passed, page 25 rows at a time, and map each string row back into a TBPDT by column position.
 * searchItems and findUpdatedSince then drop products whose sale groups do not match the current
 * seller, read from App on each call.
 */
package app.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBFMAPAG;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDTGP;
import com.lorrevio.erp.db.model.TBVENGP;
import com.lorrevio.erp.enums.FiltroItem;
import com.lorrevio.erp.enums.FiltroItemGarantia;
import com.lorrevio.erp.enums.FiltroSucata;
import com.lorrevio.erp.enums.ItemSearchMethodEnum;
import com.lorrevio.erp.enums.OrdenacaoEnum;

import app.db.BaseDao;
import app.pricing.AppPrefs;
import app.util.AppLogger;
import app.util.FormatUtils;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * DAO de {@link TBPDT}.
 *
 * Singleton, {@link #getInstance()}.
 */
public class ProdutoDao extends BaseDao<TBPDT, String> {

    /**
     * Created lazily and kept for the process. If the constructor throws, it stays null and the
     * next getInstance call tries again.
     */
    private static ProdutoDao instance;

    /**
     * Private, so callers go through getInstance. The BaseDao constructor binds the DAO to TBPDT
     * and can throw SQLException, which getInstance passes on.
     */
    private ProdutoDao() throws SQLException {
        super(TBPDT.class);
    }

    /**
     * Synchronized, so two threads calling at the same time cannot each build a DAO. After the
     * first success, every call returns the same object.
     */
    public static synchronized ProdutoDao getInstance()
            throws SQLException {
        if (instance == null) {
            instance = new ProdutoDao();
        }
        return instance;
    }

    /**
     * Conta o número de produtos não sucateados
     */
    public int countNonScrap() throws SQLException {
        // Only SUCATA is tested, so active and inactive rows are both counted. count(*) without
        // GROUP BY always yields exactly one row with one column, so reading index 0 of row 0 is
        // sound. The value arrives as text and is parsed to int.
        GenericRawResults<String[]> rawResults =
                this.queryRaw("select count(*) from TBPDT where TBPDT.SUCATA = 0");

        return Integer.parseInt(rawResults.getResults().get(0)[0]);
    }

    /**
     * Conta o número de produtos sucateados
     */
    public int countScrap() throws SQLException {
        // This is the mirror of countNonScrap with SUCATA = 1. Together the two counts cover the
        // rows whose SUCATA is 0 or 1.
        GenericRawResults<String[]> rawResults =
                this.queryRaw("select count(*) from TBPDT where TBPDT.SUCATA = 1");

        return Integer.parseInt(rawResults.getResults().get(0)[0]);
    }

    /**
     * Deleta todos os itens com atributo ATIVO = 0.
     */
    public void deleteInactive() throws SQLException {
        // Every row whose ATIVO equals false is removed in one DELETE statement built by OrmLite.
        // The count returned by delete() is not passed on, so callers cannot see how many rows
        // went.
        DeleteBuilder<TBPDT, String> cbd = this.deleteBuilder();
        Where<TBPDT, String> where = cbd.where();
        where.eq("ATIVO", false);
        cbd.delete();
    }

    /**
     * Retorna o estoque do produto, descontando os itens de pedidos e as
     * trocas de garantia quando a empresa valida a quantidade em estoque.
     */
    public double getStockAvailable(TBPDT product)
            throws SQLException {
        // Builds one of two SQL strings, both with a single ? bound to the product's CODPROD, then
        // reads the first column of the first row as a double.
        StringBuilder builder = new StringBuilder();

        // The company flag is read on every call, so a change to it applies from the next call.
        if (App.getEmpresa().isESTOQUE_VALIDA_QTD()) {

            builder.append(" SELECT");
            // Example: ESTOQUE 10, counted order items summing 3 and counted trades summing 2 give
            // 10 - 3 - 2 = 5. A product with no counted order item or trade gets NULL from the
            // LEFT JOIN, and COALESCE turns that into 0, so the stored stock comes back unchanged.
            // The result goes below zero when the deductions exceed ESTOQUE.
            builder.append("    TBPDT.ESTOQUE - COALESCE(SUM(TBPEDITEM.ITEMQUANTPED), 0) - COALESCE(SUM(TBGARIT.QUANTIDADE_TROCA), 0)");
            builder.append(" FROM TBPDT");
            // Each join is pre-aggregated per product with the CONTA_NO_ESTOQUE condition inside
            // it, so the product row is kept even when no order item or trade matches. Only rows
            // flagged 1 reduce the stock.
            builder.append(" LEFT JOIN (SELECT CODPROD, SUM(ITEMQUANTPED) AS ITEMQUANTPED FROM TBPEDITEM WHERE CONTA_NO_ESTOQUE = 1 GROUP BY CODPROD) TBPEDITEM ON TBPEDITEM.CODPROD = TBPDT.CODPROD");
            // Trades join on CODPROD_TROCA rather than CODPROD, so a trade reduces the stock of
            // the product named in that column.
            builder.append(" LEFT JOIN (SELECT CODPROD_TROCA, SUM(QUANTIDADE_TROCA) AS QUANTIDADE_TROCA FROM TBGARIT WHERE CONTA_NO_ESTOQUE = 1 GROUP BY CODPROD_TROCA) TBGARIT ON TBGARIT.CODPROD_TROCA = TBPDT.CODPROD");
            builder.append(" WHERE");
            builder.append("    TBPDT.CODPROD = ?");

        } else {

            builder.append(" SELECT");
            // Without the validation flag, the stored ESTOQUE is returned as is, with no
            // deduction.
            builder.append("    TBPDT.ESTOQUE");
            builder.append(" FROM TBPDT");
            builder.append(" WHERE");
            builder.append("    TBPDT.CODPROD = ?");
        }

        // The anonymous mapper turns the first column of each row into a Double. The product code
        // is passed as the bound argument for the single ? marker.
        List<Double> rawResults =
                this.queryRaw(builder.toString(),
                        new RawRowMapper<Double>() {
                            @Override
                            public Double mapRow(String[] columnNames,
                                                 String[] resultColumns)
                                    throws SQLException {
                                // The database value arrives as text and is parsed with
                                // Double.parseDouble.
                                return Double.parseDouble(resultColumns[0]);
                            }
                        }, product.getCODPROD()).getResults();

        // Only the first element is read. A null list or a null first value makes the method
        // return 0.
        if (rawResults != null && rawResults.get(0) != null) {
            return rawResults.get(0);
        }

        return 0d;
    }

    /**
     * Faz a busca por item obedecendo aos critérios de filtro.
     */
    public List<TBPDT> searchItems(TBCLI cliente, TBFMAPAG formaPagamento,
            int page, String filtros[])
            throws SQLException {
        // Builds one SELECT over the 48 product columns plus a computed VALOR, adds joins and
        // conditions chosen from filtros, pages it, then filters and maps the rows in Java.
        // cliente must not be null because its UF is read to choose the price columns. A page
        // below zero turns paging off.
        StringBuilder cb = new StringBuilder();

        // The order of the selected columns defines the row indexes used when mapping further
        // down; index 0 is CODPROD.
        cb.append(" SELECT");
        cb.append("    TBPDT.CODPROD,");
        cb.append("    TBPDT.DSCPRODRESUMIDO,");
        cb.append("    TBPDT.PRODUTOLINHAID,");
        cb.append("    TBPDT.ACAOFALTAESTOQUEPDA,");
        cb.append("    TBPDT.BRINDE,");
        cb.append("    TBPDT.SEBRINDEDEBITAMANGA,");
        cb.append("    TBPDT.FISIPI,");
        cb.append("    TBPDT.MANGA,");
        cb.append("    TBPDT.DESCONTO,");
        cb.append("    TBPDT.QTDMIN,");
        cb.append("    TBPDT.QTDMAX,");
        cb.append("    TBPDT.KIT,");
        cb.append("    TBPDT.VALORFINALDENTRO,");
        cb.append("    TBPDT.VALORFINALFORA,");
        cb.append("    TBPDT.VALORPROMDENTRO,");
        cb.append("    TBPDT.VALORPROMFORA,");
        cb.append("    TBPDT.PERMITEDESCMANGA,");
        cb.append("    TBPDT.ESTOQUE,");
        cb.append("    TBPDT.DATAVALIDADE,");
        cb.append("    TBPDT.CODCST,");
        cb.append("    TBPDT.UNIDADEID,");
        cb.append("    TBPDT.BONUSGERAR,");
        cb.append("    TBPDT.BONUSVALOR,");
        cb.append("    TBPDT.MARCAID,");
        cb.append("    TBPDT.COMERCIALIZACAO,");
        cb.append("    TBPDT.DETTECNICO,");
        cb.append("    TBPDT.PMC,");
        cb.append("    TBPDT.FORNECEDOR,");
        cb.append("    TBPDT.PRINCATIVO,");
        cb.append("    TBPDT.PRODFAMILIAID,");
        cb.append("    TBPDT.POSSUIPREVENCIDO,");
        cb.append("    TBPDT.PLANOVENDAID,");
        cb.append("    TBPDT.VALORMIN_DENTRO,");
        cb.append("    TBPDT.VALORMIN_FORA,");
        cb.append("    TBPDT.CODBARRAS,");
        cb.append("    TBPDT.FORNECID,");
        cb.append("    TBPDT.CALCICMSID,");
        cb.append("    TBPDT.CUSTO,");
        cb.append("    TBPDT.UFFORNEC,");
        cb.append("    TBPDT.TODOSGRUPOSDEVENDA,");
        cb.append("    TBPDT.DATAATUALIZACAO,");
        cb.append("    TBPDT.DESCCOMVEND,");
        cb.append("    TBPDT.PERCCOMISSAO,");
        cb.append("    TBPDT.PERCCOMISSAOFORA,");
        cb.append("    TBPDT.POSSUIGRADE,");
        cb.append("    TBPDT.CODTIPOFISCALPROD,");
        cb.append("    TBPDT.PESOLIQUIDO,");
        cb.append("    TBPDT.SUCATA,");
        // Inside prices are used when the company UF equals the client's ENDUF1, ignoring case.
        // Any other UF takes the outside prices, and so does a null ENDUF1, because
        // equalsIgnoreCase(null) is false.
        if (App.getEmpresa().getUF().equalsIgnoreCase(cliente.getENDUF1())) {
            // VALOR is the promotional price when that is above zero, otherwise the final price.
            // Example: VALORPROMDENTRO 0 and VALORFINALDENTRO 12.50 give VALOR 12.50, while
            // VALORPROMDENTRO 9.90 gives 9.90. VALOR is only used for sorting and is never read
            // back into the item.
            cb.append("    CASE WHEN TBPDT.VALORPROMDENTRO > 0 THEN TBPDT.VALORPROMDENTRO ELSE TBPDT.VALORFINALDENTRO END AS VALOR");
        } else {
            cb.append("    CASE WHEN TBPDT.VALORPROMFORA > 0 THEN TBPDT.VALORPROMFORA ELSE TBPDT.VALORFINALFORA END AS VALOR");
        }
        cb.append(" FROM TBPDT");

        // The campaign id sits in the CONDICAO slot of filtros. It is only used when the array
        // reaches that slot and the value parses to more than zero. Otherwise idCampanha stays 0,
        // and both the join and the later campaign check are skipped.
        int condicaoIdx = FiltroItem.CONDICAO.getIndex();
        long idCampanha = 0L;
        if (filtros != null && filtros.length > condicaoIdx
                && FormatUtils.parseLong(filtros[condicaoIdx]) > 0L) {
            idCampanha = FormatUtils.parseLong(filtros[condicaoIdx]);
            // The INNER JOIN keeps only the products listed in TBPDTCAM for this campaign. Each
            // product that remains is checked again per row by CampaignDao.isApplicable after
            // mapping.
            cb.append(" INNER JOIN TBPDTCAM ON TBPDT.CODPROD = TBPDTCAM.CODPROD AND IDCAMPANHA = " + idCampanha);
        }

        /**
         * Adiciona a cláusula WHERE dependendo do campo VERGRUPOS.
         */
        if (App.getVendedor().getVERGRUPOS() == 2) {
            // When the seller's VERGRUPOS is 2, only products whose PRODUTOLINHAID is linked to
            // the seller's CODVEND in TBVENSGP are returned. Any other value adds no line
            // restriction. Both branches keep only active, non-scrap rows, and each later
            // condition starts with AND so it extends this WHERE.
            cb.append(" INNER JOIN TBVENSGP ON TBPDT.PRODUTOLINHAID = TBVENSGP.PRODUTOLINHAID");
            cb.append(" WHERE");
            cb.append("    TBPDT.SUCATA = 0");
            cb.append("    AND TBPDT.ATIVO = 1");
            cb.append("    AND TBVENSGP.CODVEND = " + App.getVendedor().getCODVEND());
        } else {
            cb.append(" WHERE");
            cb.append("    TBPDT.SUCATA = 0");
            cb.append("    AND TBPDT.ATIVO = 1");
        }

        // Holds the values for the ? markers, in the order the markers are appended. Each filter
        // must add its marker and its value together. Appending one without the other shifts every
        // later value onto the wrong column.
        List<String> params = new ArrayList<>();
        // These two filters cannot be expressed in this SQL. They are recorded as flags here and
        // applied row by row after the query, through ProductMetaDao and PedidoRetItemDao.
        boolean hasMonthlyGoal = false;
        boolean hasNoSales = false;

        // A null or empty filtros leaves only the base conditions, and the result is sorted by
        // description.
        if (filtros != null && filtros.length > 0) {
            int idx = 0;

            /**
             * Filtro de item.
             */
            idx = FiltroItem.ITEM.getIndex();
            // Each filter slot is read only when the array reaches its index and the value is
            // non-empty, so callers can pass a short array or leave slots null.
            if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                // The search method preference picks the pattern. Example: input dip becomes %DIP%
                // with CONTAINING and DIP% with STARTED_BY. For any other preference value no
                // condition is added and the text is ignored. The text is upper-cased before it is
                // bound.
                if (AppPrefs.getInstance().getItemSearchMethod() == ItemSearchMethodEnum.CONTAINING) {
                    cb.append(" AND TBPDT.DSCPRODRESUMIDO LIKE ?");
                    params.add("%" + filtros[idx].toUpperCase() + "%");
                } else if (AppPrefs.getInstance().getItemSearchMethod() == ItemSearchMethodEnum.STARTED_BY) {
                    cb.append(" AND TBPDT.DSCPRODRESUMIDO LIKE ?");
                    params.add(filtros[idx].toUpperCase() + "%");
                }
            }

            /**
             * Filtro de princípio ativo.
             */
            idx = FiltroItem.PRINCIPIO_ATIVO.getIndex();
            // Uses the same pattern rules as the item filter, applied to PRINCATIVO.
            if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                if (AppPrefs.getInstance().getItemSearchMethod() == ItemSearchMethodEnum.CONTAINING) {
                    cb.append(" AND TBPDT.PRINCATIVO LIKE ?");
                    params.add("%" + filtros[idx].toUpperCase() + "%");
                } else if (AppPrefs.getInstance().getItemSearchMethod() == ItemSearchMethodEnum.STARTED_BY) {
                    cb.append(" AND TBPDT.PRINCATIVO LIKE ?");
                    params.add(filtros[idx].toUpperCase() + "%");
                }
            }

            /**
             * Filtro de fornecedor.
             */
            idx = FiltroItem.FORNECEDOR.getIndex();
            // Uses the same pattern rules again, matched against the text column FORNECEDOR, not
            // the numeric FORNECID.
            if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                if (AppPrefs.getInstance().getItemSearchMethod() == ItemSearchMethodEnum.CONTAINING) {
                    cb.append(" AND TBPDT.FORNECEDOR LIKE ?");
                    params.add("%" + filtros[idx].toUpperCase() + "%");
                } else if (AppPrefs.getInstance().getItemSearchMethod() == ItemSearchMethodEnum.STARTED_BY) {
                    cb.append(" AND TBPDT.FORNECEDOR LIKE ?");
                    params.add(filtros[idx].toUpperCase() + "%");
                }
            }

            /**
             * Filtro de código.
             */
            idx = FiltroItem.CODIGO.getIndex();
            // Code and barcode are exact matches, bound as given with no upper-casing and no
            // wildcards. They combine with the text filters, and every condition added must hold
            // at once.
            if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                cb.append(" AND TBPDT.CODPROD = ?");
                params.add(filtros[idx]);
            }

            /**
             * Filtro de código de barras.
             */
            idx = FiltroItem.CODIGO_DE_BARRAS.getIndex();
            if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                cb.append(" AND TBPDT.CODBARRAS = ?");
                params.add(filtros[idx]);
            }

            /**
             * Filtro de grupo.
             */
            idx = FiltroItem.GRUPO.getIndex();
            // The subgroup slot is only looked at inside this branch, so a subgroup given without
            // a group is ignored.
            if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                cb.append(" AND TBPDT.PRODFAMILIAID = ?");
                params.add(filtros[idx]);
                // Reassigning idx here has no effect on later checks, because each following
                // filter sets idx again from its own enum.
                idx = FiltroItem.SUBGRUPO.getIndex();
                if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                    cb.append(" AND TBPDT.PRODUTOLINHAID = ?");
                    params.add(filtros[idx]);
                }
            }

            /**
             * Filtro de produto com estoque positivo.
             */
            idx = FiltroItem.ESTOQUE_POSITIVO.getIndex();
            // Tests the raw ESTOQUE column, not the order-adjusted figure from getStockAvailable.
            // A product whose stock is fully taken by counted order items can therefore still
            // appear.
            if (filtros.length > idx && FormatUtils.parseBooleanFlag(filtros[idx])) {
                cb.append(" AND TBPDT.ESTOQUE > 0");
            }

            /**
             * Filtro de itens que não atingiram meta.
             */
            idx = FiltroItem.NAO_ATINGIU_META_MES.getIndex();
            // Only sets the flag. The actual check runs per row after the query.
            if (filtros.length > idx && FormatUtils.parseBooleanFlag(filtros[idx])) {
                hasMonthlyGoal = true;
            }

            /**
             * Filtro de itens não vendidos no mês atual.
             */
            idx = FiltroItem.NAO_VENDEU_NO_MES.getIndex();
            if (filtros.length > idx && FormatUtils.parseBooleanFlag(filtros[idx])) {
                hasNoSales = true;
            }

            /**
             * Ordenação.
             */
            idx = FiltroItem.ORDENACAO.getIndex();
            // ORDER BY is added only when the array reaches the ordering slot. A shorter,
            // non-empty array leaves the query with no ORDER BY, so row order is whatever SQLite
            // returns.
            if (filtros.length > idx) {
                OrdenacaoEnum ord = OrdenacaoEnum.fromName(filtros[idx]);
                switch (ord) {
                    case PRECO_CRESCENTE:
                        // Sorts on the VALOR alias, so price order follows the inside or outside
                        // price chosen above.
                        cb.append(" ORDER BY VALOR ASC");
                        break;
                    case PRECO_DECRESCENTE:
                        cb.append(" ORDER BY VALOR DESC");
                        break;
                    // Any other ordering value sorts alphabetically by description.
                    default:
                        cb.append(" ORDER BY TBPDT.DSCPRODRESUMIDO");
                        break;
                }
            }

        } else {
            // With no filters at all, the description order is applied here instead.
            cb.append(" ORDER BY TBPDT.DSCPRODRESUMIDO");
        }

        /**
         * Paginação.
         *
         */
        if (page >= 0) {
            // start is always 0, so the offset is just 25 times page.
            int start = 0;

            // Example: page 0 gives LIMIT 0, 25 and page 2 gives LIMIT 50, 25. Paging happens
            // before the goal, no-sale, campaign and group checks. A page can therefore come back
            // with fewer than 25 items, or empty, even when later pages still hold matches.
            cb.append(" LIMIT " + (start + (25 * page)) + ", 25");
        }

        List<TBPDT> produtos = new ArrayList<>();

        // The params list becomes the bound arguments, and its order has to match the ? markers in
        // the SQL text.
        GenericRawResults<String[]> results =
                this.queryRaw(cb.toString(), params.toArray(new String[0]));

        // When results is null, the method returns the empty list created above.
        if (results != null) {
            // One formatter per call, built from the app's base_date_format resource and the
            // device locale, parses both date columns of every row.
            DateFormat df = new SimpleDateFormat(
                    App.getStringResource(R.string.base_date_format),
                    Locale.getDefault());

            // The seller's active groups are loaded once per search and reused for every row in
            // the group check below.
            List<TBVENGP> gruposVendedor =
                    SellerGroupDao.getInstance().listActiveBySeller();

            // Each row is a string array in SELECT order. Index 0 is CODPROD, 47 is SUCATA and 48
            // is VALOR, which is not mapped.
            for (String row[] : results.getResults()) {
                if (row == null) {
                    continue;
                }

                String codProd = row[0];
                // With the goal filter on, a product is dropped when isQuotaAvailable returns true
                // for its code.
                if (hasMonthlyGoal) {
                    if (ProductMetaDao.getInstance().isQuotaAvailable(codProd)) {
                        continue;
                    }
                }

                // With the no-sale filter on, a product is dropped when hasPurchaseThisMonth
                // returns true for its code. Both checks run before mapping, so skipped rows are
                // never parsed.
                if (hasNoSales) {
                    if (PedidoRetItemDao.getInstance().hasPurchaseThisMonth(codProd)) {
                        continue;
                    }
                }

                // Numeric columns go through FormatUtils, and most calls pass 0 as the default.
                // BRINDE, COMERCIALIZACAO, FORNECID and CALCICMSID use the FormatUtils calls that
                // take no default.
                TBPDT item = new TBPDT();
                item.setCODPROD(codProd);
                item.setDSCPRODRESUMIDO(row[1]);
                item.setPRODUTOLINHAID(FormatUtils.parseLongOr(row[2], 0));
                item.setACAOFALTAESTOQUEPDA(FormatUtils.parseIntOr(row[3], 0));
                item.setBRINDE(FormatUtils.parseInt(row[4]));
                item.setSEBRINDEDEBITAMANGA(FormatUtils.parseBooleanFlag(row[5]));
                item.setFISIPI(FormatUtils.parseDoubleOr(row[6], 0));
                item.setMANGA(FormatUtils.parseDoubleOr(row[7], 0));
                item.setDESCONTO(FormatUtils.parseDoubleOr(row[8], 0));
                item.setQTDMIN(FormatUtils.parseDoubleOr(row[9], 0));
                item.setQTDMAX(FormatUtils.parseDoubleOr(row[10], 0));
                item.setKIT(FormatUtils.parseBooleanFlag(row[11]));
                // Price columns are built with new BigDecimal straight from the text, so they must
                // hold a numeric string. A NULL column or any non-numeric text makes the
                // constructor throw, and the whole search ends with that exception.
                item.setVALORFINALDENTRO(new BigDecimal(row[12]));
                item.setVALORFINALFORA(new BigDecimal(row[13]));
                item.setVALORPROMDENTRO(new BigDecimal(row[14]));
                item.setVALORPROMFORA(new BigDecimal(row[15]));
                item.setPERMITEDESCMANGA(FormatUtils.parseBooleanFlag(row[16]));
                item.setESTOQUE(FormatUtils.parseDoubleOr(row[17], 0));
                // A null or empty column skips parsing and leaves the date unset. A value that
                // fails to parse is logged, the field stays unset, and the product is still kept.
                try {
                    if (!TextUtils.isEmpty(row[18])) {
                        item.setDATAVALIDADE(df.parse(row[18]));
                    }
                } catch (ParseException e) {
                    AppLogger.logException(
                            "Erro em TBPDTDao ao converter DATAVALIDADE '"
                                    + row[18] + "'.", e);
                }
                item.setCODCST(row[19]);
                item.setUNIDADEID(FormatUtils.parseLongOr(row[20], 0));
                item.setBONUSGERAR(FormatUtils.parseBooleanFlag(row[21]));
                item.setBONUSVALOR(new BigDecimal(row[22]));
                item.setMARCAID(FormatUtils.parseLongOr(row[23], 0));
                item.setCOMERCIALIZACAO(FormatUtils.parseInt(row[24]));
                item.setDETTECNICO(row[25]);
                item.setPMC(FormatUtils.parseDoubleOr(row[26], 0));
                item.setFORNECEDOR(row[27]);
                item.setPRINCATIVO(row[28]);
                item.setPRODFAMILIAID(FormatUtils.parseLongOr(row[29], 0));
                item.setPOSSUIPREVENCIDO(FormatUtils.parseBooleanFlag(row[30]));
                item.setPLANOVENDAID(FormatUtils.parseLongOr(row[31], 0));
                item.setVALORMIN_DENTRO(new BigDecimal(row[32]));
                item.setVALORMIN_FORA(new BigDecimal(row[33]));
                item.setCODBARRAS(row[34]);
                item.setFORNECID(FormatUtils.parseLong(row[35]));
                item.setCALCICMSID(FormatUtils.parseLong(row[36]));
                item.setCUSTO(FormatUtils.parseDoubleOr(row[37], 0));
                item.setUFFORNEC(row[38]);
                item.setTODOSGRUPOSDEVENDA(FormatUtils.parseBooleanFlag(row[39]));
                try {
                    if (!TextUtils.isEmpty(row[40])) {
                        item.setDATAATUALIZACAO(df.parse(row[40]));
                    }
                } catch (ParseException e) {
                    AppLogger.logException(
                            "Erro em TBPDTDao ao converter DATAATUALIZACAO '"
                                    + row[40] + "'.", e);
                }
                item.setDESCCOMVEND(FormatUtils.parseBooleanFlag(row[41]));
                item.setPERCCOMISSAO(FormatUtils.parseDoubleOr(row[42], 0));
                item.setPERCCOMISSAOFORA(FormatUtils.parseDoubleOr(row[43], 0));
                item.setPOSSUIGRADE(FormatUtils.parseBooleanFlag(row[44]));
                item.setCODTIPOFISCALPROD(FormatUtils.parseLongOr(row[45], 0));
                item.setPESOLIQUIDO(FormatUtils.parseDoubleOr(row[46], 0));
                // Every index here follows the SELECT order exactly. Adding or moving a selected
                // column means shifting every index after it, in this method and in the other
                // searches that copy the mapping.
                item.setSUCATA(FormatUtils.parseBooleanFlag(row[47]));

                // This runs after mapping because CampaignDao needs the built item together with
                // the client and the payment form. Items that fail the campaign check are dropped.
                if (idCampanha > 0 && !CampaignDao.getInstance().isApplicable(idCampanha, cliente, item, formaPagamento)) {
                    continue;
                }

                // A product flagged for all sale groups is always kept. Otherwise it is kept only
                // when at least one of its TBPDTGP rows has a TIPGRUPOID equal to the seller's own
                // TIPGRUPOID or to one of the seller's active groups. A product with no group rows
                // is dropped.
                if (!item.isTODOSGRUPOSDEVENDA()) {
                    List<TBPDTGP> produtoGrupos =
                            ProductGroupDao.getInstance().findByProduct(item);
                    // The label lets a match inside the inner loop leave both loops at once, so an
                    // item is added at most once per pass. The contains check, which relies on
                    // TBPDT.equals, also stops the scan when an equal item is already in the list.
                    exit:
                    for (TBPDTGP pg : produtoGrupos) {
                        if (produtos.contains(item)) {
                            break exit;
                        }
                        // Example: the seller's TIPGRUPOID is 3 and the product's groups are 5 and
                        // 3. Group 5 matches neither the seller nor active groups 7 and 8, then
                        // group 3 matches the seller, so the item is added.
                        if (pg.getTIPGRUPOID() == App.getVendedor().getTIPGRUPOID()) {
                            produtos.add(item);
                            break exit;
                        }
                        for (TBVENGP vg : gruposVendedor) {
                            if (pg.getTIPGRUPOID() == vg.getTIPGRUPOID()) {
                                produtos.add(item);
                                break exit;
                            }
                        }
                    }
                } else {
                    produtos.add(item);
                }
            }
        }

        // The list is empty when nothing matched or every row was filtered out.
        return produtos;
    }

    /**
     * Busca todos os produtos que foram atualizados na data especificada.
     */
    public List<TBPDT> findUpdatedSince(Date date, int page) throws SQLException {
        // Returns the products whose DATAATUALIZACAO falls on the calendar day of date, under the
        // same seller-line, active and non-scrap rules as searchItems. There is no VALOR column
        // and no other filter, and results are sorted by description and paged 25 at a time.
        DateFormat df = new SimpleDateFormat(
                App.getStringResource(R.string.base_date_format),
                Locale.getDefault());

        List<TBPDT> produtos = new ArrayList<TBPDT>();

        StringBuilder cb = new StringBuilder();

        cb.append(" SELECT");
        cb.append("    TBPDT.CODPROD,");
        cb.append("    TBPDT.DSCPRODRESUMIDO,");
        cb.append("    TBPDT.PRODUTOLINHAID,");
        cb.append("    TBPDT.ACAOFALTAESTOQUEPDA,");
        cb.append("    TBPDT.BRINDE,");
        cb.append("    TBPDT.SEBRINDEDEBITAMANGA,");
        cb.append("    TBPDT.FISIPI,");
        cb.append("    TBPDT.MANGA,");
        cb.append("    TBPDT.DESCONTO,");
        cb.append("    TBPDT.QTDMIN,");
        cb.append("    TBPDT.QTDMAX,");
        cb.append("    TBPDT.KIT,");
        cb.append("    TBPDT.VALORFINALDENTRO,");
        cb.append("    TBPDT.VALORFINALFORA,");
        cb.append("    TBPDT.VALORPROMDENTRO,");
        cb.append("    TBPDT.VALORPROMFORA,");
        cb.append("    TBPDT.PERMITEDESCMANGA,");
        cb.append("    TBPDT.ESTOQUE,");
        cb.append("    TBPDT.DATAVALIDADE,");
        cb.append("    TBPDT.CODCST,");
        cb.append("    TBPDT.UNIDADEID,");
        cb.append("    TBPDT.BONUSGERAR,");
        cb.append("    TBPDT.BONUSVALOR,");
        cb.append("    TBPDT.MARCAID,");
        cb.append("    TBPDT.COMERCIALIZACAO,");
        cb.append("    TBPDT.DETTECNICO,");
        cb.append("    TBPDT.PMC,");
        cb.append("    TBPDT.FORNECEDOR,");
        cb.append("    TBPDT.PRINCATIVO,");
        cb.append("    TBPDT.PRODFAMILIAID,");
        cb.append("    TBPDT.POSSUIPREVENCIDO,");
        cb.append("    TBPDT.PLANOVENDAID,");
        cb.append("    TBPDT.VALORMIN_DENTRO,");
        cb.append("    TBPDT.VALORMIN_FORA,");
        cb.append("    TBPDT.CODBARRAS,");
        cb.append("    TBPDT.FORNECID,");
        cb.append("    TBPDT.CALCICMSID,");
        cb.append("    TBPDT.CUSTO,");
        cb.append("    TBPDT.UFFORNEC,");
        cb.append("    TBPDT.TODOSGRUPOSDEVENDA,");
        cb.append("    TBPDT.DATAATUALIZACAO,");
        cb.append("    TBPDT.DESCCOMVEND,");
        cb.append("    TBPDT.PERCCOMISSAO,");
        cb.append("    TBPDT.PERCCOMISSAOFORA,");
        cb.append("    TBPDT.POSSUIGRADE,");
        cb.append("    TBPDT.CODTIPOFISCALPROD,");
        cb.append("    TBPDT.PESOLIQUIDO,");
        // No trailing comma: this SELECT ends at SUCATA, so rows here have 48 columns, one fewer
        // than in the other three searches.
        cb.append("    TBPDT.SUCATA");
        cb.append(" FROM TBPDT");

        // Same seller-line rule as searchItems: with VERGRUPOS 2, only lines linked to the
        // seller's CODVEND in TBVENSGP are allowed.
        if (App.getVendedor().getVERGRUPOS() == 2) {
            cb.append(" INNER JOIN TBVENSGP ON TBPDT.PRODUTOLINHAID = TBVENSGP.PRODUTOLINHAID");
            cb.append(" WHERE");
            cb.append("    TBPDT.SUCATA = 0");
            cb.append("    AND TBPDT.ATIVO = 1");
            cb.append("    AND TBVENSGP.CODVEND = " + App.getVendedor().getCODVEND());
        } else {
            cb.append(" WHERE");
            cb.append("    TBPDT.SUCATA = 0");
            cb.append("    AND TBPDT.ATIVO = 1");
        }

        // Both sides are reduced to a day by SQLite. strftime cuts the stored value to
        // year-month-day, and date() reads the argument formatted with base_date_format, so any
        // update during that day matches. When either side is text the SQLite date functions
        // cannot read, the result is NULL and the row does not match.
        cb.append("    AND date(strftime('%Y-%m-%d', TBPDT.DATAATUALIZACAO)) = date('" + df.format(date) + "')");
        cb.append(" ORDER BY TBPDT.DSCPRODRESUMIDO");

        /**
         * Paginação.
         *
         */
        if (page >= 0) {
            int start = 0;

            // Same paging as searchItems, and a negative page returns every matching row. The
            // group check after the query can leave a page short here too.
            cb.append(" LIMIT " + (start + (25 * page)) + ", 25");
        }

        // The SQL has no ? markers, so it runs without bound arguments.
        GenericRawResults<String[]> results = this.queryRaw(cb.toString());
        if (results != null) {
            // Active seller groups are read once per call, before the loop.
            List<TBVENGP> vengp =
                    SellerGroupDao.getInstance().listActiveBySeller();

            for (String row[] : results.getResults()) {
                if (row == null || row.length < 47) {
                    continue;
                }

                // Indexes match the 48-column SELECT above, from 0 for CODPROD through 47 for
                // SUCATA.
                String codProd = row[0];

                TBPDT item = new TBPDT();
                item.setCODPROD(codProd);
                item.setDSCPRODRESUMIDO(row[1]);
                item.setPRODUTOLINHAID(FormatUtils.parseLongOr(row[2], 0));
                item.setACAOFALTAESTOQUEPDA(FormatUtils.parseIntOr(row[3], 0));
                item.setBRINDE(FormatUtils.parseInt(row[4]));
                item.setSEBRINDEDEBITAMANGA(FormatUtils.parseBooleanFlag(row[5]));
                item.setFISIPI(FormatUtils.parseDoubleOr(row[6], 0));
                item.setMANGA(FormatUtils.parseDoubleOr(row[7], 0));
                item.setDESCONTO(FormatUtils.parseDoubleOr(row[8], 0));
                item.setQTDMIN(FormatUtils.parseDoubleOr(row[9], 0));
                item.setQTDMAX(FormatUtils.parseDoubleOr(row[10], 0));
                item.setKIT(FormatUtils.parseBooleanFlag(row[11]));
                // As in searchItems, the price and bonus columns go through new BigDecimal and
                // need numeric text.
                item.setVALORFINALDENTRO(new BigDecimal(row[12]));
                item.setVALORFINALFORA(new BigDecimal(row[13]));
                item.setVALORPROMDENTRO(new BigDecimal(row[14]));
                item.setVALORPROMFORA(new BigDecimal(row[15]));
                item.setPERMITEDESCMANGA(FormatUtils.parseBooleanFlag(row[16]));
                item.setESTOQUE(FormatUtils.parseDoubleOr(row[17], 0));
                // A date that cannot be parsed is logged and left unset, and the product stays in.
                try {
                    if (!TextUtils.isEmpty(row[18])) {
                        item.setDATAVALIDADE(df.parse(row[18]));
                    }
                } catch (ParseException e) {
                    AppLogger.logException(
                            "Erro em TBPDTDao ao converter DATAVALIDADE '"
                                    + row[18] + "'.", e);
                }
                item.setCODCST(row[19]);
                item.setUNIDADEID(FormatUtils.parseLongOr(row[20], 0));
                item.setBONUSGERAR(FormatUtils.parseBooleanFlag(row[21]));
                item.setBONUSVALOR(new BigDecimal(row[22]));
                item.setMARCAID(FormatUtils.parseLongOr(row[23], 0));
                item.setCOMERCIALIZACAO(FormatUtils.parseInt(row[24]));
                item.setDETTECNICO(row[25]);
                item.setPMC(FormatUtils.parseDoubleOr(row[26], 0));
                item.setFORNECEDOR(row[27]);
                item.setPRINCATIVO(row[28]);
                item.setPRODFAMILIAID(FormatUtils.parseLongOr(row[29], 0));
                item.setPOSSUIPREVENCIDO(FormatUtils.parseBooleanFlag(row[30]));
                item.setPLANOVENDAID(FormatUtils.parseLongOr(row[31], 0));
                item.setVALORMIN_DENTRO(new BigDecimal(row[32]));
                item.setVALORMIN_FORA(new BigDecimal(row[33]));
                item.setCODBARRAS(row[34]);
                item.setFORNECID(FormatUtils.parseLong(row[35]));
                item.setCALCICMSID(FormatUtils.parseLong(row[36]));
                item.setCUSTO(FormatUtils.parseDoubleOr(row[37], 0));
                item.setUFFORNEC(row[38]);
                item.setTODOSGRUPOSDEVENDA(FormatUtils.parseBooleanFlag(row[39]));
                try {
                    if (!TextUtils.isEmpty(row[40])) {
                        item.setDATAATUALIZACAO(df.parse(row[40]));
                    }
                } catch (ParseException e) {
                    AppLogger.logException(
                            "Erro em TBPDTDao ao converter DATAATUALIZACAO '"
                                    + row[40] + "'.", e);
                }
                item.setDESCCOMVEND(FormatUtils.parseBooleanFlag(row[41]));
                item.setPERCCOMISSAO(FormatUtils.parseDoubleOr(row[42], 0));
                item.setPERCCOMISSAOFORA(FormatUtils.parseDoubleOr(row[43], 0));
                item.setPOSSUIGRADE(FormatUtils.parseBooleanFlag(row[44]));
                item.setCODTIPOFISCALPROD(FormatUtils.parseLongOr(row[45], 0));
                item.setPESOLIQUIDO(FormatUtils.parseDoubleOr(row[46], 0));
                item.setSUCATA(FormatUtils.parseBooleanFlag(row[47]));

                // Same visibility rule as searchItems. The product is kept when it is open to all
                // groups, or when one of its groups matches the seller's TIPGRUPOID or an active
                // seller group.
                if (!item.isTODOSGRUPOSDEVENDA()) {
                    List<TBPDTGP> pdtgp =
                            ProductGroupDao.getInstance().findByProduct(item);
                    exit:
                    for (TBPDTGP pg : pdtgp) {
                        if (produtos.contains(item)) {
                            break exit;
                        }
                        if (pg.getTIPGRUPOID() == App.getVendedor().getTIPGRUPOID()) {
                            produtos.add(item);
                            break exit;
                        }
                        for (TBVENGP vg : vengp) {
                            if (pg.getTIPGRUPOID() == vg.getTIPGRUPOID()) {
                                produtos.add(item);
                                break exit;
                            }
                        }
                    }
                } else {
                    produtos.add(item);
                }
            }
        }

        // Holds only the products that passed the group check, in description order.
        return produtos;
    }

    /**
     * Faz a busca por item de garantia obedecendo aos critérios de filtro.
     */
    public List<TBPDT> searchWarranty(TBCLI cliente,
            int page, String filtros[])
            throws SQLException {
        // Builds the warranty search. It selects the same columns and VALOR as searchItems and
        // keeps active, non-scrap rows, but has fewer filters and no campaign, goal, no-sale or
        // group checks. Unlike searchItems and searchScrap, cliente may be null here.
        StringBuilder cb = new StringBuilder();

        cb.append(" SELECT");
        cb.append("    TBPDT.CODPROD,");
        cb.append("    TBPDT.DSCPRODRESUMIDO,");
        cb.append("    TBPDT.PRODUTOLINHAID,");
        cb.append("    TBPDT.ACAOFALTAESTOQUEPDA,");
        cb.append("    TBPDT.BRINDE,");
        cb.append("    TBPDT.SEBRINDEDEBITAMANGA,");
        cb.append("    TBPDT.FISIPI,");
        cb.append("    TBPDT.MANGA,");
        cb.append("    TBPDT.DESCONTO,");
        cb.append("    TBPDT.QTDMIN,");
        cb.append("    TBPDT.QTDMAX,");
        cb.append("    TBPDT.KIT,");
        cb.append("    TBPDT.VALORFINALDENTRO,");
        cb.append("    TBPDT.VALORFINALFORA,");
        cb.append("    TBPDT.VALORPROMDENTRO,");
        cb.append("    TBPDT.VALORPROMFORA,");
        cb.append("    TBPDT.PERMITEDESCMANGA,");
        cb.append("    TBPDT.ESTOQUE,");
        cb.append("    TBPDT.DATAVALIDADE,");
        cb.append("    TBPDT.CODCST,");
        cb.append("    TBPDT.UNIDADEID,");
        cb.append("    TBPDT.BONUSGERAR,");
        cb.append("    TBPDT.BONUSVALOR,");
        cb.append("    TBPDT.MARCAID,");
        cb.append("    TBPDT.COMERCIALIZACAO,");
        cb.append("    TBPDT.DETTECNICO,");
        cb.append("    TBPDT.PMC,");
        cb.append("    TBPDT.FORNECEDOR,");
        cb.append("    TBPDT.PRINCATIVO,");
        cb.append("    TBPDT.PRODFAMILIAID,");
        cb.append("    TBPDT.POSSUIPREVENCIDO,");
        cb.append("    TBPDT.PLANOVENDAID,");
        cb.append("    TBPDT.VALORMIN_DENTRO,");
        cb.append("    TBPDT.VALORMIN_FORA,");
        cb.append("    TBPDT.CODBARRAS,");
        cb.append("    TBPDT.FORNECID,");
        cb.append("    TBPDT.CALCICMSID,");
        cb.append("    TBPDT.CUSTO,");
        cb.append("    TBPDT.UFFORNEC,");
        cb.append("    TBPDT.TODOSGRUPOSDEVENDA,");
        cb.append("    TBPDT.DATAATUALIZACAO,");
        cb.append("    TBPDT.DESCCOMVEND,");
        cb.append("    TBPDT.PERCCOMISSAO,");
        cb.append("    TBPDT.PERCCOMISSAOFORA,");
        cb.append("    TBPDT.POSSUIGRADE,");
        cb.append("    TBPDT.CODTIPOFISCALPROD,");
        cb.append("    TBPDT.PESOLIQUIDO,");
        cb.append("    TBPDT.SUCATA,");
        // A null client takes the outside prices, as does a client whose UF differs from the
        // company's. VALOR is selected but is neither sorted on nor mapped in this search.
        if (cliente != null && App.getEmpresa().getUF().equalsIgnoreCase(cliente.getENDUF1())) {
            cb.append("    CASE WHEN TBPDT.VALORPROMDENTRO > 0 THEN TBPDT.VALORPROMDENTRO ELSE TBPDT.VALORFINALDENTRO END AS VALOR");
        } else {
            cb.append("    CASE WHEN TBPDT.VALORPROMFORA > 0 THEN TBPDT.VALORPROMFORA ELSE TBPDT.VALORFINALFORA END AS VALOR");
        }
        cb.append(" FROM TBPDT");

        /**
         * Adiciona a cláusula WHERE dependendo do campo VERGRUPOS.
         */
        if (App.getVendedor().getVERGRUPOS() == 2) {
            // Same seller-line restriction through TBVENSGP as the other searches when VERGRUPOS
            // is 2.
            cb.append(" INNER JOIN TBVENSGP ON TBPDT.PRODUTOLINHAID = TBVENSGP.PRODUTOLINHAID");
            cb.append(" WHERE");
            cb.append("    TBPDT.SUCATA = 0");
            cb.append("    AND TBPDT.ATIVO = 1");
            cb.append("    AND TBVENSGP.CODVEND = " + App.getVendedor().getCODVEND());
        } else {
            cb.append(" WHERE");
            cb.append("    TBPDT.SUCATA = 0");
            cb.append("    AND TBPDT.ATIVO = 1");
        }

        // Holds the bind values, one per ? marker, appended in the same order as the conditions.
        List<String> params = new ArrayList<>();

        // No ordering slot is read here, so whatever the array holds, the result is sorted by
        // description.
        if (filtros != null && filtros.length > 0) {
            int idx = 0;

            /**
             * Filtro de item.
             */
            idx = FiltroItemGarantia.ITEM.getIndex();
            // Text filter on DSCPRODRESUMIDO under the same CONTAINING or STARTED_BY patterns as
            // searchItems. Any other preference value adds nothing.
            if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                if (AppPrefs.getInstance().getItemSearchMethod() == ItemSearchMethodEnum.CONTAINING) {
                    cb.append(" AND TBPDT.DSCPRODRESUMIDO LIKE ?");
                    params.add("%" + filtros[idx].toUpperCase() + "%");
                } else if (AppPrefs.getInstance().getItemSearchMethod() == ItemSearchMethodEnum.STARTED_BY) {
                    cb.append(" AND TBPDT.DSCPRODRESUMIDO LIKE ?");
                    params.add(filtros[idx].toUpperCase() + "%");
                }
            }

            /**
             * Filtro de princípio ativo.
             */
            idx = FiltroItem.PRINCIPIO_ATIVO.getIndex();
            // Text filter on PRINCATIVO with the same upper-cased pattern rules.
            if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                if (AppPrefs.getInstance().getItemSearchMethod() == ItemSearchMethodEnum.CONTAINING) {
                    cb.append(" AND TBPDT.PRINCATIVO LIKE ?");
                    params.add("%" + filtros[idx].toUpperCase() + "%");
                } else if (AppPrefs.getInstance().getItemSearchMethod() == ItemSearchMethodEnum.STARTED_BY) {
                    cb.append(" AND TBPDT.PRINCATIVO LIKE ?");
                    params.add(filtros[idx].toUpperCase() + "%");
                }
            }

            /**
             * Filtro de fornecedor.
             */
            idx = FiltroItem.FORNECEDOR.getIndex();
            if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                if (AppPrefs.getInstance().getItemSearchMethod() == ItemSearchMethodEnum.CONTAINING) {
                    cb.append(" AND TBPDT.FORNECEDOR LIKE ?");
                    params.add("%" + filtros[idx].toUpperCase() + "%");
                } else if (AppPrefs.getInstance().getItemSearchMethod() == ItemSearchMethodEnum.STARTED_BY) {
                    cb.append(" AND TBPDT.FORNECEDOR LIKE ?");
                    params.add(filtros[idx].toUpperCase() + "%");
                }
            }

            /**
             * Filtro de código.
             */
            idx = FiltroItemGarantia.CODIGO.getIndex();
            // Exact code match, bound unchanged.
            if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                cb.append(" AND TBPDT.CODPROD = ?");
                params.add(filtros[idx]);
            }

            /**
             * Filtro de grupo.
             */
            idx = FiltroItemGarantia.GRUPO.getIndex();
            // As in searchItems, the subgroup is only applied when a group is also set.
            if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                cb.append(" AND TBPDT.PRODFAMILIAID = ?");
                params.add(filtros[idx]);

                idx = FiltroItemGarantia.SUBGRUPO.getIndex();
                if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                    cb.append(" AND TBPDT.PRODUTOLINHAID = ?");
                    params.add(filtros[idx]);
                }
            }

        }

        // Always sorted by description; this search offers no price ordering.
        cb.append(" ORDER BY TBPDT.DSCPRODRESUMIDO");

        /**
         * Paginação.
         *
         */
        if (page >= 0) {
            int start = 0;

            // Offset is 25 times page, with 25 rows per page, so page 1 gives LIMIT 25, 25. A
            // negative page skips LIMIT entirely.
            cb.append(" LIMIT " + (start + (25 * page)) + ", 25");
        }

        List<TBPDT> produtos = new ArrayList<>();

        // Bound values go in the order the conditions were appended.
        GenericRawResults<String[]> results =
                this.queryRaw(cb.toString(), params.toArray(new String[0]));

        if (results != null) {
            DateFormat df = new SimpleDateFormat(
                    App.getStringResource(R.string.base_date_format),
                    Locale.getDefault());

            // Each mapped row becomes one TBPDT and goes straight into the result.
            for (String row[] : results.getResults()) {
                if (row == null) {
                    continue;
                } else if (row.length < 49) {
                    continue;
                }

                // Same positional mapping as searchItems. A column added to or moved in this
                // SELECT means shifting the indexes here as well.
                TBPDT item = new TBPDT();
                item.setCODPROD(row[0]);
                item.setDSCPRODRESUMIDO(row[1]);
                item.setPRODUTOLINHAID(FormatUtils.parseLongOr(row[2], 0));
                item.setACAOFALTAESTOQUEPDA(FormatUtils.parseIntOr(row[3], 0));
                item.setBRINDE(FormatUtils.parseInt(row[4]));
                item.setSEBRINDEDEBITAMANGA(FormatUtils.parseBooleanFlag(row[5]));
                item.setFISIPI(FormatUtils.parseDoubleOr(row[6], 0));
                item.setMANGA(FormatUtils.parseDoubleOr(row[7], 0));
                item.setDESCONTO(FormatUtils.parseDoubleOr(row[8], 0));
                item.setQTDMIN(FormatUtils.parseDoubleOr(row[9], 0));
                item.setQTDMAX(FormatUtils.parseDoubleOr(row[10], 0));
                item.setKIT(FormatUtils.parseBooleanFlag(row[11]));
                // new BigDecimal needs numeric text in these columns. A NULL or non-numeric value
                // throws and ends the search.
                item.setVALORFINALDENTRO(new BigDecimal(row[12]));
                item.setVALORFINALFORA(new BigDecimal(row[13]));
                item.setVALORPROMDENTRO(new BigDecimal(row[14]));
                item.setVALORPROMFORA(new BigDecimal(row[15]));
                item.setPERMITEDESCMANGA(FormatUtils.parseBooleanFlag(row[16]));
                item.setESTOQUE(FormatUtils.parseDoubleOr(row[17], 0));
                // Parse failures are logged, and the date is left unset.
                try {
                    if (!TextUtils.isEmpty(row[18])) {
                        item.setDATAVALIDADE(df.parse(row[18]));
                    }
                } catch (ParseException e) {
                    AppLogger.logException(
                            "Erro em TBPDTDao ao converter DATAVALIDADE '"
                                    + row[18] + "'.", e);
                }
                item.setCODCST(row[19]);
                item.setUNIDADEID(FormatUtils.parseLongOr(row[20], 0));
                item.setBONUSGERAR(FormatUtils.parseBooleanFlag(row[21]));
                item.setBONUSVALOR(new BigDecimal(row[22]));
                item.setMARCAID(FormatUtils.parseLongOr(row[23], 0));
                item.setCOMERCIALIZACAO(FormatUtils.parseInt(row[24]));
                item.setDETTECNICO(row[25]);
                item.setPMC(FormatUtils.parseDoubleOr(row[26], 0));
                item.setFORNECEDOR(row[27]);
                item.setPRINCATIVO(row[28]);
                item.setPRODFAMILIAID(FormatUtils.parseLongOr(row[29], 0));
                item.setPOSSUIPREVENCIDO(FormatUtils.parseBooleanFlag(row[30]));
                item.setPLANOVENDAID(FormatUtils.parseLongOr(row[31], 0));
                item.setVALORMIN_DENTRO(new BigDecimal(row[32]));
                item.setVALORMIN_FORA(new BigDecimal(row[33]));
                item.setCODBARRAS(row[34]);
                item.setFORNECID(FormatUtils.parseLong(row[35]));
                item.setCALCICMSID(FormatUtils.parseLong(row[36]));
                item.setCUSTO(FormatUtils.parseDoubleOr(row[37], 0));
                item.setUFFORNEC(row[38]);
                item.setTODOSGRUPOSDEVENDA(FormatUtils.parseBooleanFlag(row[39]));
                try {
                    if (!TextUtils.isEmpty(row[40])) {
                        item.setDATAATUALIZACAO(df.parse(row[40]));
                    }
                } catch (ParseException e) {
                    AppLogger.logException(
                            "Erro em TBPDTDao ao converter DATAATUALIZACAO '"
                                    + row[40] + "'.", e);
                }
                item.setDESCCOMVEND(FormatUtils.parseBooleanFlag(row[41]));
                item.setPERCCOMISSAO(FormatUtils.parseDoubleOr(row[42], 0));
                item.setPERCCOMISSAOFORA(FormatUtils.parseDoubleOr(row[43], 0));
                item.setPOSSUIGRADE(FormatUtils.parseBooleanFlag(row[44]));
                item.setCODTIPOFISCALPROD(FormatUtils.parseLongOr(row[45], 0));
                item.setPESOLIQUIDO(FormatUtils.parseDoubleOr(row[46], 0));
                item.setSUCATA(FormatUtils.parseBooleanFlag(row[47]));

                // Every mapped row is kept, because this search applies no seller group check.
                produtos.add(item);
            }
        }

        return produtos;
    }

    /**
     * Faz a busca por item de sucata obedecendo aos critérios de filtro.
     */
    public List<TBPDT> searchScrap(TBCLI cliente,
            int page, String filtros[])
            throws SQLException {
        // Same structure as searchWarranty but for scrap products: SUCATA = 1 instead of 0, with
        // only a description filter and the code and group filters. cliente is dereferenced to
        // choose the prices, so it must not be null here.
        StringBuilder cb = new StringBuilder();

        cb.append(" SELECT");
        cb.append("    TBPDT.CODPROD,");
        cb.append("    TBPDT.DSCPRODRESUMIDO,");
        cb.append("    TBPDT.PRODUTOLINHAID,");
        cb.append("    TBPDT.ACAOFALTAESTOQUEPDA,");
        cb.append("    TBPDT.BRINDE,");
        cb.append("    TBPDT.SEBRINDEDEBITAMANGA,");
        cb.append("    TBPDT.FISIPI,");
        cb.append("    TBPDT.MANGA,");
        cb.append("    TBPDT.DESCONTO,");
        cb.append("    TBPDT.QTDMIN,");
        cb.append("    TBPDT.QTDMAX,");
        cb.append("    TBPDT.KIT,");
        cb.append("    TBPDT.VALORFINALDENTRO,");
        cb.append("    TBPDT.VALORFINALFORA,");
        cb.append("    TBPDT.VALORPROMDENTRO,");
        cb.append("    TBPDT.VALORPROMFORA,");
        cb.append("    TBPDT.PERMITEDESCMANGA,");
        cb.append("    TBPDT.ESTOQUE,");
        cb.append("    TBPDT.DATAVALIDADE,");
        cb.append("    TBPDT.CODCST,");
        cb.append("    TBPDT.UNIDADEID,");
        cb.append("    TBPDT.BONUSGERAR,");
        cb.append("    TBPDT.BONUSVALOR,");
        cb.append("    TBPDT.MARCAID,");
        cb.append("    TBPDT.COMERCIALIZACAO,");
        cb.append("    TBPDT.DETTECNICO,");
        cb.append("    TBPDT.PMC,");
        cb.append("    TBPDT.FORNECEDOR,");
        cb.append("    TBPDT.PRINCATIVO,");
        cb.append("    TBPDT.PRODFAMILIAID,");
        cb.append("    TBPDT.POSSUIPREVENCIDO,");
        cb.append("    TBPDT.PLANOVENDAID,");
        cb.append("    TBPDT.VALORMIN_DENTRO,");
        cb.append("    TBPDT.VALORMIN_FORA,");
        cb.append("    TBPDT.CODBARRAS,");
        cb.append("    TBPDT.FORNECID,");
        cb.append("    TBPDT.CALCICMSID,");
        cb.append("    TBPDT.CUSTO,");
        cb.append("    TBPDT.UFFORNEC,");
        cb.append("    TBPDT.TODOSGRUPOSDEVENDA,");
        cb.append("    TBPDT.DATAATUALIZACAO,");
        cb.append("    TBPDT.DESCCOMVEND,");
        cb.append("    TBPDT.PERCCOMISSAO,");
        cb.append("    TBPDT.PERCCOMISSAOFORA,");
        cb.append("    TBPDT.POSSUIGRADE,");
        cb.append("    TBPDT.CODTIPOFISCALPROD,");
        cb.append("    TBPDT.PESOLIQUIDO,");
        cb.append("    TBPDT.SUCATA,");
        // Inside prices are used when the company and client UF match, ignoring case, and outside
        // prices otherwise. VALOR is selected but is neither sorted on nor mapped here.
        if (App.getEmpresa().getUF().equalsIgnoreCase(cliente.getENDUF1())) {
            cb.append("    CASE WHEN TBPDT.VALORPROMDENTRO > 0 THEN TBPDT.VALORPROMDENTRO ELSE TBPDT.VALORFINALDENTRO END AS VALOR");
        } else {
            cb.append("    CASE WHEN TBPDT.VALORPROMFORA > 0 THEN TBPDT.VALORPROMFORA ELSE TBPDT.VALORFINALFORA END AS VALOR");
        }
        cb.append(" FROM TBPDT");

        /**
         * Adiciona a cláusula WHERE dependendo do campo VERGRUPOS.
         */
        if (App.getVendedor().getVERGRUPOS() == 2) {
            // With VERGRUPOS 2, scrap rows are limited to the lines the seller is linked to in
            // TBVENSGP.
            cb.append(" INNER JOIN TBVENSGP ON TBPDT.PRODUTOLINHAID = TBVENSGP.PRODUTOLINHAID");
            cb.append(" WHERE");
            // Inverse of the other searches: only scrap rows that are still active are returned.
            cb.append("    TBPDT.SUCATA = 1");
            cb.append("    AND TBPDT.ATIVO = 1");
            cb.append("    AND TBVENSGP.CODVEND = " + App.getVendedor().getCODVEND());
        } else {
            cb.append(" WHERE");
            cb.append("    TBPDT.SUCATA = 1");
            cb.append("    AND TBPDT.ATIVO = 1");
        }

        // Bind values, kept in step with the ? markers appended below.
        List<String> params = new ArrayList<>();

        if (filtros != null && filtros.length > 0) {
            int idx = 0;

            /**
             * Filtro de sucata.
             */
            idx = FiltroSucata.SUCATA.getIndex();
            // The SUCATA slot carries the description text, which is matched against
            // DSCPRODRESUMIDO with the CONTAINING or STARTED_BY pattern from the preferences.
            if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                if (AppPrefs.getInstance().getItemSearchMethod() == ItemSearchMethodEnum.CONTAINING) {
                    cb.append(" AND TBPDT.DSCPRODRESUMIDO LIKE ?");
                    params.add("%" + filtros[idx].toUpperCase() + "%");
                } else if (AppPrefs.getInstance().getItemSearchMethod() == ItemSearchMethodEnum.STARTED_BY) {
                    cb.append(" AND TBPDT.DSCPRODRESUMIDO LIKE ?");
                    params.add(filtros[idx].toUpperCase() + "%");
                }
            }

            /**
             * Filtro de código.
             */
            idx = FiltroSucata.CODIGO.getIndex();
            // Exact product code, with no wildcard or case change.
            if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                cb.append(" AND TBPDT.CODPROD = ?");
                params.add(filtros[idx]);
            }

            /**
             * Filtro de grupo.
             */
            idx = FiltroSucata.GRUPO.getIndex();
            // Group, then an optional subgroup. A subgroup given without a group is ignored.
            if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                cb.append(" AND TBPDT.PRODFAMILIAID = ?");
                params.add(filtros[idx]);

                idx = FiltroSucata.SUBGRUPO.getIndex();
                if (filtros.length > idx && filtros[idx] != null && filtros[idx].length() > 0) {
                    cb.append(" AND TBPDT.PRODUTOLINHAID = ?");
                    params.add(filtros[idx]);
                }
            }

        }

        // Always ordered by description.
        cb.append(" ORDER BY TBPDT.DSCPRODRESUMIDO");

        /**
         * Paginação.
         *
         */
        if (page >= 0) {
            int start = 0;

            // 25 rows per page starting at 25 times page. A negative page returns all rows.
            cb.append(" LIMIT " + (start + (25 * page)) + ", 25");
        }

        List<TBPDT> produtos = new ArrayList<>();

        GenericRawResults<String[]> results =
                this.queryRaw(cb.toString(), params.toArray(new String[0]));

        // A null result leaves the returned list empty.
        if (results != null) {
            DateFormat df = new SimpleDateFormat(
                    App.getStringResource(R.string.base_date_format),
                    Locale.getDefault());

            for (String row[] : results.getResults()) {
                if (row == null) {
                    continue;
                } else if (row.length < 49) {
                    continue;
                }

                // The mapping follows the SELECT order, the same as in the other searches.
                TBPDT item = new TBPDT();
                item.setCODPROD(row[0]);
                item.setDSCPRODRESUMIDO(row[1]);
                item.setPRODUTOLINHAID(FormatUtils.parseLongOr(row[2], 0));
                item.setACAOFALTAESTOQUEPDA(FormatUtils.parseIntOr(row[3], 0));
                item.setBRINDE(FormatUtils.parseInt(row[4]));
                item.setSEBRINDEDEBITAMANGA(FormatUtils.parseBooleanFlag(row[5]));
                item.setFISIPI(FormatUtils.parseDoubleOr(row[6], 0));
                item.setMANGA(FormatUtils.parseDoubleOr(row[7], 0));
                item.setDESCONTO(FormatUtils.parseDoubleOr(row[8], 0));
                item.setQTDMIN(FormatUtils.parseDoubleOr(row[9], 0));
                item.setQTDMAX(FormatUtils.parseDoubleOr(row[10], 0));
                item.setKIT(FormatUtils.parseBooleanFlag(row[11]));
                // These columns need numeric text, and anything else throws and ends the call.
                item.setVALORFINALDENTRO(new BigDecimal(row[12]));
                item.setVALORFINALFORA(new BigDecimal(row[13]));
                item.setVALORPROMDENTRO(new BigDecimal(row[14]));
                item.setVALORPROMFORA(new BigDecimal(row[15]));
                item.setPERMITEDESCMANGA(FormatUtils.parseBooleanFlag(row[16]));
                item.setESTOQUE(FormatUtils.parseDoubleOr(row[17], 0));
                try {
                    if (!TextUtils.isEmpty(row[18])) {
                        item.setDATAVALIDADE(df.parse(row[18]));
                    }
                } catch (ParseException e) {
                    AppLogger.logException(
                            "Erro em TBPDTDao ao converter DATAVALIDADE '"
                                    + row[18] + "'.", e);
                }
                item.setCODCST(row[19]);
                item.setUNIDADEID(FormatUtils.parseLongOr(row[20], 0));
                item.setBONUSGERAR(FormatUtils.parseBooleanFlag(row[21]));
                item.setBONUSVALOR(new BigDecimal(row[22]));
                item.setMARCAID(FormatUtils.parseLongOr(row[23], 0));
                item.setCOMERCIALIZACAO(FormatUtils.parseInt(row[24]));
                item.setDETTECNICO(row[25]);
                item.setPMC(FormatUtils.parseDoubleOr(row[26], 0));
                item.setFORNECEDOR(row[27]);
                item.setPRINCATIVO(row[28]);
                item.setPRODFAMILIAID(FormatUtils.parseLongOr(row[29], 0));
                item.setPOSSUIPREVENCIDO(FormatUtils.parseBooleanFlag(row[30]));
                item.setPLANOVENDAID(FormatUtils.parseLongOr(row[31], 0));
                item.setVALORMIN_DENTRO(new BigDecimal(row[32]));
                item.setVALORMIN_FORA(new BigDecimal(row[33]));
                item.setCODBARRAS(row[34]);
                item.setFORNECID(FormatUtils.parseLong(row[35]));
                item.setCALCICMSID(FormatUtils.parseLong(row[36]));
                item.setCUSTO(FormatUtils.parseDoubleOr(row[37], 0));
                item.setUFFORNEC(row[38]);
                item.setTODOSGRUPOSDEVENDA(FormatUtils.parseBooleanFlag(row[39]));
                // Bad dates are logged the same way as in the other searches, and the item is
                // still added.
                try {
                    if (!TextUtils.isEmpty(row[40])) {
                        item.setDATAATUALIZACAO(df.parse(row[40]));
                    }
                } catch (ParseException e) {
                    AppLogger.logException(
                            "Erro em TBPDTDao ao converter DATAATUALIZACAO '"
                                    + row[40] + "'.", e);
                }
                item.setDESCCOMVEND(FormatUtils.parseBooleanFlag(row[41]));
                item.setPERCCOMISSAO(FormatUtils.parseDoubleOr(row[42], 0));
                item.setPERCCOMISSAOFORA(FormatUtils.parseDoubleOr(row[43], 0));
                item.setPOSSUIGRADE(FormatUtils.parseBooleanFlag(row[44]));
                item.setCODTIPOFISCALPROD(FormatUtils.parseLongOr(row[45], 0));
                item.setPESOLIQUIDO(FormatUtils.parseDoubleOr(row[46], 0));
                item.setSUCATA(FormatUtils.parseBooleanFlag(row[47]));

                // No group or campaign check runs here, so every mapped row is returned.
                produtos.add(item);
            }
        }

        // Scrap products in description order, at most 25 when paging is on.
        return produtos;
    }

    /**
     * Busca um produto pelo seu código de barras.
     */
    public TBPDT findByBarcode(String barCode) throws SQLException {
        // Logs the barcode on every lookup through logError. The > and < around the value make
        // leading or trailing spaces visible in the log.
        AppLogger.logError("Código de barras >" + barCode + "<");
        QueryBuilder<TBPDT, String> cb = this.queryBuilder();
        // The match on CODBARRAS is exact, with no trimming or case change applied to barCode.
        Where<TBPDT, String> where = cb.where();
        where.eq("CODBARRAS", barCode);

        // queryForFirst returns the first matching row, or null when no product has this barcode.
        // If several share it, no ORDER BY decides which one comes first.
        return cb.queryForFirst();
    }
}
