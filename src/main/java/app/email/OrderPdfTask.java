/*
 * Builds an HTML summary of one order from locally stored records, sends it to a SOAP web service
 * that replies with a file name, downloads that file into the app cache directory and hands its
 * Uri to a listener. On the background thread, doInBackground calls createPdf, which runs
 * buildHtml and then fetchPdf. On the main thread, onPostExecute calls deliver, which calls the
 * listener. Any exception during creation is printed, recorded with Crashlytics and turned into a
 * null result, so the listener is the only place a failure shows up.
 */
package app.email;

import app.dao.FiscalOperationDao;
import app.dao.PaymentMethodDao;
import app.dao.PedidoItemDao;
import app.dao.ProdutoDao;
import app.dao.ClienteDao;
import app.dao.UnitDao;

import app.util.AppLogger;
import app.util.FileUtils;
import app.util.FormatUtils;
import app.util.NetworkUtils;
import app.util.StorageUtils;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBFMAPAG;
import com.lorrevio.erp.db.model.TBOPEFIS;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBPEDITEM;
import com.lorrevio.erp.db.model.TBUND;
import com.lorrevio.erp.exception.SystemException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * AsyncTask that takes the order as its parameter, reports no progress and yields the Uri of the
 * downloaded file, or null on failure.
 */
