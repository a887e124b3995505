/*
 * Builds an HTML copy of a client's closed, not-yet-sent orders from the local database and mails
 * it through a SOAP web service while a progress dialog covers the screen. As an AsyncTask,
 * onPreExecute shows the dialog, doInBackground reads the client id and recipient address from the
 * first Bundle, renders the HTML with buildOrderHtml and posts it with sendEmail, and
 * onPostExecute dismisses the dialog and reports the outcome. The UI-thread helpers share the
 * single progressDialog field, so showProgressDialog must run before setSendingMessage. Failure is
 * recognised by the text ERRO in the service reply.
 */
package app.email;

import app.dao.PaymentMethodDao;
import app.dao.FiscalOperationDao;
import app.dao.ProdutoDao;
import app.dao.TBPEDDao;
import app.dao.PedidoItemDao;
import app.dao.ClienteDao;
import app.dao.UnitDao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBFMAPAG;
import com.lorrevio.erp.db.model.TBOPEFIS;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBPEDITEM;
import com.lorrevio.erp.db.model.TBUND;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import app.util.AppLogger;
import app.util.DialogHelper;
import app.util.FormatUtils;

/**
 * Declared as a raw AsyncTask, so parameters, progress and result are all Object, and
 * doInBackground and onPostExecute cast to Bundle[] and Boolean themselves.
 */
public class OrderEmailTask extends AsyncTask {

    /**
     * Host screen used to create the dialogs, read string resources and post work to the UI
     * thread; dialog updates are posted only while it is non-null and not finishing.
     */
    private final Activity activity;
    /**
     * Created by showProgressDialog and set back to null by dismissProgressDialog, so a non-null
     * value means a dialog is currently shown.
     */
    private ProgressDialog progressDialog;

    public OrderEmailTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Calls the EnviarMailServer operation with the device code and SMTP settings from
     * App.getConfig, plus the recipient and the HTML body, and returns the service's reply as
     * text. Every exception is caught and turned into a string starting with "ERRO: ", so the
     * method never throws and sendCopyInBackground can judge the outcome from the returned text
     * alone.
     */
    private String sendEmail(String email, String msg) {
        String url = App.getWebServiceUrl();
        String response = "";
        try {
            SoapObject request = new SoapObject("http://tempuri.org/", "EnviarMailServer");
            request.addProperty("CodPDA", App.getConfig().getCODPDA());
            request.addProperty("SMTP", App.getConfig().getEMAILSMTP());
            request.addProperty("SMTP_PORTA", App.getConfig().getEMAILPORTA());
            request.addProperty("SMTP_SENHA", App.getConfig().getEMAILSENHA());
            request.addProperty("SMTP_MAILENV", App.getConfig().getEMAILUSU());
            request.addProperty("SMTP_SSL", App.getConfig().isEMAILSSL());
            request.addProperty("PARA", email);
            request.addProperty("ASSUNTO", "Cópia do pedido");
            request.addProperty("MENSAGEM", msg);
            // the request carries the SMTP password, so its content is not logged
            AppLogger.logError("--> EnviarMailServer request");

            SoapSerializationEnvelope sse = new SoapSerializationEnvelope(110);
            // Switches ksoap2 to the encoding expected by .NET services; the request below is
            // serialized through this envelope.
            sse.dotNet = true;
            sse.setOutputSoapObject(request);
            // 180000 ms is three minutes, applied both as the connection timeout passed to the
            // constructor and as the read timeout set on the next line.
            int TIMEOUT = 180000;
            HttpTransportSE transport = new HttpTransportSE(url, TIMEOUT);
            transport.setReadTimeout(TIMEOUT);
            // The SOAPAction string has to match the request name and namespace used to build the
            // SoapObject above, or the service cannot dispatch the call.
            transport.call("http://tempuri.org/IService1/EnviarMailServer", sse);
            // If the reply is not a SoapPrimitive the cast throws, and if it is null the toString
            // below throws; both land in the Throwable catch and come back as an "ERRO: " string.
            SoapPrimitive sp = (SoapPrimitive) sse.getResponse();
            AppLogger.logError("<-- EnviarMailServer response >" + sp + "<");
            response = sp.toString();
        } catch (IOException e) {
            // Network failures and XML parsing errors use the same "ERRO: " prefix as any other
            // throwable, giving callers one failure format.
            response = "ERRO: " + e.getMessage();
        } catch (XmlPullParserException e) {
            response = "ERRO: " + e.getMessage();
        } catch (Throwable e) {
            // Catching Throwable also covers runtime exceptions from the configuration getters and
            // the cast above, so no error escapes to the worker thread.
            response = "ERRO: " + e.getMessage();
        }

        return response;
    }

