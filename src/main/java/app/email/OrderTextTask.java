/*
 * Turns an order (`TBPED`) into a shareable text summary on a background thread and hands it to a
 * listener on the UI thread. `buildOrderText` appends sections headed by asterisk-wrapped titles:
 * the configured subject, order ID, total, payment method, terms, battery scrap discount and
 * credit, client, items, scraps and observation. It relies on `loadConfirmedItems` to turn stored
 * order rows into `ConfirmedItem` objects and on `calcTotal` to sum them net of discount-type
 * scraps. Both helpers are public and static, so other code can reuse them. A missing order or any
 * exception makes the listener receive null.
 */
package app.email;

import app.dao.AmbDao;
import app.dao.CampaignDao;
import app.dao.ClienteDao;
import app.dao.FiscalOperationDao;
import app.dao.PaymentMethodDao;
import app.dao.PedidoItemDao;
import app.dao.PedidoItemSucDao;
import app.dao.ProdutoDao;
import app.dao.ProductCampaignDao;
import app.dao.ProductGradeDao;
import app.dao.VendorTableDao;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ConfirmedItem;
import com.lorrevio.erp.db.model.TBAMB;
import com.lorrevio.erp.db.model.TBCAMP;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBFMAPAG;
import com.lorrevio.erp.db.model.TBOPEFIS;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDTCAM;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBPEDITEM;
import com.lorrevio.erp.db.model.TBPEDITEM_SUC;
import com.lorrevio.erp.db.model.TBVEN_TP;
import com.lorrevio.erp.db.model.UnidadeMedida;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.pricing.PriceCalculator;
import app.util.FormatUtils;

public class OrderTextTask extends AsyncTask<Context, Void, String> {

    /**
     * May be null, in which case `doInBackground` skips building and returns null.
     */
    private final TBPED pedido;
    private final OnTextReadyListener listener;

    public interface OnTextReadyListener {
        void onTextReady(String text);
    }

    public OrderTextTask(TBPED pedido, OnTextReadyListener listener) {
        this.pedido = pedido;
        this.listener = listener;
    }

