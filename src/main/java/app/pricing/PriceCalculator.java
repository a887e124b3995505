/*
 * Computes unit and line prices, discount limits, margin shares and per-item tax amounts for order
 * items, all through static methods working on doubles. A price is built in layers. getListPrice
 * picks the base price, getCostPrice grosses it up by embedded percentages, and getPriceWithMarkup
 * adds the manga percent. getDiscountedPrice then subtracts the item discount, and getUnitPrice
 * grosses the result up by the order price percent. Seller and company settings come from App, and
 * fiscal and price rows come from DAO singletons; a SQLException leaves the lookup null or false,
 * so it is treated as absent. Every list total returns 0 for a null or empty list.
 */
package app.pricing;

import app.dao.FiscalOperationDetailDao;
import app.dao.ProductPriceDao;
import app.dao.ProductSellerPriceDao;
import app.dao.CalcFiscalDao;
import app.dao.TaxTypeDao;
import app.dao.StateDao;
import app.dao.SellerProductPriceDao;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.ConfirmedItem;
import com.lorrevio.erp.db.model.TBCALCFIS;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBOPEFIS;
import com.lorrevio.erp.db.model.TBOPEFISDET;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDTCAM;
import com.lorrevio.erp.db.model.TBPDTPREUF;
import com.lorrevio.erp.db.model.TBPDT_TP;
import com.lorrevio.erp.db.model.TBTIPFIS;
import com.lorrevio.erp.db.model.TBUF;
import com.lorrevio.erp.db.model.TBVENPCOESP;
import com.lorrevio.erp.db.model.TBVEN_TP;

import java.sql.SQLException;
import java.util.ArrayList;

import app.util.FormatUtils;

/**
 * Holds no fields, so every result depends only on the arguments, App settings, AppPrefs and DAO
 * rows at call time.
 */
public abstract class PriceCalculator {

    /**
     * Negative discounts are rejected outright. Any other discount passes when it is at most
     * getDiscountLimit; with a limit of 25, a discount of 25 passes and 25.01 fails.
     */
    public static boolean isDiscountWithinLimit(TBCLI client, TBPDT product, TBPDTCAM finalCampaign, double discount) {
        if (discount < 0) {
            return false;
        }
        boolean isWithinLimit = false;
        double maxAllowed = getDiscountLimit(client, product, finalCampaign);
        if (discount > maxAllowed) {
            isWithinLimit = false;
        } else {
            isWithinLimit = true;
        }
        return isWithinLimit;
    }

    /**
     * Each line's per-unit FCP amount is multiplied by its quantity and rounded to 2 decimals
     * before being added. The total is therefore a sum of rounded lines, not a rounded sum.
     */
    public static double totalFcpTax(TBCLI client, ArrayList<ConfirmedItem> confirmedItems) {
        double total = 0;
        if (confirmedItems != null && !confirmedItems.isEmpty()) {
            for (ConfirmedItem orderItem : confirmedItems) {
                double singleFcpTax = itemIcmsFcpTax(client, orderItem);
                total += FormatUtils.roundTo2Decimals(orderItem.getQuantidade() * singleFcpTax);
            }
        }
        return total;
    }

    /**
     * Same per-line rounding as totalFcpTax, but uses the amount without FCP from itemIcmsTax.
     */
    public static double totalIcmsTax(TBCLI client, ArrayList<ConfirmedItem> confirmedItems) {
        double total = 0;
        if (confirmedItems != null && !confirmedItems.isEmpty()) {
            for (ConfirmedItem orderItem : confirmedItems) {
                double singleIcmsTax = itemIcmsTax(client, orderItem);
                total += FormatUtils.roundTo2Decimals(orderItem.getQuantidade() * singleIcmsTax);
            }
        }
        return total;
    }

    /**
     * Line IPI: the per-unit amount from itemIpi times quantity, rounded to 2 decimals.
     */
    private static double itemIpiAmount(TBCLI client, ConfirmedItem orderItem) {
        double ipi = itemIpi(client, orderItem);
        return FormatUtils.roundTo2Decimals(orderItem.getQuantidade() * ipi);
    }

    public static double totalIpi(TBCLI client, ArrayList<ConfirmedItem> confirmedItems) {
        double total = 0;
        if (confirmedItems != null && !confirmedItems.isEmpty()) {
            for (ConfirmedItem orderItem : confirmedItems) {
                total += itemIpiAmount(client, orderItem);
            }
        }
        return total;
    }

    /**
     * Line net price from getUnitPrice, excluding taxes, rounded with roundToUnitDigits after
     * multiplying by quantity.
     */
    private static double itemNetPrice(TBCLI client, ConfirmedItem orderItem) {
        double value = FormatUtils.roundToUnitDigits(getUnitPrice(client,
                orderItem.getProduto(), orderItem.getTabelaPrecoVend(),
                orderItem.getDescontoDado(), orderItem.getAcrescimo(),
                orderItem.isAlterouPreco(), orderItem.getPrecoAlterado()) * orderItem.getQuantidade());

        return value;
    }