    /**
     * Must run on the UI thread after showProgressDialog, because it uses progressDialog directly;
     * sendCopyInBackground posts it through runOnUiThread once the HTML has been built.
     */
    private void setSendingMessage() {
        progressDialog.setMessage("Enviando E-mail...");
    }

    /**
     * The null check makes repeated calls, or a call when no dialog was shown, do nothing;
     * clearing the field lets the next showProgressDialog create a fresh dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Not cancelable, so the user cannot close it while the background work runs; its text changes
     * from building to sending through setSendingMessage.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setTitle(this.activity.getString(R.string.app_name));
        progressDialog.setMessage("Montando mensagem...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Uses TextUtils.htmlEncode so characters such as <, > and & in names, addresses or notes do
     * not break the markup; a null value is printed as the literal word null.
     */
    private static String htmlText(String text) {
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }

    /**
     * Renders one HTML document with a block for each closed, unsent order of the client, or
     * returns an empty string when there is none. For each order it totals the items, joins the
     * payment terms, looks up payment method and client, then writes a header, client section,
     * item table, totals, the configured footer message and optional notes. Lookup failures are
     * caught and leave blank or earlier values in the output instead of stopping the build.
     */
    private static String buildOrderHtml(long clienteId) {
        StringBuilder stringBuilder = new StringBuilder();
        List<TBPED> pedidos;
        List<TBPEDITEM> pedidoItens;
        // Declared outside the order loop and assigned only when the client lookup returns a row,
        // so a lookup that fails keeps the values from the previous order or these empty defaults;
        // formaPagamento is reset on each pass.
        String nome = "";
        String cnpj = "";
        String endereco = "";
        String formaPagamento = "";

        stringBuilder.append("<!DOCTYPE html>\n");
        stringBuilder.append("<html>\n");
        stringBuilder.append("<head><meta charset=\"utf-8\">\n");
        stringBuilder.append("    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, shrink-to-fit=no\">\n");
        stringBuilder.append("    <title>ERP::NORTEVO</title>\n");
        stringBuilder.append("</head>\n");
        stringBuilder.append("    <table style=\"width: 800px; margin: 0px auto; padding: 0px; font-family: 'Verdana', 'Tahoma' !important;  \" >\n");
        stringBuilder.append("\t\t<tr>\n");
        stringBuilder.append("\t\t\t<td style=\"font-family: 'Verdana', 'Tahoma' !important; \">\n");
        // Set at the end of each order block; it decides between returning the built HTML and
        // returning an empty string.
        boolean existePedido = false;
        try {
            // A database error is handled like an empty order list, which leads to an empty
            // result.
            pedidos = TBPEDDao.getInstance().loadClosedUnsentByClient(clienteId);

        } catch (SQLException e) {
            pedidos = new ArrayList<>();
        }
        for (TBPED p : pedidos) {
            try {
                // On error the item list becomes null; both item loops check for that, so the
                // order still appears, with zero totals and an empty item table.
                pedidoItens = PedidoItemDao.getInstance().findByPedido(p.getPEDIDOID());
            } catch (SQLException e) {
                pedidoItens = null;
            }
            // Totals include only items with GERFIN set; other items are listed in the table but
            // add nothing to IPI or product totals.
            double totalIpi = 0.0;
            double totalProd = 0;

            if (pedidoItens != null) {
                for (TBPEDITEM pedidoItem : pedidoItens) {
                    // Effective unit price example: unit 10.00 + ADF 0.50 + Manga 0.20 - discount
                    // 1.00 gives 9.70.
                    double valUnitOrig = pedidoItem.getITEMVALUNIT();
                    // acresecenta ADF e Manga
                    double valUnitAtu = valUnitOrig + pedidoItem.getITEMVALADF() + pedidoItem.getITEMVALMANGA() - pedidoItem.getITEMVALDESC();
                    if (pedidoItem.isGERFIN()) {
                        totalIpi += (pedidoItem.getITEMQUANTPED() * pedidoItem.getITEMVALIPI());
                        // Each item's product value is rounded to two decimals before summing,
                        // while IPI is summed unrounded; quantity 3 at 9.70 adds 29.10, and IPI
                        // 0.333 per unit adds 0.999.
                        totalProd += (FormatUtils.roundTo2Decimals(pedidoItem.getITEMQUANTPED() * valUnitAtu));
                    }
                }
            }
            // Joins up to ten payment-term day counts with slashes. PZ1 is printed when zero or
            // more and the others only when positive, so PZ1=0, PZ2=30, PZ3=0, PZ4=60 gives
            // 0/30/60, and a negative PZ1 with PZ2=30 gives /30.
            String prazo = p.getPZ1() >= 0 ? String.valueOf(p.getPZ1()) : "";
            prazo += p.getPZ2() > 0 ? "/" + p.getPZ2() : "";
            prazo += p.getPZ3() > 0 ? "/" + p.getPZ3() : "";
            prazo += p.getPZ4() > 0 ? "/" + p.getPZ4() : "";
            prazo += p.getPZ5() > 0 ? "/" + p.getPZ5() : "";
            prazo += p.getPZ6() > 0 ? "/" + p.getPZ6() : "";
            prazo += p.getPZ7() > 0 ? "/" + p.getPZ7() : "";
            prazo += p.getPZ8() > 0 ? "/" + p.getPZ8() : "";
            prazo += p.getPZ9() > 0 ? "/" + p.getPZ9() : "";
            prazo += p.getPZ10() > 0 ? "/" + p.getPZ10() : "";

            formaPagamento = "";
            try {
                // A missing payment method row or an SQL error leaves the Cobrança field blank.
                TBFMAPAG formPagTmp = (TBFMAPAG) PaymentMethodDao.getInstance().queryForId(p.getCODFORMAPAG());
                if (formPagTmp != null) {
                    formaPagamento = formPagTmp.getDSCFORMAPAG();
                }
            } catch (SQLException ignored) {
                formaPagamento = "";
            }
            try {
                // The client is looked up by the order's own CLIENTEID; each order's client
                // section is filled from this row.
                TBCLI cli = (TBCLI) ClienteDao.getInstance().queryForId(p.getCLIENTEID());
                if (cli != null) {
                    // Name shows legal name and trade name joined by a slash; a null part is
                    // concatenated as the word null.
                    nome = cli.getRAZAOSOCIAL_NOME() + "/" + cli.getNOMEFANTASIA_APELIDO();
                    cnpj = cli.getCNPJ_CPF();
                    // Address reads street nº number, district, city-UF(CEP), built by plain
                    // concatenation, so null parts also appear as null.
                    endereco = cli.getENDERECO1() + " nº " + cli.getENDNUM1() + ", "
                            + cli.getENDBAIRRO1() + ", " + cli.getENDCIDADE1() + "-"
                            + cli.getENDUF1() + "(" + cli.getENDCEP1() + ")";
                }
            } catch (SQLException ignored) {

            }

            // Each order gets its own outer 800px table, closed after the footer message and
            // before the optional notes table.
            stringBuilder.append("    <table style=\"width: 800px; margin: 0px auto; padding: 0px; font-family: 'Verdana', 'Tahoma' !important;  \" align=\"center\" >\n");
            stringBuilder.append("\t\t<tr>\n");
            stringBuilder.append("\t\t\t<td style=\"font-family: 'Verdana', 'Tahoma' !important; \">\n");
            stringBuilder.append("\t\t\t\t<table bgcolor=\"#017ec2\" style=\" padding: 5px 10px;color: #FFFFFF;font-size: 14pt; border-radius: 6px; width: 800px;\">\n");
            stringBuilder.append("\t\t\t\t\t<tr>\n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"padding: 0px; width: 33%; text-align: left; line-height: 5pt;\">\n");
            stringBuilder.append("\t\t\t\t\t\t\t<small style=\"font-family: 'Verdana', 'Tahoma'; font-size: 8pt;\">Vendedor:</small>\n");
            stringBuilder.append("\t\t\t\t\t\t\t<p style=\"font-family: 'Verdana', 'Tahoma'; font-size: 8pt;\">\n");
            // The seller name comes from App.getSeller and is the same in every order block.
            stringBuilder.append(htmlText(App.getSeller().getNOME()));
            stringBuilder.append("\t\t\t\t\t\t\n");
            stringBuilder.append("\t\t\t\t\t\t</p></td>\n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"font-family: 'Verdana', 'Tahoma'; padding: 0px; width: 34%;text-align: center;\"><span>Pedido: \n");
            stringBuilder.append(p.getPEDIDOID());
            stringBuilder.append("\t\t\t\t\t\t\t\n");
            stringBuilder.append("\t\t\t\t\t\t\t\t\t\t\t</span></td>\n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"padding: 0px; width: 33%; text-align: right; line-height: 5pt;\">\n");
            stringBuilder.append("\t\t\t\t\t\t\t<small style=\"font-family: 'Verdana', 'Tahoma'; font-size: 8pt;\">Emissão</small>\n");
            stringBuilder.append("\t\t\t\t\t\t\t<p style=\"font-family: 'Verdana', 'Tahoma'; font-size: 8pt;\">\n");
            // The Emissão field shows the date when the mail is built, formatted with the
            // DateLabelFormat resource in the pt-BR locale, not a date read from the order.
            stringBuilder.append(new SimpleDateFormat(App.getResString(R.string.DateLabelFormat), new Locale("pt", "br")).format(new Date()));
            stringBuilder.append("\t\t\t\t</p></td>\n");
            stringBuilder.append("\t\t\t\t\t</tr>\n");
            stringBuilder.append("\t\t\t\t</table>\t\t\n");

            stringBuilder.append("\t\t\t\t<table bgcolor=\"#f1f0f0\" style=\"padding: 10px 20px; width: 800px; text-align: center;\">\n");
            stringBuilder.append("\t\t\t\t\t<tr>\n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"padding: 0px; \t vertical-align:top;\">\n");
            stringBuilder.append("\t\t\t\t\t\t\t<strong style=\"font-family: 'Verdana', 'Tahoma'; color: #9db102;font-size: 15pt;\">Cliente</strong>\n");
            stringBuilder.append("\t\t\t\t\t</tr>\n");
            stringBuilder.append("\t\t\t\t</table>\n");

            stringBuilder.append("\t\t\t\t<table style=\"padding: 10px 20px; width: 800px; text-align: left; \">\n");
            stringBuilder.append("\t\t\t\t\t<tr>\n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"padding: 0px; \t vertical-align:top;\">\n");
            stringBuilder.append("\t\t\t\t\t\t\t<strong style=\"font-family: 'Verdana', 'Tahoma'; color: black;font-size: 12pt;\">Nome:\n");
            stringBuilder.append("\t\t\t\t\t\t\t</strong>\n");
            stringBuilder.append("\t\t\t\t\t\t\t<small style=\"font-family: 'Verdana', 'Tahoma'; font-size: 10pt;margin: 0px;padding: 0px 10px;\">\n");
            stringBuilder.append(htmlText(nome));
            stringBuilder.append("\t\t\t\t\t\t\t</small><br>");
            stringBuilder.append("\t\t\t\t\t\t\t<strong style=\"font-family: 'Verdana', 'Tahoma'; font-size: 12pt;;\">CNPJ:</strong>\n");
            stringBuilder.append("\t\t\t\t\t\t\t<small style=\"font-family: 'Verdana', 'Tahoma'; font-size: 10pt;\">\n");
            stringBuilder.append(htmlText(cnpj));
            stringBuilder.append("\t\t\t\t</small>\t\t\t<br>\n");
            stringBuilder.append("\t\t\t\t\t\t\t<strong style=\"font-family: 'Verdana', 'Tahoma'; font-size: 12pt\">Endereço:</strong>\n");
            stringBuilder.append("\t\t\t\t\t\t\t<small style=\"font-family: 'Verdana', 'Tahoma'; font-size: 10pt;margin: 0px;padding: 0px 10px;\">\n");
            stringBuilder.append(htmlText(endereco));
            stringBuilder.append("\t\t\t\t\t\t</small>\t<br>\n");
            stringBuilder.append("\t\t\t\t\t\t\t<strong style=\"font-family: 'Verdana', 'Tahoma'; color: black;font-size: 12pt;\">Prazo:</strong>\n");
            stringBuilder.append("\t\t\t\t\t\t\t<small style=\"font-family: 'Verdana', 'Tahoma'; font-size: 11pt;margin: 0px;padding: 0px 10px;\">\n");
            stringBuilder.append(prazo);
            stringBuilder.append("\t\t\t\t</small>\t\t\t<br>\n");
            stringBuilder.append("\t\t\t\t\t\t\t<strong style=\"font-family: 'Verdana', 'Tahoma'; color: black;font-size: 12pt;\">Cobrança:</strong>\n");
            stringBuilder.append("\t\t\t\t\t\t\t<small style=\"font-family: 'Verdana', 'Tahoma'; font-size: 11pt;margin: 0px;padding: 0px 10px;\">\n");
            stringBuilder.append(htmlText(formaPagamento));
            stringBuilder.append("\t\t\t\t\t</small>\t</td>\t\n");
            stringBuilder.append("<td style=\"font-family: 'Verdana', 'Tahoma'; width: 300px; vertical-align: text-top; padding: 5px;font-size: 18pt; text-align: right;\">\n");
            // Header total is product plus IPI; with the figures above that is 29.10 + 0.999 =
            // 30.099 before formatting, and the same sum is repeated after the item table.
            String valorSoma = FormatUtils.formatDecimal((totalProd + totalIpi));
            stringBuilder.append("<strong>Total:&nbsp;</strong><span style=\"font-family: 'Verdana', 'Tahoma'; font-size: 18pt;\">" + valorSoma + "</span>\t\t</td>\t\n");

            stringBuilder.append("\t\t\t\t\t</tr>\n");
            stringBuilder.append("\t\t\t\t</table>\t\n");

            stringBuilder.append("\t\t\t\t<table bgcolor=\"#f1f0f0\" style=\"padding: 10px 20px; width: 800px; text-align: center;\">\n");
            stringBuilder.append("\t\t\t\t\t<tr>\n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"padding: 0px; \t vertical-align:top;\">\n");
            stringBuilder.append("\t\t\t\t\t\t\t<strong style=\"font-family: 'Verdana', 'Tahoma'; color: #9db102;font-size: 15pt;\">Itens do Pedido</strong>\n");
            stringBuilder.append("\t\t\t\t\t</tr>\n");
            stringBuilder.append("\t\t\t\t</table>\n");
            stringBuilder.append("\t\t\t\t <hr>\n");

            // The item table has eight columns; each item row below appends eight cells in this
            // same order to stay aligned with the headings.
            stringBuilder.append("\t\t\t\t<table  id='meusItens' width=\"800px\"   cellspacing=\"0\" cellpadding=\"0\" align=\"left\" style=\"border-collapse: separate;border-spacing: 0 8px;margin-top:  -8px;\">\n");
            stringBuilder.append("\t\t\t\t\t<tr style=\"font-size: 12pt;text-align: center;font-family:Arial,Helvetica, sans-serif;\">\n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"width:70px;\"><strong>ITEM</strong></td>\n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"width:70px;\"><strong>COD</strong></td>\n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"width:180px\"><strong>PRODUTO</strong></td>\n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"width:50px;\"><strong>UN</strong></td>\n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"width:120px;\"><strong>OPER</strong></td>\n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"width:20px;\"><strong>QTDE</strong></td>\n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"width:70px\"><strong>VR.UN</strong></td>\n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"width:70px\"><strong>VR.TOTAL</strong></td>\n");
            stringBuilder.append("\t\t\t\t\t</tr>\n");

            TBOPEFIS op;
            int cont = 0;
            TBPDT prod;
            TBUND und;
            String _codProd;
            String _prodDesc;
            String _itemUnd;
            String _itemOper;
            double _itemQuatPed;
            double valUnit, totalItem;
            if (pedidoItens != null) {
                for (TBPEDITEM cp : pedidoItens) {

                    try {
                        // Each of the three lookups falls back to null on SQL error, and a null or
                        // missing row is printed as an empty cell.
                        prod = (TBPDT) ProdutoDao.getInstance().queryForId(cp.getCODPROD());
                    } catch (SQLException ex) {
                        prod = null;
                    }
                    try {
                        op = (TBOPEFIS) FiscalOperationDao.getInstance().queryForId(cp.getOPERACAOID());
                    } catch (SQLException ex) {
                        op = null;
                    }
                    try {
                        und = (TBUND) UnitDao.getInstance().queryForId(cp.getUNIDADEID());
                    } catch (SQLException ex) {
                        und = null;
                    }


                    // Same effective price as in the totals loop, computed again here for display.
                    valUnit = cp.getITEMVALUNIT() + cp.getITEMVALADF() + cp.getITEMVALMANGA() - cp.getITEMVALDESC();

                    _itemQuatPed = cp.getITEMQUANTPED();

                    _codProd = prod != null ? prod.getCODPROD() : "";
                    _prodDesc = prod != null ? prod.getDSCPRODRESUMIDO() : "";
                    _itemUnd = und != null ? und.getSLGUNIDADE() : "";
                    _itemOper = op != null ? op.getDSCOPERACAO() : "";

                    // Row total is quantity times effective price without the two-decimal rounding
                    // applied to totalProd, and it is shown for every item, including those
                    // without GERFIN.
                    totalItem = _itemQuatPed * valUnit;
                    // Numbers the rows from 1 within each order; the counter starts again at zero
                    // for the next order.
                    cont++;

                    stringBuilder.append("\t\t\t\t\t<tr style=\"font-size: 12pt;text-align: center;font-family:Arial,Helvetica, sans-serif;\">\n");
                    stringBuilder.append("\t\t\t\t\t\t<td style=\"width:70px;\">\n");
                    stringBuilder.append(cont);
                    stringBuilder.append("\t\t\t\t\t\t</td>\n");
                    stringBuilder.append("\t\t\t\t\t\t<td style=\"width:70px;\">\n");
                    stringBuilder.append(htmlText(_codProd));
                    stringBuilder.append("\t\t\t\t\t\t</td>\n");
                    stringBuilder.append("\t\t\t\t\t\t<td style=\"width:180px; word-wrap:break-word;white-space: normal; display: block;\">\n");
                    stringBuilder.append(htmlText(_prodDesc));
                    stringBuilder.append("\t\t\t\t\t\t</td> \n");
                    stringBuilder.append("\t\t\t\t\t\t<td style=\"width:50px;\">\n");
                    stringBuilder.append(htmlText(_itemUnd));
                    stringBuilder.append("\t\t\t\t\t   </td>\t\n");
                    stringBuilder.append("\t\t\t\t\t\t<td style=\"width:120px;word-wrap:break-word;\">\n");
                    stringBuilder.append(htmlText(_itemOper));
                    stringBuilder.append("\t\t\t\t\t\t</td>\n");

                    stringBuilder.append("\t\t\t\t\t\t<td style=\"width:20px;\">\n");
                    stringBuilder.append(FormatUtils.formatDecimal(_itemQuatPed));
                    stringBuilder.append("\t\t\t\t\t\t</td>\n");

                    stringBuilder.append("\t\t\t\t\t\t<td style=\"width:70px;\">\n");
                    // The unit price goes through formatUnitValue, while quantity and row total go
                    // through formatDecimal.
                    stringBuilder.append(FormatUtils.formatUnitValue(valUnit));
                    stringBuilder.append("\t\t\t\t\t\t</td>\n");

                    stringBuilder.append("\t\t\t\t\t\t<td style=\"width:70px;\">\n");
                    stringBuilder.append(FormatUtils.formatDecimal(totalItem));
                    stringBuilder.append("\t\t\t\t\t\t</td>\n");

                    stringBuilder.append("\t\t\t\t\t</tr>\n");
                }
            }
            // Closes the meusItens item table; the IPI and final total come next.
            stringBuilder.append("  </table>\n");
            stringBuilder.append(" \t\t\t\t<hr>\n");
            stringBuilder.append("\t\t\t\t<table style=\"margin: 10px auto;padding: 10px 10px;\">\n");
            stringBuilder.append("\t\t\t\t\t<tr>\n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"padding: 0px; width: 400px; vertical-align: text-top; margin: 0px;font-size: 10pt; text-align: right;word-wrap: break-word;\">\n");
            stringBuilder.append("\t\t\t\t\t\t\t<strong>IPI:&nbsp;</strong>\n");
            stringBuilder.append("\t\t\t\t\t\t\t<span style=\"font-family: 'Verdana', 'Tahoma'; font-size: 9pt;\">" + FormatUtils.formatDecimal(totalIpi) + "</span>\n");
            stringBuilder.append("\t\t\t\t\t\t</td>\n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"font-family: 'Verdana', 'Tahoma'; width: 800px; vertical-align: text-top; padding: 5px;font-size: 15pt; text-align: right;\">\n");
            stringBuilder.append("\t\t\t\t\t\t\t<strong>Total:&nbsp;</strong>\n");
            // Same sum as the header total, so both places always show the same value.
            stringBuilder.append("\t\t\t\t\t\t\t<span id=\"Final\" style=\"font-family: 'Verdana', 'Tahoma'; font-size: 14pt;\">" + FormatUtils.formatDecimal((totalProd + totalIpi)) + "</span>\n");
            stringBuilder.append("\t\t\t\t\t\t</td>\n");
            stringBuilder.append("\t\t\t\t\t</tr>\n");
            stringBuilder.append("\t\t\t\t</table>\n");
            stringBuilder.append("\t\t\t\t <table style=\"padding: 10px 20px; width: 800px; text-align: center;\">\n");
            stringBuilder.append("\t\t\t\t\t<tr> \n");
            stringBuilder.append("\t\t\t\t\t\t<td style=\"padding: 0px; \t vertical-align:top;\">\n");
            stringBuilder.append("\t\t\t\t\t\t\t<strong style=\"font-family: 'Verdana', 'Tahoma'; color: #9db102;font-size: 10pt;\">");
            // The configured default mail message is appended without htmlText, unlike the
            // database text fields above.
            stringBuilder.append(App.getConfig().getMSGPADRAOFAXMAIL());
            stringBuilder.append("\t\t\t\t</strong> \n\t</tr>\n");
            stringBuilder.append("\t\t\t\t</table>\n");
            stringBuilder.append("\t\t\t</td>\n");
            stringBuilder.append("\t\t</tr>\n");
            stringBuilder.append("\t</table>\n");
            // Inicio da montagem da OBS
            if (p.getOBS() != null && !p.getOBS().isEmpty()) {
                // Notes get their own heading and table only when the order has non-empty OBS
                // text, and that text is escaped with htmlText.
                stringBuilder.append("<table bgcolor=\"#f1f0f0\" style=\"padding: 10px 20px; width: 800px; text-align: center;\">\n");
                stringBuilder.append("    <tr>\n");
                stringBuilder.append("        <td style=\"padding: 0px; \t vertical-align:top;\">\n");
                stringBuilder.append("            <strong style=\"font-family: 'Verdana', 'Tahoma'; color: #9db102;font-size: 15pt;\">Observações</strong>\n");
                stringBuilder.append("    </tr>\n");
                stringBuilder.append("</table>\n");

                stringBuilder.append("<table  id='Observacoes' width=\"800px\"   cellspacing=\"0\" cellpadding=\"0\" style=\"padding-left: 5px;border-collapse: separate;margin-top:  -8px;\">\n");
                stringBuilder.append("    <tr  >\n");
                stringBuilder.append("        <td >\n");
                stringBuilder.append("            <br>\n");
                stringBuilder.append("            <br>\n");
                stringBuilder.append("            <strong style=\"font-family: 'Verdana', 'Tahoma'; font-size: 11pt; \">\n");
                stringBuilder.append(htmlText(p.getOBS()));
                stringBuilder.append("                </strong>\n");
                stringBuilder.append("            <br>\n");
                stringBuilder.append("            <br>\n");
                stringBuilder.append("            <br>\n");
                stringBuilder.append("            <br>\n");
                stringBuilder.append("        </td>\n");
                stringBuilder.append("    </tr>\n");
                stringBuilder.append("</TABLE>\n");
            }
            // Set for each order in the list, so a single order is enough to make the result
            // non-empty.
            existePedido = true;
        }
        // Closing markup is written once after all orders and closes the outer table opened before
        // the loop.
        stringBuilder.append("<br>\n");
        stringBuilder.append("<br>\n");
        stringBuilder.append("<table style=\"padding: 10px 20px; width: 800px; text-align: center;\">\n");
        stringBuilder.append("    <tr>\n");
        stringBuilder.append("        <br>\n");
        stringBuilder.append("        <td style=\"padding: 0px; vertical-align:top;\"> \n");
        stringBuilder.append("            <strong style=\"font-family: 'Verdana', 'Tahoma'; font-size: 6pt; color: #6f716e;\">by NORTEVO - www.nortevo.example</strong>\n");
        stringBuilder.append("    </tr>\n");

        stringBuilder.append("</table>\n");
        stringBuilder.append("        </td>\n");
        stringBuilder.append("</tr>\n");
        stringBuilder.append("</table>\n");
        stringBuilder.append("</body>\n");
        stringBuilder.append("</html>");

        // Header and footer are always built, but without any order the empty string is returned,
        // so callers detect that case with TextUtils.isEmpty.
        return existePedido ? stringBuilder.toString() : "";
    }