public class OrderPdfTask
        extends AsyncTask<TBPED, Void, Uri> {

    /**
     * Set once in the constructor and called without a null check in deliver, so callers must pass
     * a non-null listener.
     */
    private final PdfReadyListener listener;

    public OrderPdfTask(PdfReadyListener listener) {
        this.listener = listener;
    }

    /**
     * Posts the HTML to the web service, reads back a file name, downloads the file at the
     * download base URL plus that name into the cache directory, and returns a Uri for the local
     * copy. Every failure is thrown to createPdf rather than handled here. The finally block
     * closes both streams whether the download finishes or fails partway.
     */
    private Uri fetchPdf(TBPED pedido, String html) throws SystemException, IOException, XmlPullParserException {
        InputStream inStream = null;
        FileOutputStream fos = null;

        try {
            String NAMESPACE = "http://tempuri.org/";
            String METHOD = "EncaminhaPDF";
            String SOAP_ACTION = NAMESPACE + "IService1/" + METHOD;

            // Property names and their order form the request the service expects: device code,
            // seller code, the HTML body and the order id.
            SoapObject request = new SoapObject(NAMESPACE, METHOD);
            request.addProperty("CodPDA", App.getConfig().getCODPDA());
            request.addProperty("CodVend", App.getVendedor().getCODVEND());
            request.addProperty("_html", html);
            request.addProperty("numPedido", pedido.getPEDIDOID());

            AppLogger.logInfo("--> " + METHOD + " request >" + request + "<");

            // SOAP 1.1 envelope with dotNet set, which makes ksoap2 serialize properties in the
            // style .NET services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // The constructor's connection timeout and the read timeout are both 180000 ms, three
            // minutes, because the whole reply must arrive before a file name is known.
            HttpTransportSE ht = new HttpTransportSE(App.getWebServiceUrl(), 180000);
            ht.setReadTimeout(180000);

            ht.call(SOAP_ACTION, envelope);

            // The cast assumes a primitive reply; a complex object would throw ClassCastException,
            // which createPdf catches and turns into a null result.
            SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
            AppLogger.logError("<-- " + METHOD + " response >" + result + "<");

            if (result == null) {
                throw new SystemException(App.getResString(R.string.msg_error_no_response));
            }

            // A reply containing "ERRO" in any letter case is taken as an error message and thrown
            // as is. For example, a reply of "erro interno" throws, so a real file name must never
            // contain those letters.
            String fileName = result.toString().trim();
            if (fileName.trim().toUpperCase().contains("ERRO")) {
                throw new SystemException(fileName);
            }

            // Refuses to download unless at least 30 MB of storage is free.
            if (StorageUtils.availableStorageMb() < 30.0) {
                throw new SystemException(App.getResString(R.string.msg_cel_out_of_storage));
            }

            // The file name comes from the server, so it is resolved under the cache directory and
            // checked. A name such as "../x.pdf" resolves outside the cache and is rejected before
            // anything is written.
            File cacheDir = App.getContext().getCacheDir();
            File fileItem = new File(cacheDir, fileName);
            if (!isInsideFolder(cacheDir, fileItem)) {
                throw new SystemException("EncaminhaPDF - Nome de arquivo inválido: " + fileName);
            }
            // Creates any subfolders the name contains, e.g. "pdf" for "pdf/123.pdf".
            fileItem.getParentFile().mkdirs();

            // An existing file with the same name is deleted and recreated, so the download always
            // starts from an empty file.
            if (fileItem.exists()) {

                AppLogger.logError("EncaminhaPDF - Arquivo " + fileName + " já existe e será deletado!");

                fileItem.delete();
            }

            fileItem.createNewFile();

            int BUFFER_SIZE = 1024;

            AppLogger.logError("EncaminhaPDF - Baixando arquivo PDF de pedido: " + App.getDownloadBaseUrl() + fileName);

            // The URL is built by plain concatenation of the base URL and the returned name, with
            // no encoding.
            URL url = new URL(App.getDownloadBaseUrl() + fileName);
            inStream = new BufferedInputStream(url.openStream());

            fos = new FileOutputStream(fileItem);

            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead;
            // Copies in 1024-byte chunks until read returns -1 at end of stream. Only the
            // bytesRead count from each chunk is written.
            while ((bytesRead = inStream.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }

            fos.flush();

            return FileUtils.toUri(fileItem);

        } finally {
            FileUtils.closeQuietly(fos);
            FileUtils.closeQuietly(inStream);
        }
    }

    /**
     * getCanonicalPath resolves "..", "." and symbolic links before the comparison. A trailing
     * separator is added to the base so that a sibling folder sharing the prefix does not pass.
     * For example, with base "/data/cache", the path "/data/cache2/f.pdf" fails the check and
     * "/data/cache/f.pdf" passes.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Builds the full HTML page for one order: a header band, client data, a total, one table row
     * per item, an IPI and total footer, optional observations and a closing credit line. Item
     * lookup failure aborts the build. Failed payment-method and client lookups only leave their
     * fields as empty text. Text values are appended as is.
     */
    private static String buildHtml(TBPED pedido) {

        // The format pattern comes from resources with a pt-BR locale. It is used only for the
        // emission stamp, which is the current time when the HTML is built.
        DateFormat df = new SimpleDateFormat(App.getResString(R.string.datetime_format), new Locale("pt", "br"));


        StringBuilder html = new StringBuilder();

        html.append("<!DOCTYPE html>\n");
        html.append("<html>\n");
        html.append("<head><meta charset=\"utf-8\">\n");
        html.append("    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, shrink-to-fit=no\">\n");
        html.append("    <title>ERP::ACME</title>\n");
        html.append("</head>\n");


        html.append("    <table style=\"width: 800px; margin: 0px auto; padding: 0px; font-family: 'Verdana', 'Tahoma' !important;  \" >\n");
        html.append("\t\t<tr>\n");
        html.append("\t\t\t<td style=\"font-family: 'Verdana', 'Tahoma' !important; \">\n");


        List<TBPEDITEM> itensPedido = null;
        try {
            // An SQLException here is wrapped in a RuntimeException, which createPdf catches, so
            // the listener receives null.
            itensPedido = PedidoItemDao.getInstance().findByPedido(pedido.getPEDIDOID());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }


        double vlrIPI = 0;
        double vlrSubTotal = 0;

        if (itensPedido != null) {

            for (TBPEDITEM item : itensPedido) {

                // Final unit value is unit price plus ADF plus MANGA, minus discount. For example,
                // 10.00 + 1.00 + 0.50 − 2.00 gives 9.50.
                double valorUnitFinal = (item.getITEMVALUNIT() + item.getITEMVALADF() + item.getITEMVALMANGA()) - item.getITEMVALDESC();

                // Only items with GERFIN set count toward the totals, though every item still gets
                // a row below. For 3 units at 9.50 with IPI 0.40, the subtotal gains 28.50 after
                // rounding to two decimals and IPI gains 1.20, which is not rounded.
                if (item.isGERFIN()) {
                    vlrIPI += item.getITEMQUANTPED() * item.getITEMVALIPI();
                    vlrSubTotal += FormatUtils.roundTo2Decimals(item.getITEMQUANTPED() * (valorUnitFinal));
                }
            }
        }

        String sPrazo = "";

        // PZ1 is shown even when it is 0, while PZ2 to PZ10 are added with "/" only when positive,
        // so zero gaps are skipped. PZ1=30, PZ2=60, PZ3=0, PZ4=90 gives "30/60/90", and a negative
        // PZ1 with PZ2=30 gives "/30".
        if (pedido.getPZ1() >= 0) {
            sPrazo = String.valueOf(pedido.getPZ1());
        }
        if (pedido.getPZ2() > 0) {
            sPrazo = sPrazo + "/" + String.valueOf(pedido.getPZ2());
        }
        if (pedido.getPZ3() > 0) {
            sPrazo = sPrazo + "/" + String.valueOf(pedido.getPZ3());
        }
        if (pedido.getPZ4() > 0) {
            sPrazo = sPrazo + "/" + String.valueOf(pedido.getPZ4());
        }
        if (pedido.getPZ5() > 0) {
            sPrazo = sPrazo + "/" + String.valueOf(pedido.getPZ5());
        }
        if (pedido.getPZ6() > 0) {
            sPrazo = sPrazo + "/" + String.valueOf(pedido.getPZ6());
        }
        if (pedido.getPZ7() > 0) {
            sPrazo = sPrazo + "/" + String.valueOf(pedido.getPZ7());
        }
        if (pedido.getPZ8() > 0) {
            sPrazo = sPrazo + "/" + String.valueOf(pedido.getPZ8());
        }
        if (pedido.getPZ9() > 0) {
            sPrazo = sPrazo + "/" + String.valueOf(pedido.getPZ9());
        }
        if (pedido.getPZ10() > 0) {
            sPrazo = sPrazo + "/" + String.valueOf(pedido.getPZ10());
        }

        String sFormaCobranca = "";
        try {
            // A missing payment method or a failed query leaves the Cobrança field empty.
            TBFMAPAG formaCobranca = PaymentMethodDao.getInstance().queryForId(pedido.getCODFORMAPAG());
            if (formaCobranca != null) {
                sFormaCobranca = formaCobranca.getDSCFORMAPAG();
            }

        } catch (SQLException ignored) {
        }

        String sNome = "";
        String sCnpjCpf = "";
        String sEndereco = "";


        TBCLI cliente = null;
        try {
            cliente = ClienteDao.getInstance().queryForId(pedido.getCLIENTEID());
        } catch (SQLException ignored) {
        }

        // Without a client record, the name, CNPJ and address stay empty. Otherwise the address
        // reads like "Rua X nº 10, Centro, Cidade-UF(00000-000)".
        if (cliente != null) {
            sNome = cliente.getRAZAOSOCIAL_NOME() + "/" + cliente.getNOMEFANTASIA_APELIDO();
            sCnpjCpf = cliente.getCNPJ_CPF();
            sEndereco = cliente.getENDERECO1() + " nº " + cliente.getENDNUM1() + ", " +
                    cliente.getENDBAIRRO1() + ", " + cliente.getENDCIDADE1() + "-" + cliente.getENDUF1() + "(" +
                    cliente.getENDCEP1() + ")";
        }


        // Header band with three cells: seller name on the left, order id in the middle and
        // emission time on the right.
        html.append("    <table bgcolor=\"#017ec2\" style=\" padding: 5px 10px;color: #FFFFFF;font-size: 14pt; border-radius: 6px; width: 800px;\">\n");
        html.append("        <tr>\n");
        html.append("            <td style=\"padding: 0px; width: 33%; text-align: left; line-height: 5pt;\">\n");
        html.append("                <small style=\"font-family: 'Verdana', 'Tahoma'; font-size: 8pt;\">Vendedor:</small>\n");
        html.append("                <p style=\"font-family: 'Verdana', 'Tahoma'; font-size: 8pt;\">\n");
        html.append(App.getVendedor().getNOME());
        html.append("            </p></td>\n");
        html.append("            <td style=\"font-family: 'Verdana', 'Tahoma'; padding: 0px; width: 34%;text-align: center;\"><span>Pedido:\n");
        html.append(pedido.getPEDIDOID());
        html.append("                        </span></td>\n");
        html.append("            <td style=\"padding: 0px; width: 33%; text-align: right; line-height: 5pt;\">\n");
        html.append("                <small style=\"font-family: 'Verdana', 'Tahoma'; font-size: 8pt;\">Emissão</small>\n");
        html.append("                <p style=\"font-family: 'Verdana', 'Tahoma'; font-size: 8pt;\">\n");
        html.append(df.format(new Date()));
        html.append("            </p></td>\n");
        html.append("        </tr>\n");
        html.append("    </table>\n");


        html.append("\t\t\t\t<table bgcolor=\"#f1f0f0\" style=\"padding: 10px 20px; width: 800px; text-align: center;\">\n");
        html.append("\t\t\t\t\t<tr>\n");
        html.append("\t\t\t\t\t\t<td style=\"padding: 0px; \t vertical-align:top;\">\n");
        html.append("\t\t\t\t\t\t\t<strong style=\"font-family: 'Verdana', 'Tahoma'; color: #9db102;font-size: 15pt;\">Cliente</strong>\n");
        html.append("\t\t\t\t\t</tr>\n");
        html.append("\t\t\t\t</table>\n");


        html.append("\t\t\t\t<table style=\"padding: 10px 20px; width: 800px; text-align: left; \">\n");
        html.append("\t\t\t\t\t<tr>\n");
        html.append("\t\t\t\t\t\t<td style=\"padding: 0px; \t vertical-align:top;\">\n");
        html.append("\t\t\t\t\t\t\t<strong style=\"font-family: 'Verdana', 'Tahoma'; color: black;font-size: 12pt;\">Nome:\n");
        html.append("\t\t\t\t\t\t\t</strong>\n");
        html.append("\t\t\t\t\t\t\t<small style=\"font-family: 'Verdana', 'Tahoma'; font-size: 10pt;margin: 0px;padding: 0px 10px;\">\n");
        html.append(sNome);
        html.append("\t\t\t\t\t\t\t</small><br>");
        html.append("\t\t\t\t\t\t\t<strong style=\"font-family: 'Verdana', 'Tahoma'; font-size: 12pt;;\">CNPJ:</strong>\n");
        html.append("\t\t\t\t\t\t\t<small style=\"font-family: 'Verdana', 'Tahoma'; font-size: 10pt;\">\n");
        html.append(sCnpjCpf);
        html.append("\t\t\t\t</small>\t\t\t<br>\n");
        html.append("\t\t\t\t\t\t\t<strong style=\"font-family: 'Verdana', 'Tahoma'; font-size: 12pt\">Endereço:</strong>\n");
        html.append("\t\t\t\t\t\t\t<small style=\"font-family: 'Verdana', 'Tahoma'; font-size: 10pt;margin: 0px;padding: 0px 10px;\">\n");
        html.append(sEndereco);
        html.append("\t\t\t\t\t\t</small>\t<br>\n");

        html.append("\t\t\t\t\t\t\t<strong style=\"font-family: 'Verdana', 'Tahoma'; color: black;font-size: 12pt;\">Prazo:</strong>\n");
        html.append("\t\t\t\t\t\t\t<small style=\"font-family: 'Verdana', 'Tahoma'; font-size: 11pt;margin: 0px;padding: 0px 10px;\">\n");
        html.append(sPrazo);
        html.append("\t\t\t\t</small>\t\t\t<br>\n");


        html.append("\t\t\t\t\t\t\t<strong style=\"font-family: 'Verdana', 'Tahoma'; color: black;font-size: 12pt;\">Cobrança:</strong>\n");
        html.append("\t\t\t\t\t\t\t<small style=\"font-family: 'Verdana', 'Tahoma'; font-size: 11pt;margin: 0px;padding: 0px 10px;\">\n");
        html.append(sFormaCobranca);
        html.append("\t\t\t\t\t</small>\t</td>\t\n");

        html.append("<td style=\"font-family: 'Verdana', 'Tahoma'; width: 300px; vertical-align: text-top; padding: 5px;font-size: 18pt; text-align: right;\">\n");
        // The grand total is subtotal plus IPI. It is printed here and again in the footer from
        // the same two sums.
        html.append("<strong>Total:&nbsp;</strong><span style=\"font-family: 'Verdana', 'Tahoma'; font-size: 18pt;\">" +
                FormatUtils.formatCurrency(vlrSubTotal + vlrIPI) + "</span>\t\t</td>\t\n");

        html.append("\t\t\t\t\t</tr>\n");
        html.append("\t\t\t\t</table>\t\n");

        html.append("\t\t\t\t<table bgcolor=\"#f1f0f0\" style=\"padding: 10px 20px; width: 800px; text-align: center;\">\n");
        html.append("\t\t\t\t\t<tr>\n");
        html.append("\t\t\t\t\t\t<td style=\"padding: 0px; \t vertical-align:top;\">\n");
        html.append("\t\t\t\t\t\t\t<strong style=\"font-family: 'Verdana', 'Tahoma'; color: #9db102;font-size: 15pt;\">Itens do Pedido</strong>\n");
        html.append("\t\t\t\t\t</tr>\n");
        html.append("\t\t\t\t</table>\n");
        html.append("\t\t\t\t <hr>\n");


        html.append("\t\t\t\t<table  id='meusItens' width=\"800px\"   cellspacing=\"0\" cellpadding=\"0\" align=\"left\" style=\"border-collapse: separate;border-spacing: 0 8px;margin-top:  -8px;\">\n");
        html.append("\t\t\t\t\t<tr style=\"font-size: 12pt;text-align: center;font-family:Arial,Helvetica, sans-serif;\">\n");
        html.append("\t\t\t\t\t\t<td style=\"width:70px;\"><strong>ITEM</strong></td>\n");
        html.append("\t\t\t\t\t\t<td style=\"width:70px;\"><strong>COD</strong></td>\n");
        html.append("\t\t\t\t\t\t<td style=\"width:180px\"><strong>PRODUTO</strong></td>\n");
        html.append("\t\t\t\t\t\t<td style=\"width:50px;\"><strong>UN</strong></td>\n");
        html.append("\t\t\t\t\t\t<td style=\"width:120px;\"><strong>OPER</strong></td>\n");
        html.append("\t\t\t\t\t\t<td style=\"width:20px;\"><strong>QTDE</strong></td>\n");
        html.append("\t\t\t\t\t\t<td style=\"width:70px\"><strong>VR.UN</strong></td>\n");
        html.append("\t\t\t\t\t\t<td style=\"width:70px\"><strong>VR.TOTAL</strong></td>\n");
        html.append("\t\t\t\t\t</tr>\n");


        // The table header row is written even when there are no items. Rows are numbered by
        // sequencia, starting at 1 in list order.
        if (itensPedido != null) {

            int sequencia = 0;
            for (TBPEDITEM item : itensPedido) {

                TBPDT produto = null;

                try {

                    // SQLExceptions from the three per-item lookups are ignored. The row then
                    // reads product, unit and operation fields directly, so each item's CODPROD,
                    // UNIDADEID and OPERACAOID must resolve to a stored record.
                    produto = ProdutoDao.getInstance().queryForId(item.getCODPROD());

                } catch (SQLException ignored) {
                }


                TBOPEFIS operacao = null;

                try {
                    operacao = FiscalOperationDao.getInstance().queryForId(item.getOPERACAOID());

                } catch (SQLException ignored) {
                }

                TBUND unidade = null;

                try {
                    unidade = UnitDao.getInstance().queryForId(item.getUNIDADEID());

                } catch (SQLException ignored) {
                }

                // Recomputed with the same formula as the totals loop so the row's unit value
                // matches what the total used.
                double valorUnitFinal = (item.getITEMVALUNIT() + item.getITEMVALADF() + item.getITEMVALMANGA()) - item.getITEMVALDESC();

                sequencia++;

                html.append("\t\t\t\t\t<tr style=\"font-size: 12pt;text-align: center;font-family:Arial,Helvetica, sans-serif;\">\n");
                html.append("\t\t\t\t\t\t<td style=\"width:70px;\">\n");
                html.append(sequencia);
                html.append("\t\t\t\t\t\t</td>\n");
                html.append("\t\t\t\t\t\t<td style=\"width:70px;\">\n");
                html.append(produto.getCODPROD());
                html.append("\t\t\t\t\t\t</td>\n");
                html.append("\t\t\t\t\t\t<td style=\"width:180px; word-wrap:break-word;white-space: normal; display: block;\">\n");
                html.append(produto.getDSCPRODRESUMIDO());
                html.append("\t\t\t\t\t\t</td> \n");
                html.append("\t\t\t\t\t\t<td style=\"width:50px;\">\n");
                html.append(unidade.getSLGUNIDADE());
                html.append("\t\t\t\t\t   </td>\t\n");
                html.append("\t\t\t\t\t\t<td style=\"width:120px;word-wrap:break-word;\">\n");
                html.append(operacao.getDSCOPERACAO());
                html.append("\t\t\t\t\t\t</td>\n");
                html.append("\t\t\t\t\t\t<td style=\"width:20px;\">\n");
                // Quantity is shown through the currency formatter, so it appears with two
                // decimals.
                html.append(FormatUtils.formatCurrency(item.getITEMQUANTPED()));
                html.append("\t\t\t\t\t\t</td>\n");
                html.append("\t\t\t\t\t\t<td style=\"width:70px;\">\n");
                html.append(FormatUtils.formatUnitValue(valorUnitFinal));
                html.append("\t\t\t\t\t\t</td>\n");
                html.append("\t\t\t\t\t\t<td style=\"width:70px;\">\n");

                // The row total is not rounded and is shown for every item, including those
                // without GERFIN. The listed rows can therefore add up to more than the Total
                // above.
                html.append(FormatUtils.formatCurrency(item.getITEMQUANTPED() * valorUnitFinal));

                html.append("\t\t\t\t\t\t</td>\n");
                html.append("\t\t\t\t\t</tr>\n");
            }

        }


        html.append("  </table>\n");

        html.append(" \t\t\t\t<hr>\n");
        html.append("\t\t\t\t<table style=\"margin: 10px auto;padding: 10px 10px;\">\n");
        html.append("\t\t\t\t\t<tr>\n");
        html.append("\t\t\t\t\t\t<td style=\"padding: 0px; width: 400px; vertical-align: text-top; margin: 0px;font-size: 10pt; text-align: right;word-wrap: break-word;\">\n");
        html.append("\t\t\t\t\t\t\t<strong>IPI:&nbsp;</strong>\n");
        // IPI sum from the totals loop, formatted as currency.
        html.append("\t\t\t\t\t\t\t<span style=\"font-family: 'Verdana', 'Tahoma'; font-size: 9pt;\">" +
                FormatUtils.formatCurrency(vlrIPI) + "</span>\n");
        html.append("\t\t\t\t\t\t</td>\n");
        html.append("\t\t\t\t\t\t<td style=\"font-family: 'Verdana', 'Tahoma'; width: 800px; vertical-align: text-top; padding: 5px;font-size: 15pt; text-align: right;\">\n");
        html.append("\t\t\t\t\t\t\t<strong>Total:&nbsp;</strong>\n");
        html.append("\t\t\t\t\t\t\t<span id=\"Final\" style=\"font-family: 'Verdana', 'Tahoma'; font-size: 14pt;\">" +
                FormatUtils.formatCurrency(vlrSubTotal + vlrIPI) + "</span>\n");
        html.append("\t\t\t\t\t\t</td>\n");
        html.append("\t\t\t\t\t</tr>\n");
        html.append("\t\t\t\t</table>\n");


        html.append("\t\t\t\t <table style=\"padding: 10px 20px; width: 800px; text-align: center;\">\n");
        html.append("\t\t\t\t\t<tr> \n");
        html.append("\t\t\t\t\t\t<td style=\"padding: 0px; \t vertical-align:top;\">\n");
        html.append("\t\t\t\t\t\t\t<strong style=\"font-family: 'Verdana', 'Tahoma'; color: #9db102;font-size: 10pt;\">");
        // The closing message text comes from the app configuration.
        html.append(App.getConfig().getMSGPADRAOFAXMAIL());
        html.append("\t\t\t\t</strong> \n" +
                "\t</tr>\n");

        html.append("\t\t\t\t</table>\n");
        html.append("\t\t\t</td>\n");
        html.append("\t\t</tr>\n");
        html.append("\t</table>\n");


        // The observations block is written only when OBS is non-null and non-empty.
        if (!(pedido.getOBS() == null || pedido.getOBS().isEmpty())) {

            html.append("<table bgcolor=\"#f1f0f0\" style=\"padding: 10px 20px; width: 800px; text-align: center;\">\n");
            html.append("    <tr>\n");
            html.append("        <td style=\"padding: 0px; \t vertical-align:top;\">\n");
            html.append("            <strong style=\"font-family: 'Verdana', 'Tahoma'; color: #9db102;font-size: 15pt;\">Observações</strong>\n");
            html.append("    </tr>\n");
            html.append("</table>\n");

            html.append("<table  id='Observacoes' width=\"800px\"   cellspacing=\"0\" cellpadding=\"0\" style=\"padding-left: 5px;border-collapse: separate;margin-top:  -8px;\">\n");
            html.append("    <tr  >\n");
            html.append("        <td >\n");
            html.append("            <br>\n");
            html.append("            <br>\n");
            html.append("            <strong style=\"font-family: 'Verdana', 'Tahoma'; font-size: 11pt; \">\n");
            // The observation text is inserted between the tags unchanged.
            html.append(pedido.getOBS());
            html.append("                </strong>\n");
            html.append("            <br>\n");
            html.append("            <br>\n");
            html.append("            <br>\n");
            html.append("            <br>\n");
            html.append("        </td>\n");
            html.append("    </tr>\n");
            html.append("</TABLE>\n");

        }


        html.append("<br>\n");
        html.append("<br>\n");
        html.append("<table style=\"padding: 10px 20px; width: 800px; text-align: center;\">\n");
        html.append("    <tr>\n");
        html.append("        <br>\n");
        html.append("        <td style=\"padding: 0px; vertical-align:top;\"> \n");
        html.append("            <strong style=\"font-family: 'Verdana', 'Tahoma'; font-size: 6pt; color: #6f716e;\">by ACME - www.acme.example</strong>\n");
        html.append("    </tr>\n");
        html.append("</table>\n");



        // Closes the outer 800px table opened near the top of the page.
        html.append("        </td>\n");
        html.append("</tr>\n");
        html.append("</table>\n");

        html.append("</body>\n");
        html.append("</html>");

        return html.toString();


    }

    /**
     * Checks reachability first, so no HTML is built when offline. Only pedidos[0] is used. Any
     * Exception, including the wrapped SQLException from buildHtml, the offline SystemException or
     * an error from an empty array, is printed and recorded, and null is returned.
     */
    protected Uri createPdf(TBPED... pedidos) {
        try {
            if (!NetworkUtils.isInternetReachable()) {
                throw new SystemException(App.getResString(R.string.cel_msg_internet_unavailable));
            }

            TBPED pedido = pedidos[0];
            String html = buildHtml(pedido);

            return fetchPdf(pedido, html);

        } catch (Exception ex) {
            ex.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(ex);

            return null;
        }
    }

    /**
     * Passes the result straight to the listener, including null when creation failed.
     */
    protected void deliver(Uri pdfUri) {
        listener.onPdfReady(pdfUri);
    }

    /**
     * Runs on AsyncTask's worker thread, so the database queries, SOAP call and download all stay
     * off the main thread.
     */
    @Override
    protected Uri doInBackground(TBPED... pedidos) {
        return createPdf(pedidos);
    }

    /**
     * AsyncTask calls this on the main thread, so the listener may touch the UI.
     */
    @Override
    protected void onPostExecute(Uri uri) {
        deliver(uri);
    }

    /**
     * Called once per executed task, on the main thread, through deliver.
     */
    public interface PdfReadyListener {
        /**
         * Is called when finished creating the PDF.
         *
         * @param pdfUri Uri to the PDF file, or null if it could not be created
         */
        void onPdfReady(Uri pdfUri);
    }

}