    /**
     * Same computation as itemNetPrice, but takes loose values instead of a ConfirmedItem.
     */
    public static double calcLinePrice(TBCLI client, TBPDT product, TBVEN_TP tabelaPrecoVend, double quantidade, double desconto, double acrescimo, boolean alterouPreco, Double precoAlterado) {
        double unit = getUnitPrice(client, product, tabelaPrecoVend, desconto,
                acrescimo, alterouPreco, precoAlterado);
        return FormatUtils.roundToUnitDigits(quantidade * unit);
    }

    /**
     * Line price including the per-unit tax terms that getTotalUnitPrice adds.
     */
    private static double itemOperationPrice(TBCLI client, ConfirmedItem orderItem) {
        double value = calcOperationLinePrice(client, orderItem.getProduto(),
                orderItem.getTabelaPrecoVend(), orderItem.getOperacao(),
                orderItem.getQuantidade(), orderItem.getDescontoDado(), orderItem.getAcrescimo(),
                orderItem.isAlterouPreco(), orderItem.getPrecoAlterado());

        return value;
    }

    /**
     * Unit price with taxes from getTotalUnitPrice, times quantity, rounded with roundToUnitDigits
     * once for the whole line.
     */
    public static double calcOperationLinePrice(TBCLI client, TBPDT product,
            TBVEN_TP tabelaPrecoVend, TBOPEFIS operacao, double quantidade,
            double desconto, double acrescimo, boolean alterouPreco, Double precoAlterado) {
        double operationPrice = getTotalUnitPrice(client, product,
                tabelaPrecoVend, operacao, desconto, acrescimo,
                alterouPreco, precoAlterado);
        return FormatUtils.roundToUnitDigits(operationPrice * quantidade);
    }

    /**
     * Sums itemNetPrice over the list; each line is already rounded.
     */
    public static double totalNetPrice(TBCLI client,
            ArrayList<ConfirmedItem> confirmedItems) {
        double total = 0;
        if (confirmedItems != null && !confirmedItems.isEmpty()) {
            for (ConfirmedItem orderItem : confirmedItems) {
                total += itemNetPrice(client, orderItem);
            }
        }
        return total;
    }

    /**
     * Sums itemOperationPrice over the list; returns 0 for a null or empty list.
     */
    public static double totalOperationPrice(TBCLI client, ArrayList<ConfirmedItem> confirmedItems) {
        double total = 0;
        if (confirmedItems != null && !confirmedItems.isEmpty()) {
            for (ConfirmedItem orderItem : confirmedItems) {
                total += itemOperationPrice(client, orderItem);
            }
        }
        return total;
    }

    /**
     * A manually changed price is returned as is, skipping every layer below. Otherwise the
     * discounted price is divided by (100 - order price percent) / 100 unless the product is a
     * kit. With a discounted price of 112.5 and an order percent of 10, the unit price is 112.5 /
     * 0.9 = 125.
     */
    public static double getUnitPrice(TBCLI client, TBPDT product,
            TBVEN_TP tabelaPrecoVend, double desconto, double acrescimo,
            boolean alterouPreco, Double precoAlterado) {
        if (alterouPreco) {
            return precoAlterado;
        }

        // Passing false and null is consistent here because the changed-price case has already
        // returned above.
        double noDesconto = getDiscountedPrice(client, product,
                tabelaPrecoVend, desconto, acrescimo, false, null);

        double priceOrder = (100d - AppPrefs.getOrderPricePercent());
        // When the percent is 100 or more, the divisor would be zero or negative, so the price is
        // left undivided.
        if (priceOrder > 0 && !product.isKIT()) {
            noDesconto = FormatUtils.roundToUnitDigits(noDesconto / (priceOrder / 100));
        }

        return noDesconto;
    }

    /**
     * Adds two calcIcmsTax results to the unit price, one without and one with FCP. Each result
     * already includes the per-unit IPI term that calcIcmsTax returns, and rounding is applied
     * once to the sum.
     */
    public static double getTotalUnitPrice(TBCLI client, TBPDT product,
            TBVEN_TP tabelaPrecoVend, TBOPEFIS operacao, double desconto,
            double acrescimo, boolean alterouPreco, Double precoAlterado) {
        double price = getUnitPrice(client, product,
                tabelaPrecoVend, desconto, acrescimo, alterouPreco, precoAlterado);
        return FormatUtils.roundToUnitDigits(price
                + calcIcmsTax(client, product, tabelaPrecoVend, operacao,
                        desconto, acrescimo, false, alterouPreco, precoAlterado)
                + calcIcmsTax(client, product, tabelaPrecoVend, operacao,
                        desconto, acrescimo, true, alterouPreco, precoAlterado));
    }

    /**
     * Product discount plus the manga percent, where the client's DESCMANGA wins when positive.
     * With product DESCONTO 5, product MANGA 20 and client DESCMANGA 0, this gives 25. When the
     * seller flag isNAOUTILIZAMANGAPDA is set, only DESCONTO counts.
     */
    private static double getMaxDiscount(TBCLI client, TBPDT product) {
        double mangaPercent = 0;

        if (!App.getSeller().isNAOUTILIZAMANGAPDA()) {
            mangaPercent = client.getDESCMANGA() <= 0
                    ? product.getMANGA() : client.getDESCMANGA();
        }

        return product.getDESCONTO() + mangaPercent;
    }