    /**
     * Runs on the worker thread and expects params[0] to carry KEY_CLIENTE_ID as a long and
     * KEY_EMAIL as a string. It builds the HTML first, then changes the dialog text and calls the
     * service; the result is true only when a message was built and the reply does not contain
     * ERRO.
     */
    protected Boolean sendCopyInBackground(final Bundle... params) {
        boolean success = false;
        final String msg = buildOrderHtml(params[0].getLong("KEY_CLIENTE_ID"));
        // Empty HTML means no closed unsent order was found or loading failed; the service is not
        // called and the result stays false.
        if (TextUtils.isEmpty(msg)) {
            DialogHelper.showMessage(this.activity, "Não foi possível montar a mensagem! " + "Verifique se o cliente ainda tem pedido a Enviar!", false);
        } else {
            if (this.activity != null && !this.activity.isFinishing()) {
                final OrderEmailTask task = this;
                // The dialog text is changed on the UI thread through runOnUiThread, and the
                // change is skipped when the activity is finishing.
                this.activity.runOnUiThread(task::setSendingMessage);
            }
            final String responseSendEmail = this.sendEmail(params[0].getString("KEY_EMAIL"), msg);
            // The reply is upper-cased in the default locale and searched for ERRO, which matches
            // the "ERRO: " strings sendEmail returns on exceptions and any reply containing that
            // word in any case; "ERRO: timeout" gives false, "OK" gives true, and a null reply
            // counts as success.
            success = (responseSendEmail == null || !responseSendEmail.toUpperCase(Locale.getDefault()).contains("ERRO"));

        }
        return success;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        // The cast applies to the array object itself, so the task must be executed with an array
        // whose runtime type is Bundle[].
        return sendCopyInBackground((Bundle[]) params);
    }

    /**
     * Runs on the UI thread after doInBackground: hides the progress dialog, then shows a success
     * or failure message.
     */
    protected void showSendResult(final Boolean copiaEnviada) {
        if (this.activity != null && !this.activity.isFinishing()) {
            OrderEmailTask task = this;
            // runOnUiThread runs the action at once when called on the UI thread, so the dialog is
            // gone before the result message is shown.
            this.activity.runOnUiThread(task::dismissProgressDialog);
        }
        // False covers both nothing-to-send and a failed send; in both cases the user sees only
        // that the copy could not be sent.
        if (copiaEnviada) {
            DialogHelper.showMessage(this.activity, "Cópia enviada com sucesso!", false);
        } else {
            DialogHelper.showMessage(this.activity, "Não foi possível enviar cópia.", false);
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        showSendResult((Boolean) o);
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute already runs on the UI thread, so the posted action runs immediately and
        // progressDialog is set before the worker can call setSendingMessage.
        if (this.activity != null && !this.activity.isFinishing()) {
            OrderEmailTask task = this;
            this.activity.runOnUiThread(task::showProgressDialog);
        }
    }
}