    /**
     * Sections are appended in a fixed order. When the client row is not found, the text holds
     * only the subject, order ID and the observation, if there is one. `SQLException` from the
     * client, seller table or item queries propagates to `doInBackground`.
     */
    private String buildOrderText(Context context, TBPED pedido) throws SQLException {
        StringBuilder sb = new StringBuilder();

        sb.append("*");
        sb.append(App.getConfig().getPDA_ASSUNTO_MSG());
        sb.append("*\n");
        sb.append("*PEDIDO*\n");
        sb.append(pedido.getPEDIDOID());
        sb.append("\n\n");

        final TBCLI cliente = ClienteDao.getInstance().queryForId(pedido.getCLIENTEID());
        if (cliente != null) {
            TBVEN_TP tabelaVendedor = VendorTableDao.getInstance()
                    .findByVendorTable(pedido.getCODVEND(), pedido.getTABPRE_UNEGID(), pedido.getTABPRE_TABELAID());

            // Items and scraps are loaded once and reused for the total and for the listings
            // below.
            final List<ConfirmedItem> itens = loadConfirmedItems(cliente, pedido);
            final List<TBPEDITEM_SUC> sucatas = PedidoItemSucDao.getInstance().findByPedido(pedido.getPEDIDOID());

            sb.append("*TOTAL*\n");
            // `calcTotal` already returns a formatted string, which is placed into the `lbl_moeda`
            // template.
            sb.append(context.getString(R.string.lbl_moeda, calcTotal(cliente, tabelaVendedor, itens, sucatas)));
            sb.append("\n\n");

            TBFMAPAG formaPagamento = PaymentMethodDao.getInstance()
                    .queryForId(pedido.getCODFORMAPAG());
            if (formaPagamento != null) {
                sb.append("*FORMA DE PAGAMENTO*\n");
                sb.append(formaPagamento.getDSCFORMAPAG());
                sb.append("\n\n");
            }

            sb.append("*PRAZO*\n");
            // Each positive term after the first is prefixed with " - ". If PZ1 is 0 with PZ2=30
            // and PZ3=60, the text is " - 30 - 60", and the check below removes the leading three
            // characters to give "30 - 60". All-zero terms leave the section empty.
            final int inicioPrazo = sb.length();
            if (pedido.getPZ1() > 0) sb.append(pedido.getPZ1());
            if (pedido.getPZ2() > 0) { sb.append(" - "); sb.append(pedido.getPZ2()); }
            if (pedido.getPZ3() > 0) { sb.append(" - "); sb.append(pedido.getPZ3()); }
            if (pedido.getPZ4() > 0) { sb.append(" - "); sb.append(pedido.getPZ4()); }
            if (pedido.getPZ5() > 0) { sb.append(" - "); sb.append(pedido.getPZ5()); }
            if (pedido.getPZ6() > 0) { sb.append(" - "); sb.append(pedido.getPZ6()); }
            if (pedido.getPZ7() > 0) { sb.append(" - "); sb.append(pedido.getPZ7()); }
            if (pedido.getPZ8() > 0) { sb.append(" - "); sb.append(pedido.getPZ8()); }
            if (pedido.getPZ9() > 0) { sb.append(" - "); sb.append(pedido.getPZ9()); }
            if (pedido.getPZ10() > 0) { sb.append(" - "); sb.append(pedido.getPZ10()); }
            // Only a separator starting exactly at the section start is deleted, so a text that
            // begins with PZ1 is left untouched.
            if (sb.indexOf(" - ", inicioPrazo) == inicioPrazo) sb.delete(inicioPrazo, inicioPrazo + 3);
            sb.append("\n\n");

            // Sucatas de bateria
            if (App.getConfig().isTRABALHA_BATERIA() && sucatas != null && !sucatas.isEmpty()) {
                // Scrap values are split by the campaign's `CODTIPOSUCATA`. Code 1 adds to the
                // discount and code 4 to the credit. Other codes, and scraps whose
                // product-campaign or campaign row is missing, add nothing. For example, type-1
                // scraps of 10.00 and 5.50 plus a type-4 scrap of 3.00 give a discount of 15.50
                // and a credit of 3.00.
                double totalDesconto = 0.0;
                double totalCredito = 0.0;
                for (TBPEDITEM_SUC sucata : sucatas) {
                    TBPDTCAM campanhaProduto = null;
                    TBCAMP campanha = null;
                    try {
                        campanhaProduto = ProductCampaignDao.getInstance().queryForId(sucata.getPRODCAMPAID());
                        campanha = campanhaProduto == null ? null : CampaignDao.getInstance().queryForId(campanhaProduto.getIDCAMPANHA());
                    } catch (SQLException e) {
                        // A failed lookup is recorded and only that scrap is skipped; the loop
                        // continues.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    if (campanhaProduto != null && campanha != null) {
                        if (campanha.getCODTIPOSUCATA() == 1) {
                            totalDesconto += sucata.getVALORTOTAL();
                        } else if (campanha.getCODTIPOSUCATA() == 4) {
                            totalCredito += sucata.getVALORTOTAL();
                        }
                    }
                }
                // Each heading appears only when its own total is positive.
                if (totalDesconto > 0.0 || totalCredito > 0.0) {
                    if (totalDesconto > 0.0) {
                        sb.append("*DESCONTO SUCATA*\n");
                        sb.append(context.getString(R.string.lbl_moeda, FormatUtils.formatCurrency(totalDesconto)));
                        sb.append("\n\n");
                    }
                    if (totalCredito > 0.0) {
                        sb.append("*CRÉDITO SUCATA*\n");
                        sb.append(context.getString(R.string.lbl_moeda, FormatUtils.formatCurrency(totalCredito)));
                        sb.append("\n\n");
                    }
                }
            }

            sb.append("*CLIENTE*\n");
            sb.append(cliente.getRAZAOSOCIAL_NOME());
            sb.append("\n");
            sb.append(context.getString(R.string.lbl_codigo, cliente.getCLIENTEID()));
            sb.append("\n");
            sb.append(context.getString(R.string.lbl_cnpj, FormatUtils.formatCpfCnpj(cliente.getCNPJ_CPF())));

            // Phone and contact lines are written only for non-null, non-empty values.
            if (cliente.getLIGTELEFONE1() != null && !cliente.getLIGTELEFONE1().isEmpty()) {
                sb.append("\n");
                sb.append(context.getString(R.string.lbl_telefone, cliente.getLIGTELEFONE1()));
            }
            if (cliente.getCONTATO() != null && !cliente.getCONTATO().isEmpty()) {
                sb.append("\n");
                sb.append(cliente.getCONTATO());
            }
            sb.append("\n\n");

            if (!itens.isEmpty()) {
                sb.append("*ITENS*\n");
                // Items are numbered from 1 in load order, as "*1)* ", "*2)* " and so on.
                for (int i = 0; i < itens.size(); i++) {
                    sb.append("*");
                    sb.append(i + 1);
                    sb.append(")* ");

                    ConfirmedItem ci = itens.get(i);
                    sb.append(ci.getDscProdResumido());
                    sb.append("\n");
                    sb.append(context.getString(R.string.lbl_codigo_produto, ci.getCodProd()));
                    sb.append("\n");

                    UnidadeMedida unidadeVenda = ci.getUnidadeMedida();
                    // With no sale unit, an empty string fills the unit slot of the `lbl_qtd`
                    // template. The quantity goes through `formatCurrency`.
                    if (unidadeVenda == null) {
                        sb.append(context.getString(R.string.lbl_qtd,
                                FormatUtils.formatCurrency(ci.getQuantidade()), ""));
                    } else {
                        sb.append(context.getString(R.string.lbl_qtd,
                                FormatUtils.formatCurrency(ci.getQuantidade()),
                                unidadeVenda.getSLGUNIDADE()));
                    }
                    sb.append("\n");

                    // With a changed price this is the changed price. Otherwise it is
                    // PriceCalculator's unit price for this client and seller table.
                    double unitPrice;
                    if (ci.isAlterouPreco()) {
                        unitPrice = ci.getPrecoAlterado();
                    } else {
                        unitPrice = PriceCalculator.getTotalUnitPrice(
                                cliente, ci.getProduto(), tabelaVendedor, null,
                                ci.getDescontoDado(), ci.getAcrescimo(),
                                ci.isAlterouPreco(), ci.getPrecoAlterado());
                    }
                    sb.append(context.getString(R.string.lbl_valor, FormatUtils.formatUnitValue(unitPrice)));
                    sb.append("\n");

                    // The line total always comes from `PriceCalculator.getPriceWithIpi`, with the
                    // item's quantity, discount, increase and changed-price flag and value passed
                    // through.
                    sb.append(context.getString(R.string.lbl_total, FormatUtils.formatCurrency(PriceCalculator.getPriceWithIpi(
                            ci.getProduto(), tabelaVendedor, cliente,
                            ci.getQuantidade(), ci.getDescontoDado(), ci.getAcrescimo(),
                            ci.isAlterouPreco(), ci.getPrecoAlterado()))));
                    sb.append("\n");

                    if (ci.getAmbiente() != null) {
                        sb.append(context.getString(R.string.lbl_ambiente, ci.getAmbiente().getAMBIENTEDSC()));
                        sb.append("\n");
                    }
                }
                sb.append("\n");
            }

            // Scraps are listed whenever any exist, independent of the `TRABALHA_BATERIA` setting
            // that gates the discount and credit sums above.
            if (sucatas != null && !sucatas.isEmpty()) {
                sb.append("*SUCATAS*\n");
                for (int i = 0; i < sucatas.size(); i++) {
                    sb.append("*");
                    sb.append(i + 1);
                    sb.append(")* ");

                    TBPEDITEM_SUC sucata = sucatas.get(i);
                    TBPDT sucataProduto = null;
                    TBCAMP sucataCampanha = null;

                    try {
                        sucataProduto = ProdutoDao.getInstance().queryForId(sucata.getCODPROD());
                    } catch (SQLException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    // Detail lines are written only when the scrap's product is found. A failed
                    // campaign lookup is recorded and just drops the campaign line.
                    if (sucataProduto != null) {
                        try {
                            TBPDTCAM sucataCampanhaProduto = ProductCampaignDao.getInstance().queryForId(sucata.getPRODCAMPAID());
                            sucataCampanha = sucataCampanhaProduto == null ? null : CampaignDao.getInstance().queryForId(sucataCampanhaProduto.getIDCAMPANHA());
                        } catch (SQLException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                        sb.append(sucataProduto.getDSCPRODRESUMIDO());
                        sb.append("\n");
                        sb.append(context.getString(R.string.lbl_codigo_produto, sucata.getCODPROD()));
                        sb.append("\n");

                        sb.append(context.getString(R.string.lbl_quantidade, sucata.getQUANTIDADE()));
                        sb.append("\n");

                        if (sucataCampanha != null) {
                            sb.append(context.getString(R.string.lbl_campanha, sucataCampanha.getDSCCAMPANHA()));
                            sb.append("\n");
                        }

                        // `lbl_preco` takes the formatted unit value and then the formatted total.
                        sb.append(context.getString(R.string.lbl_preco, FormatUtils.formatUnitValue(sucata.getVALORUNIT()), FormatUtils.formatCurrency(sucata.getVALORTOTAL())));
                        sb.append("\n");
                    }
                }
                sb.append("\n");
            }
        }

        // Written even when the client was not found, with no trailing newline.
        if (pedido.getOBS() != null && !pedido.getOBS().isEmpty()) {
            sb.append("*OBSERVAÇÃO*\n");
            sb.append(pedido.getOBS());
        }

        return sb.toString();
    }

    /**
     * Turns each stored item row of the order into a `ConfirmedItem`. Null rows and rows whose
     * product is not found are skipped. Missing operation or environment rows leave their
     * descriptions null. A null or empty result from the DAO yields an empty list, never null.
     */
    public static List<ConfirmedItem> loadConfirmedItems(TBCLI cliente, TBPED pedido) throws SQLException {
        final List<TBPEDITEM> itensBanco = PedidoItemDao.getInstance().findByPedido(pedido.getPEDIDOID());
        final List<ConfirmedItem> itens = new ArrayList<>();
        if (itensBanco != null && !itensBanco.isEmpty()) {
            for (TBPEDITEM itemBanco : itensBanco) {
                if (itemBanco != null) {
                    final TBPDT produto = ProdutoDao.getInstance().queryForId(itemBanco.getCODPROD());
                    if (produto == null) continue;
                    final TBOPEFIS operacao = (TBOPEFIS) FiscalOperationDao.getInstance().queryForId(itemBanco.getOPERACAOID());
                    final String dscOperacao = operacao == null ? null : operacao.getDSCOPERACAO();

                    final TBAMB ambiente = (TBAMB) AmbDao.getInstance().queryForId(itemBanco.getAMBIENTEID());
                    final String dscAmbiente = ambiente == null ? null : ambiente.getAMBIENTEDSC();

                    final ConfirmedItem item = new ConfirmedItem();
                    item.setCodProd(itemBanco.getCODPROD());
                    item.setDscOperacao(dscOperacao);
                    item.setDscAmbiente(dscAmbiente);
                    item.setDscProdResumido(produto.getDSCPRODRESUMIDO());
                    item.setOperacaoId(itemBanco.getOPERACAOID());

                    item.setQuantidade(itemBanco.getITEMQUANTPED());
                    item.setDescontoDado(itemBanco.getITEMPERDESC());

                    item.setTipoManga(itemBanco.getITEMVALMANGATIPO());
                    item.setMangaItem(itemBanco.getVALORMANGA());
                    item.setMangaEmpresa(itemBanco.getVALORMANGAEMP());

                    item.setMetaTipoId(itemBanco.getMETATIPOID());
                    item.setCondicaoId(itemBanco.getPRODCAMPAID());
                    item.setCondicaoTemAmarracao(itemBanco.isCAMPTEMAMARRACAO());
                    item.setNumItemCampAma(itemBanco.getNUMITEMCAMPAMA());

                    // A grade ID is looked up only when the stored grade item number is positive.
                    long gradeItem = itemBanco.getNUMITEMGRADE();
                    if (gradeItem > 0) {
                        item.setGradeId(ProductGradeDao.getInstance().findByProductAndItem(itemBanco.getCODPROD(), gradeItem).getID());
                    }

                    // The stored increase percent includes the client's own markup, so that markup
                    // is subtracted. For example, 12.0 stored and 5.0 for the client give 7.0.
                    double mangaCliente = PriceCalculator.getMangaPercent(produto, cliente);
                    item.setAcrescimo(itemBanco.getITEMPERMANGA() - mangaCliente);

                    item.setUnidadeId(itemBanco.getCONVERT_UNIDADEID());
                    item.setFatorConversao(itemBanco.getCONVERT_FATOR());
                    item.setFatorConversaoOpe(itemBanco.getCONVERT_OPE());
                    item.setItemQuantPed(itemBanco.getCONVERT_ITEMQUANTPED());
                    item.setInfAdicionais(itemBanco.getINFADICIONAIS());

                    item.setAlterouPreco(itemBanco.isPRECOALTERADO());
                    // The changed price is set only for flagged rows; other rows keep
                    // `ConfirmedItem`'s default.
                    if (itemBanco.isPRECOALTERADO()) {
                        item.setPrecoAlterado(itemBanco.getITEMVALUNIT());
                    }

                    itens.add(item);
                }
            }
        }
        return itens;
    }

    /**
     * Sums each item's value and subtracts the type-1 scrap values, then formats the result.
     * Changed-price items count as quantity × changed price and the rest use `getPriceWithIpi`.
     * For example, an item at 100.00 plus 3 × 20.00 changed gives 160.00, and a 15.50 type-1 scrap
     * brings it to 144.50. Null or empty lists contribute nothing.
     */
    public static String calcTotal(TBCLI cliente, TBVEN_TP tabelaVendedor, List<ConfirmedItem> itens, List<TBPEDITEM_SUC> sucatas) {
        double pontaPositiva = 0.00;

        if (itens != null && !itens.isEmpty()) {
            for (ConfirmedItem item : itens) {
                pontaPositiva += item.isAlterouPreco() ? item.getQuantidade() * item.getPrecoAlterado() : PriceCalculator.getPriceWithIpi(
                        item.getProduto(), tabelaVendedor, cliente,
                        item.getQuantidade(), item.getDescontoDado(), item.getAcrescimo(),
                        item.isAlterouPreco(), item.getPrecoAlterado());
            }
        }

        if (sucatas != null && !sucatas.isEmpty()) {
            double totalSucata = 0.00;

            for (TBPEDITEM_SUC sucata : sucatas) {
                TBPDTCAM sucataCampanhaProduto = null;
                TBCAMP sucataCampanha = null;
                try {
                    sucataCampanhaProduto = ProductCampaignDao.getInstance().queryForId(sucata.getPRODCAMPAID());
                    sucataCampanha = sucataCampanhaProduto == null ? null : CampaignDao.getInstance().queryForId(sucataCampanhaProduto.getIDCAMPANHA());
                } catch (SQLException e) {
                    // A failed lookup is recorded and that scrap is left out of the deduction.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                if (sucataCampanhaProduto != null && sucataCampanha != null) {
                    if (sucataCampanha.getCODTIPOSUCATA() == 1) {
                        totalSucata += sucata.getVALORTOTAL();
                    }
                }
            }

            // Only discount-type scraps (code 1) reduce the total. Credit-type scraps (code 4) do
            // not.
            pontaPositiva -= totalSucata;
        }

        return FormatUtils.formatCurrency(pontaPositiva);
    }

    /**
     * `params[0]` must be the `Context` used for string resources. Any exception during building
     * is recorded in Crashlytics and turns into a null result.
     */
    @Override
    protected String doInBackground(Context... params) {
        if (pedido != null) {
            try {
                return buildOrderText(params[0], pedido);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread and passes the text, or null on failure, straight to the listener.
     */
    @Override
    protected void onPostExecute(String result) {
        listener.onTextReady(result);
    }
}