    /**
     * The item's condition is passed as the campaign argument of calcMarginPortion.
     */
    public static double itemMarginPortion(TBCLI client, ConfirmedItem confirmedItem) {
        return calcMarginPortion(client, confirmedItem.getProduto(),
                confirmedItem.getTabelaPrecoVend(),
                confirmedItem.getCondicao(), confirmedItem.getOperacao(),
                confirmedItem.getQuantidade(), confirmedItem.getDescontoDado(),
                confirmedItem.getAcrescimo(),
                confirmedItem.isAlterouPreco(), confirmedItem.getPrecoAlterado());
    }

    private static double calcMarginPortion(TBCLI client, TBPDT product,
            TBVEN_TP tabelaPrecoVend, TBPDTCAM finalCampaign,
            TBOPEFIS operacao, double quantidade,
            double desconto, double acrescimo, boolean alterouPreco, Double precoAlterado) {
        return calcDiscountOrMargin(true, client, product,
                tabelaPrecoVend, finalCampaign, operacao, quantidade,
                desconto, acrescimo, alterouPreco, precoAlterado);
    }

    /**
     * Same field mapping as itemMarginPortion, but returns the discount half of
     * calcDiscountOrMargin.
     */
    public static double itemDiscountValue(TBCLI client, ConfirmedItem confirmedItem) {
        return calcDiscountValue(client, confirmedItem.getProduto(),
                confirmedItem.getTabelaPrecoVend(),
                confirmedItem.getCondicao(), confirmedItem.getOperacao(),
                confirmedItem.getQuantidade(), confirmedItem.getDescontoDado(),
                confirmedItem.getAcrescimo(),
                confirmedItem.isAlterouPreco(), confirmedItem.getPrecoAlterado());
    }

    public static double calcDiscountValue(TBCLI client, TBPDT product,
            TBVEN_TP tabelaPrecoVend, TBPDTCAM finalCampaign,
            TBOPEFIS operacao, double quantidade,
            double desconto, double acrescimo, boolean alterouPreco, Double precoAlterado) {
        return calcDiscountOrMargin(false, client, product,
                tabelaPrecoVend, finalCampaign, operacao, quantidade,
                desconto, acrescimo, alterouPreco, precoAlterado);
    }

    // Returns the margin share when calcMargem is true, otherwise the remaining discount value.
    private static double calcDiscountOrMargin(boolean calcMargem, TBCLI client, TBPDT product,
            TBVEN_TP tabelaPrecoVend, TBPDTCAM finalCampaign,
            TBOPEFIS operacao, double quantidade,
            double desconto, double acrescimo, boolean alterouPreco, Double precoAlterado) {
        // The campaign percent is rounded to 2 decimals; it is only used when a campaign is
        // present.
        boolean hasFinalCampaign = !(finalCampaign == null);
        double proportion = hasFinalCampaign ? FormatUtils.roundTo2Decimals(finalCampaign.getDESCONTO()) : 0;

        double margin = 0;
        double discount = 0;
        boolean descontoMaiorQueLimite = desconto > getMaxDiscount(client, product);

        // Work is done only when the seller uses manga, a given campaign allows manga for this
        // discount, and a campaign exists, the discount exceeds getMaxDiscount or the company flag
        // allows it. Otherwise both margin and discount stay 0.
        if (!App.getSeller().isNAOUTILIZAMANGAPDA()
                && (finalCampaign == null || isDiscountApplicable(finalCampaign, desconto))
                && (finalCampaign != null || descontoMaiorQueLimite || App.getCompany().isPDA_USAMANGAPARADESCMAIOR())) {

            boolean IndustrializaFracionado;
            try {
                // A database error is read as not fractionated, which selects the branch based on
                // SEBRINDEDEBITAMANGA.
                IndustrializaFracionado = FiscalOperationDetailDao.getInstance().isIndustrializaFracionado(operacao.getOPERACAOID());
            } catch (SQLException ignored) {
                IndustrializaFracionado = false;
            }

            double discountedPrice = getDiscountedPrice(client, product,
                    tabelaPrecoVend, desconto, acrescimo, alterouPreco, precoAlterado);

            // For most products, the discount is the line gap between the discounted price and the
            // cost price, and a positive gap is split. With a discounted price of 112.5, a cost of
            // 100, a quantity of 2 and PEDPERCMANGAGANHA 40, the gap is 25, so the margin is 10
            // and the discount is 15. Products with SEBRINDEDEBITAMANGA true, and not
            // fractionated, get a negative discount equal to the whole line value and no margin.
            if (IndustrializaFracionado || product.isSEBRINDEDEBITAMANGA() == null
                    || !product.isSEBRINDEDEBITAMANGA()) {
                discount = FormatUtils.roundTo2Decimals((discountedPrice
                        - getCostPrice(product, tabelaPrecoVend, client,
                                alterouPreco, precoAlterado))
                        * quantidade);
                if (discount > 0) {
                    margin = FormatUtils.roundTo2Decimals((App.getCompany().getPEDPERCMANGAGANHA() / 100) * discount);
                    discount = FormatUtils.roundTo2Decimals(discount - margin);
                } else {
                    margin = 0;
                }
            } else {
                discount = FormatUtils.roundTo2Decimals(discountedPrice * quantidade * -1);
            }

            double listPrice = getListPrice(product, tabelaPrecoVend, client,
                    alterouPreco, precoAlterado);

            // The floor comes from the list price minus the campaign percent when a campaign
            // exists; otherwise it comes from getMinimumValue. A floor of 0 or less keeps the
            // cost-based values above.
            double minPrice = 0;
            if (hasFinalCampaign) {
                double discountValue = listPrice * (proportion / 100);
                minPrice = FormatUtils.roundTo2Decimals(listPrice - discountValue);
            } else {
                minPrice = getMinimumValue(product, tabelaPrecoVend, client);
            }

            // A positive floor replaces the discount with the gap to the floor. With a discounted
            // price of 112.5, a floor of 110, a quantity of 2 and a 40 percent share, the margin
            // is 2 and the discount is 3. When the split condition fails, the margin keeps its
            // earlier value.
            if (minPrice > 0) {
                discount = FormatUtils.roundTo2Decimals((discountedPrice - minPrice) * quantidade);

                if ((IndustrializaFracionado || !(product.isSEBRINDEDEBITAMANGA() != null && product.isSEBRINDEDEBITAMANGA()))
                        && discount > 0) {
                    margin = FormatUtils.roundTo2Decimals((App.getCompany().getPEDPERCMANGAGANHA() / 100) * discount);
                    discount = FormatUtils.roundTo2Decimals(discount - margin);
                }
            }
        }
        double result = calcMargem ? margin : discount;
        return result;
    }

    // Sum of the embedded percentages from seller, client, tax type, state and state price.
    private static double getTotalPercentage(TBPDT product,
            TBVEN_TP tabelaPrecoVend, TBCLI client) {
        double percembutido_prod = App.getSeller().getPERCEMBUTIDO();
        double percembutidoCfpl_prod = 0;
        double percProm = 0;
        double percNormal = 0;
        TBUF uf = null;

        if (client != null) {
            percembutidoCfpl_prod = client.getPERCEMBUTIDO();

            TBPDTPREUF precoUF = null;
            try {
                // Without a row for the product and state, both percentages stay 0.
                precoUF = ProductPriceDao.getInstance().findByProductAndState(product, client);
            } catch (SQLException e) {
                precoUF = null;
            }

            if (precoUF != null) {
                percProm = precoUF.getPERCPROM();
                percNormal = precoUF.getPERCNORMAL();
            }
        }

        TBPDT_TP tabela_produto = null;
        if (App.getSeller().isPDA_MULTIPRECO()) {
            try {
                tabela_produto = ProductSellerPriceDao.getInstance().findBySellerAndProduct(tabelaPrecoVend, product);
            } catch (SQLException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }

        double valorFinalProm = 0;
        // Uses a case-sensitive equals here, while getListPrice compares states ignoring case.
        if (client != null
                && App.getCompany().getUF().equals(client.getENDUF1())) {
            if ((App.getSeller().isPDA_MULTIPRECO()
                    && tabela_produto != null && tabela_produto.getVALORFINALPROM() > 0)
                    || (!App.getSeller().isPDA_MULTIPRECO()
                    && product.getVALORPROMDENTRO() > 0)) {
                valorFinalProm = percProm;
            } else {
                valorFinalProm = percNormal;
            }
        } else {
            if ((App.getSeller().isPDA_MULTIPRECO()
                    && tabela_produto != null && tabela_produto.getVALORFINALPROMFORA() > 0)
                    || ((!App.getSeller().isPDA_MULTIPRECO())
                    && product.getVALORPROMFORA() > 0)) {
                valorFinalProm = percProm;
            } else {
                valorFinalProm = percNormal;
            }
        }

        TBTIPFIS tipoFis = null;
        try {
            tipoFis = TaxTypeDao.getInstance().findByClient(client);
        } catch (SQLException e) {
            tipoFis = null;
        }

        double percembutido_tipoFiscal = tipoFis != null ? tipoFis.getPERCEMBUTIDO() : 0;

        try {
            uf = StateDao.getInstance().findByClientState(client);
        } catch (SQLException e) {
            uf = null;
        }

        // The state percentage counts only when both the tax type and the state rows were found.
        double percembutido_uf = tipoFis != null && uf != null ? uf.getPERCEMBUTIDO() : 0;

        double totalPercentage = percembutidoCfpl_prod
                + percembutido_prod
                + percembutido_tipoFiscal
                + percembutido_uf
                + valorFinalProm;

        return totalPercentage;
    }

    /**
     * Same manga choice as getMaxDiscount: the client's DESCMANGA when positive, otherwise the
     * product's MANGA, or 0 when the seller does not use manga.
     */
    public static double getMangaPercent(TBPDT product, TBCLI client) {
        return !App.getSeller().isNAOUTILIZAMANGAPDA()
                ? (client.getDESCMANGA() <= 0 ? product.getMANGA() : client.getDESCMANGA()) : 0;
    }

    // 2 when the client's own manga applies, 1 otherwise.
    public static int getMangaMode(TBCLI client) {
        return !App.getSeller().isNAOUTILIZAMANGAPDA()
                && client.getDESCMANGA() > 0
                ? 2 : 1;
    }

    /**
     * Unit price minus the discounted price. When the price is unchanged, this is the amount that
     * the order price percent adds; in the example under getUnitPrice it is 125 - 112.5 = 12.5.
     */
    public static double getUnitMargin(TBPDT product,
            TBVEN_TP tabelaPrecoVend, TBCLI client, double desconto,
            double acrescimo, boolean alterouPreco, Double precoAlterado) {
        double price = getUnitPrice(client, product,
                tabelaPrecoVend, desconto, acrescimo, alterouPreco, precoAlterado);
        return price - getDiscountedPrice(client, product, tabelaPrecoVend,
                desconto, acrescimo, alterouPreco, precoAlterado);
    }

    /**
     * Absolute gap between the markup price and the discounted price, which is the item discount
     * in money. With a markup price of 125 and a 10 percent discount, the gap is 12.5.
     */
    public static double getPriceDifference(TBPDT product,
            TBVEN_TP tabelaPrecoVend, TBCLI client, double desconto,
            double acrescimo, boolean alterouPreco, Double precoAlterado) {
        double noDesconto = getDiscountedPrice(client, product, tabelaPrecoVend,
                desconto, acrescimo, alterouPreco, precoAlterado);
        double precoManga = getPriceWithMarkup(product, tabelaPrecoVend,
                client, acrescimo, alterouPreco, precoAlterado);
        double diferenca = noDesconto - precoManga;
        if (diferenca < 0) diferenca *= -1;
        return diferenca;
    }

    public static double itemIcmsTax(TBCLI client, ConfirmedItem confirmedItem) {
        return calcIcmsTax(client, confirmedItem.getProduto(),
                confirmedItem.getTabelaPrecoVend(), confirmedItem.getOperacao(),
                confirmedItem.getDescontoDado(), confirmedItem.getAcrescimo(),
                false,
                confirmedItem.isAlterouPreco(), confirmedItem.getPrecoAlterado());
    }

    /**
     * Returns a per-unit amount: the substitution tax (without or with FCP, chosen by calcFcpTax)
     * plus the IPI amount. It returns 0 when the product and client have no sale-side fiscal row.
     */
    private static double calcIcmsTax(TBCLI client, TBPDT product,
            TBVEN_TP tabelaPrecoVend, TBOPEFIS operacao,
            double desconto, double acrescimo,
            boolean calcFcpTax, boolean alterouPreco, Double precoAlterado) {
        TBCALCFIS calcFiscal = null;
        try {
            calcFiscal = CalcFiscalDao.getInstance().findByProdutoAndClienteVenda(product, client);
        } catch (SQLException ignored) {
        }

        if (calcFiscal == null) {
            return 0;
        }

        // For ICMSENTRADA 1 or 3, the purchase-side rate and base reduction overwrite the fetched
        // sale row in memory, so the own-tax credit below uses them.
        if ((calcFiscal.getICMSENTRADA() == 1) || (calcFiscal.getICMSENTRADA() == 3)) {
            TBCALCFIS calcFiscalEntrada = null;
            try {
                calcFiscalEntrada = CalcFiscalDao.getInstance().findByProdutoAndClienteCompra(product, client);
            } catch (SQLException ignored) {
            }
            if (calcFiscalEntrada != null) {
                calcFiscal.setICMS(calcFiscalEntrada.getICMS());
                calcFiscal.setREDBASEICMSVAL(calcFiscalEntrada.getREDBASEICMSVAL());
            }
        }

        TBOPEFISDET operFisc = null;
        try {
            // Without an operation, operFisc stays null, which zeroes the IPI term and skips both
            // tax blocks.
            operFisc = operacao != null
                    ? FiscalOperationDetailDao.getInstance().findFiscalOperation(operacao.getOPERACAOID(),
                            product.getCODTIPOFISCALPROD(),
                            calcFiscal, client) : null;
        } catch (SQLException ignored) {
        }

        double valueRead = getUnitPrice(client, product,
                tabelaPrecoVend, desconto, acrescimo, alterouPreco, precoAlterado);

        double pmc = 0;
        if (App.getSeller().isPDA_MULTIPRECO()) {
            TBPDT_TP tabela_produto = null;
            try {
                tabela_produto = ProductSellerPriceDao.getInstance().findBySellerAndProduct(tabelaPrecoVend, product);
            } catch (SQLException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            // A multi-price seller with no price table row gets a PMC of 0.
            pmc = tabela_produto != null ? tabela_produto.getPMC() : 0;
        } else {
            pmc = product.getPMC();
        }

        double ipiReal = calcIpiAmount(product, valueRead, calcFiscal, operFisc);

        double base = 0;
        double valTmpReal = 0;
        // Own-tax base by ICMSTIPOBASE: 1 is the unit price, 2 is PMC, 3 is cost times
        // ICMSTIPOBASEMULT, each optionally plus IPI. Any other value leaves the base at 0. The
        // result, reduced by REDBASEICMSVAL and taxed at ICMS or ICMSFCP, is only used as a credit
        // in the next block.
        if (operFisc != null && operFisc.isCALCULAICMS()) {
            if (calcFiscal.getICMSTIPOBASE() == 1) {
                if (operFisc.isIPIBASEICMS()) {
                    base = valueRead + ipiReal;
                } else {
                    base = valueRead;
                }
            } else if (calcFiscal.getICMSTIPOBASE() == 2) {
                if (operFisc.isIPIBASEICMS()) {
                    base = pmc + ipiReal;
                } else {
                    base = pmc;
                }
            } else if (calcFiscal.getICMSTIPOBASE() == 3) {
                base = product.getCUSTO() * calcFiscal.getICMSTIPOBASEMULT();
                if (operFisc.isIPIBASEICMS()) {
                    base += ipiReal;
                }
            }
            if (calcFcpTax) {
                valTmpReal = base * calcFiscal.getREDBASEICMSVAL() * (calcFiscal.getICMSFCP() / 100);
            } else {
                valTmpReal = base * calcFiscal.getREDBASEICMSVAL() * (calcFiscal.getICMS() / 100);
            }
        }

        double valueIcmr = 0;
        double redutor = calcFiscal.getREDBASEICMRVAL();
        // The substitution base follows ICMRTIPOBASE with IPI added, is scaled by REDBASEICMRVAL
        // and is raised by the MARGEMICMR percent. With a unit price of 100, IPI of 10, a reducer
        // of 1 and a margin of 40, the base is 154; at ICMR 18 this gives 27.72. Any other
        // ICMRTIPOBASE keeps the plain unit price.
        if (operFisc != null && operFisc.isCALCULAICMR()) {
            if (calcFiscal.getICMRTIPOBASE() == 1) {
                valueRead += ipiReal;
                valueRead *= redutor;
            } else if (calcFiscal.getICMRTIPOBASE() == 2) {
                pmc += ipiReal;
                valueRead = pmc * redutor;
            } else if (calcFiscal.getICMRTIPOBASE() == 3) {
                valueRead = (product.getCUSTO() * calcFiscal.getICMRTIPOBASEMULT()) + ipiReal;
                valueRead *= redutor;
            }
            double margemMva = calcFiscal.getMARGEMICMR();
            double basContr = valueRead + ((margemMva / 100) * valueRead);

            if (calcFcpTax) {
                double fcpicmr = calcFiscal.getICMRFCP() < 0 ? 0 : calcFiscal.getICMRFCP();
                valueIcmr = basContr * (fcpicmr / 100);
            } else {
                valueIcmr = basContr * (calcFiscal.getICMR() / 100);
            }

            // Formula 0 subtracts the own-tax credit; with an own tax of 12, the 27.72 above
            // becomes 15.72, and the method returns 15.72 + 10 = 25.72. Negative results are
            // clamped to 0.
            if (operFisc.getFORMULACALCICMR() == 0) {
                valueIcmr -= valTmpReal;
            }
            if (valueIcmr < 0) valueIcmr = 0;
        }

        return valueIcmr + ipiReal;
    }

    /**
     * Same as itemIcmsTax but with calcFcpTax true, so the FCP rates are used.
     */
    public static double itemIcmsFcpTax(TBCLI client, ConfirmedItem confirmedItem) {
        return calcIcmsTax(client, confirmedItem.getProduto(),
                confirmedItem.getTabelaPrecoVend(), confirmedItem.getOperacao(),
                confirmedItem.getDescontoDado(), confirmedItem.getAcrescimo(), true,
                confirmedItem.isAlterouPreco(), confirmedItem.getPrecoAlterado());
    }

    private static double calcIpiForItem(ConfirmedItem orderItem,
            double itemPrice, TBCALCFIS calcFiscal, TBOPEFISDET operFisc) {
        return calcIpiAmount(orderItem.getProduto(), itemPrice, calcFiscal, operFisc);
    }

    /**
     * Repeats calcIcmsTax's fiscal lookups, including the purchase-side overwrite. It uses the
     * item's operation id directly and returns the IPI per unit on the item's unit price.
     */
    public static double itemIpi(TBCLI client, ConfirmedItem orderItem) {
        TBOPEFISDET operFisc = null;
        TBCALCFIS calcFiscal = null;
        try {
            calcFiscal = CalcFiscalDao.getInstance().findByProdutoAndClienteVenda(orderItem.getProduto(), client);
        } catch (SQLException ignored) {
        }

        if (calcFiscal == null) {
            return 0;
        }

        if ((calcFiscal.getICMSENTRADA() == 1) || (calcFiscal.getICMSENTRADA() == 3)) {
            TBCALCFIS calcFiscalEntrada = null;
            try {
                calcFiscalEntrada = CalcFiscalDao.getInstance().findByProdutoAndClienteCompra(orderItem.getProduto(), client);
            } catch (SQLException ignored) {
            }
            if (calcFiscalEntrada != null) {
                calcFiscal.setICMS(calcFiscalEntrada.getICMS());
                calcFiscal.setREDBASEICMSVAL(calcFiscalEntrada.getREDBASEICMSVAL());
            }
        }

        try {
            operFisc = FiscalOperationDetailDao.getInstance().findFiscalOperation(orderItem.getOperacaoId(),
                    orderItem.getProduto().getCODTIPOFISCALPROD(),
                    calcFiscal, client);
        } catch (SQLException ignored) {
        }

        double itemPrice = getUnitPrice(client, orderItem.getProduto(),
                orderItem.getTabelaPrecoVend(),
                orderItem.getDescontoDado(), orderItem.getAcrescimo(),
                orderItem.isAlterouPreco(), orderItem.getPrecoAlterado());
        return calcIpiForItem(orderItem, itemPrice, calcFiscal, operFisc);
    }

    /**
     * IPI applies only when the fiscal operation exists and has CALCULAIPI set. The percent is the
     * product's FISIPI unless the fiscal row selects FISDESCPROD_IPI. With a price of 100 at 10
     * percent, the result is 10.
     */
    private static double calcIpiAmount(TBPDT product, double priceA,
            TBCALCFIS calcFiscal, TBOPEFISDET operFisc) {
        double ipiPerc = product.getFISIPI();
        double ipiAmount = 0;

        if (operFisc != null && operFisc.isCALCULAIPI()) {
            if (calcFiscal.isFISDESCPROD_IPI_SEL()) {
                ipiPerc = calcFiscal.getFISDESCPROD_IPI();
            }
            ipiAmount = priceA * (ipiPerc / 100);
        }

        return ipiAmount;
    }

    /**
     * Markup price minus cost price, the per-unit amount that the manga percent or surcharge adds.
     * With a cost of 100 and a manga of 20, this is 125 - 100 = 25.
     */
    public static double getMarginDifference(TBPDT product,
            TBVEN_TP tabelaPrecoVend, TBCLI client,
            double acrescimo, boolean alterouPreco, Double precoAlterado) {
        double noDesconto = getCostPrice(product, tabelaPrecoVend,
                client, alterouPreco, precoAlterado);
        double precoManga = getPriceWithMarkup(product, tabelaPrecoVend,
                client, acrescimo, alterouPreco, precoAlterado);
        return precoManga - noDesconto;
    }

    /**
     * The inside or outside floor is chosen by comparing the client's state to the company's. A
     * multi-price seller reads it from the price table row, or gets 0 without one.
     */
    public static double getMinimumValue(TBPDT product, TBVEN_TP tabelaPrecoVend, TBCLI client) {
        TBPDT_TP tabela_produto = null;
        if (App.getSeller().isPDA_MULTIPRECO()) {
            try {
                tabela_produto = ProductSellerPriceDao.getInstance().findBySellerAndProduct(tabelaPrecoVend, product);
            } catch (SQLException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }

        double valorMin = 0;
        if (App.getSeller().isPDA_MULTIPRECO()) {
            valorMin = tabela_produto == null ? 0
                    : App.getCompany().getUF().equals(client.getENDUF1())
                    ? tabela_produto.getVALORMIN_DENTRO()
                    : tabela_produto.getVALORMIN_FORA();
        } else {
            valorMin = App.getCompany().getUF().equals(client.getENDUF1())
                    ? product.getVALORMIN_DENTRO() : product.getVALORMIN_FORA();
        }
        return FormatUtils.roundToUnitDigits(valorMin);
    }

    /**
     * Uses the product's FISIPI directly, without the fiscal operation checks in calcIpiAmount.
     * With a unit price of 50, a quantity of 2 and 10 percent, the result is 110.
     */
    public static double getPriceWithIpi(TBPDT product,
            TBVEN_TP tabelaPrecoVend, TBCLI client, double quantidade, double desconto,
            double acrescimo, boolean alterouPreco, Double precoAlterado) {
        double noDesconto = getUnitPrice(client, product, tabelaPrecoVend,
                desconto, acrescimo, alterouPreco, precoAlterado);
        double ipiPerc = product.getFISIPI();
        double ipi1 = noDesconto * quantidade;
        double ipi2 = (ipiPerc / 100) * ipi1;
        return FormatUtils.roundTo2Decimals(ipi1 + ipi2);
    }

    /**
     * A changed price short-circuits every lookup, including the special seller price.
     */
    public static double getListPrice(TBPDT product,
            TBVEN_TP tabelaPrecoVend, TBCLI client, boolean alterouPreco, Double precoAlterado) {
        double listPrice;
        if (alterouPreco) {
            listPrice = precoAlterado;
        } else {
            TBPDT_TP productTp = null;
            if (App.getSeller().isPDA_MULTIPRECO()) {
                try {
                    productTp = ProductSellerPriceDao.getInstance().findBySellerAndProduct(tabelaPrecoVend, product);
                } catch (SQLException ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }

            // A null company state, or a different client state, selects the outside prices. A
            // positive promotional price takes precedence over the final price. A multi-price
            // seller with no price table row gets 0, as in the other prices here.
            if (App.getCompany().getUF() != null
                    && App.getCompany().getUF().equalsIgnoreCase(client.getENDUF1())) {
                listPrice = App.getSeller().isPDA_MULTIPRECO() ? productTp == null ? 0 : productTp.getVALORFINALPROM() > 0
                        ? productTp.getVALORFINALPROM() : productTp.getVALORFINAL()
                        : product.getVALORPROMDENTRO() > 0
                        ? product.getVALORPROMDENTRO() : product.getVALORFINALDENTRO();
            } else {
                listPrice = App.getSeller().isPDA_MULTIPRECO() ? productTp == null ? 0 : productTp.getVALORFINALPROMFORA() > 0
                        ? productTp.getVALORFINALPROMFORA() : productTp.getVALORFINALFORA()
                        : product.getVALORPROMFORA() > 0
                        ? product.getVALORPROMFORA() : product.getVALORFINALFORA();
            }

            // A positive special price for this seller and product replaces the state-based price,
            // except for kits.
            TBVENPCOESP valorEsp = null;
            try {
                valorEsp = SellerProductPriceDao.getInstance().findBySellerAndProduct(product, App.getSeller());
            } catch (SQLException ignored) {
            }

            if (valorEsp != null
                    && valorEsp.getVALORESP() > 0 && !product.isKIT()) {
                listPrice = valorEsp.getVALORESP();
            }
        }

        return listPrice;
    }

    /**
     * Applies the discount percent to the markup price; with 125 and 10 percent, the result is
     * 112.5.
     */
    public static double getDiscountedPrice(TBCLI client, TBPDT product,
            TBVEN_TP tabelaPrecoVend, double desconto, double acrescimo,
            boolean alterouPreco, Double precoAlterado) {
        double priceManga = getPriceWithMarkup(product, tabelaPrecoVend,
                client, acrescimo, alterouPreco, precoAlterado);
        double descontoVal = priceManga * (desconto / 100);
        return FormatUtils.roundToUnitDigits(priceManga - descontoVal);
    }

    /**
     * A positive surcharge (acrescimo) replaces the manga percent. The price is divided by (100 -
     * percent) / 100, so with a cost of 100 and 20 percent it becomes 125. Nothing changes when
     * the seller does not use manga or the percent is 100 or more.
     */
    public static double getPriceWithMarkup(TBPDT product,
            TBVEN_TP tabelaPrecoVend, TBCLI client, double acrescimo,
            boolean alterouPreco, Double precoAlterado) {
        double costPrice = getCostPrice(product, tabelaPrecoVend,
                client, alterouPreco, precoAlterado);
        double mangaPercent = acrescimo <= 0 ? getMangaPercent(product, client) : acrescimo;
        double mangaProportion = 100 - mangaPercent;

        if (mangaProportion > 0 && !App.getSeller().isNAOUTILIZAMANGAPDA()) {
            costPrice = FormatUtils.roundToUnitDigits(costPrice / (mangaProportion / 100));
        }

        return costPrice;
    }

    /**
     * Grosses up the list price by the embedded percentages, except for kits. With a list price of
     * 90 and a total of 10 percent, the cost is 90 / 0.9 = 100. A total of 100 or more leaves the
     * list price unchanged.
     */
    public static double getCostPrice(TBPDT product,
            TBVEN_TP tabelaPrecoVend, TBCLI client, boolean alterouPreco, Double precoAlterado) {
        double listPrice = getListPrice(product, tabelaPrecoVend,
                client, alterouPreco, precoAlterado);
        double totalPercentage = getTotalPercentage(product, tabelaPrecoVend,
                client);
        totalPercentage = 100 - totalPercentage;

        if (totalPercentage > 0 && !product.isKIT()) {
            listPrice = FormatUtils.roundToUnitDigits(listPrice
                    / (totalPercentage / 100));
        }
        return listPrice;
    }

    /**
     * GERAMANGA 1 always allows manga. Value 3 allows it only above the campaign discount, and 4
     * only at or below it. Other values, or a null campaign, return false.
     */
    private static boolean isDiscountApplicable(TBPDTCAM finalCampaign, double discount) {
        boolean applicable = false;

        if (finalCampaign != null) {
            switch (finalCampaign.getGERAMANGA()) {
                case 1:
                    return true;
                case 3:
                    boolean maiorQue = discount > finalCampaign.getDESCONTO();
                    if (maiorQue) return true;
                    break;
                case 4:
                    return discount <= finalCampaign.getDESCONTO();
            }
        }

        return applicable;
    }

    /**
     * Without a campaign, the limit is getMaxDiscount for sellers not using manga and 99.5
     * otherwise. With a campaign, 99.5 applies only for GERAMANGA 1 or 3 with manga use and the
     * company flag; otherwise the campaign discount is the limit. The result is capped at 99.5, so
     * a campaign discount of 120 yields 99.5, and it is rounded to 2 decimals.
     */
    public static double getDiscountLimit(TBCLI client, TBPDT product, TBPDTCAM finalCampaign) {
        double result;
        double limit = 99.5d;

        if (finalCampaign == null) {
            result = App.getSeller().isNAOUTILIZAMANGAPDA()
                    ? getMaxDiscount(client, product) : limit;
        } else if (!(finalCampaign.getGERAMANGA() == 1 || finalCampaign.getGERAMANGA() == 3)
                || App.getSeller().isNAOUTILIZAMANGAPDA()
                || !App.getCompany().isPDA_USAMANGAPARADESCMAIOR()) {
            result = finalCampaign.getDESCONTO();
        } else {
            result = limit;
        }

        result = FormatUtils.roundTo2Decimals(result > limit ? limit : result);

        return result;
    }
}
