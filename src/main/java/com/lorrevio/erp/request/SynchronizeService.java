/*
 * Runs one full synchronization per intent on the IntentService worker thread. It prunes old visit
 * records, checks the server with ServicoOK, sends pending local data as one JSON payload through
 * EnviarDadosJSON, then downloads and loads the update file named by Atualizacao or
 * AtualizacaoJSON. Progress goes to the caller's ResultReceiver as code 8000 with KEY_STATUS,
 * success as 8001, and failures as 8002 with KEY_ERROR through reportError. buildDataToSend must
 * run before the post-send cleanup because it stores the notice lists that are later marked, and
 * records are flagged as sent only after the server answers OK. After each run, successful or
 * reported as failed, attachments are sent and confirmOrders asks the server about every
 * unconfirmed order.
 */
package com.lorrevio.erp.request;

import app.dao.BalconistaOrderItemDao;
import app.dao.BranchDetailDao;
import app.dao.ClerkAccountDao;
import app.dao.ClientFieldChangeDao;
import app.dao.ClientSellerDao;
import app.dao.ClienteDao;
import app.dao.FinancialReceiptDao;
import app.dao.AvisoDao;
import app.dao.ParametroDao;
import app.dao.PedidoItemDao;
import app.dao.PedidoItemSucDao;
import app.dao.RdvDao;
import app.dao.SellerDao;
import app.dao.TBAGENDao;
import app.dao.TBPEDDao;
import app.dao.WarrantyDao;
import app.dao.WarrantyItemDao;
import app.db.BackupManager;
import app.email.AttachmentSendTask;
import app.util.AppLogger;
import app.util.CollectionUtils;
import app.util.DateUtils2;
import app.util.FileUtils;
import app.util.FormatUtils;
import app.util.NetworkUtils;
import app.util.StorageUtils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ERPMTSPDAAVISOALT;
import com.lorrevio.erp.db.model.ERPMTSPDAAVISONOVO;
import com.lorrevio.erp.db.model.EnviarPedidosDados;
import com.lorrevio.erp.db.model.TBAGEN;
import com.lorrevio.erp.db.model.TBAVS;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBCLIALTCAM;
import com.lorrevio.erp.db.model.TBFIN_REC;
import com.lorrevio.erp.db.model.TBGAR;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBRDV;
import com.lorrevio.erp.db.model.TBSUC_DET;
import com.lorrevio.erp.enums.ServerResponse;
import com.lorrevio.erp.enums.StatusGarantia;
import com.lorrevio.erp.exception.ExternalStorageNotAccessibleException;
import com.lorrevio.erp.exception.SystemException;
import com.lorrevio.erp.exception.UnzipFileException;
import com.lorrevio.erp.parse.DataSet;
import com.lorrevio.erp.parse.XmlPull;
import com.lorrevio.erp.request.typeadapters.BooleanTypeAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps per-run state in instance fields that onHandleIntent overwrites at the start of each
 * intent; IntentService handles intents one at a time on its single worker thread, so runs do not
 * overlap on these fields.
 */
public class SynchronizeService extends IntentService {

   /**
    * Taken from the KEY_RECEIVER extra; it gets status updates as 8000, completion as 8001 and
    * errors as 8002.
    */
   private ResultReceiver resultReceiver;
   /**
    * From KEY_ENVIAR_PEDIDOS, default true; when false the order sections of the payload are empty
    * lists and no local order is marked as sent.
    */
   private boolean sendOrders;
   /**
    * From KEY_PEDIDO_ID, default -1; it is passed to the order DAOs when building the payload and
    * picks which local orders are marked sent after a successful send.
    */
   private long orderId;
   /**
    * Filled by buildDataToSend so that, once the server accepts the payload, exactly the notices
    * that were sent get updated; onHandleIntent clears both lists at the end of a successful run.
    */
   private List<ERPMTSPDAAVISONOVO> newNotices;
   private List<ERPMTSPDAAVISOALT> changedNotices;

   /**
    * Both URLs are read once when the service instance is created, not once per intent.
    */
   private final String serviceUrl = App.getServiceUrl();
   private final String downloadUrl = App.getDownloadUrl();

   public SynchronizeService() {
      // Names the worker thread on which IntentService calls onHandleIntent.
      super("synchronize_thread");
   }

   /**
    * Static so it can run outside a sync. For each stored order not yet CONFIRMADO it calls
    * VerificaExistePedido_PDA with the seller code, PDA code and PEDIDOID. A reply that
    * Boolean.parseBoolean reads as true (the text "true" in any case) marks the order confirmed
    * and deletes its backup; any other reply leaves the order for a later run.
    */
   public static void confirmOrders() {
      AppLogger.logInfo("Confirmando os pedidos recebidos pelo servidor.");

      String wsNameRetorno = "VerificaExistePedido_PDA";
      final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
      final String SOAP_ACTION = "http://tempuri.org/IService1/" + wsNameRetorno;
      final String URL = App.getServiceUrl();
      AppLogger.logInfo("SERVICE_URL: " + URL);

      try {
         List<TBPED> items = TBPEDDao.getInstance().queryForAll();
         if (items != null && !items.isEmpty()) {
            for (TBPED item : items) {
               if (!item.isCONFIRMADO()) {
                  // Each order has its own try, so a failure on one order is logged and the loop
                  // goes on with the next.
                  try {
                     SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, wsNameRetorno);

                     request.addProperty("sCodVend", App.getSeller().getCODVEND());
                     request.addProperty("sCodPda", App.getParametro().getCODPDA());
                     request.addProperty("sPedidoID", item.getPEDIDOID());

                     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                     envelope.dotNet = true;
                     envelope.setOutputSoapObject(request);

                     // 180000 ms is three minutes, used for both the connect and read timeouts, as
                     // in the other SOAP calls here.
                     HttpTransportSE httpTransport = new HttpTransportSE(URL, 180000);
                     httpTransport.setReadTimeout(180000);

                     httpTransport.call(SOAP_ACTION, envelope);

                     SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                     AppLogger.logInfo("Confirmar recebimento no servidor do pedido " + item.getPEDIDOID() + ". Response: " + response);

                     if (response != null) {
                        boolean value = Boolean.parseBoolean(response.toString().trim());
                        if (value) {
                           //Confirmado no servidor que o pedido foi recebido.
                           item.setCONFIRMADO(true);
                           TBPEDDao.getInstance().update(item);

                           //Exclui o backup do pedido
                           BackupManager.getInstance().deleteBackup(item);
                        }
                     }
                  } catch (Exception e) {
                     FirebaseCrashlytics.getInstance().recordException(e);
                     AppLogger.logException("Falha ao confirmar recebimento do pedido " + item.getPEDIDOID() + " pelo servidor.", e);
                  }
               }
            }
         }
      } catch (Exception ex) {
         FirebaseCrashlytics.getInstance().recordException(ex);
         AppLogger.logException("Erro ao confirmar recebimento dos pedidos pelo servidor.!", ex);
      }
   }

   /**
    * Asks the server for the update file name, downloads the file into the cache directory with
    * progress, decompresses it when needed and loads it into the database as JSON or XML. It then
    * relinks pending orders, reloads parameters and seller, and marks sent visits confirmed.
    * onHandleIntent calls it only after the outgoing data was accepted.
    */
   private void downloadUpdate(boolean useJSON) throws SystemException, IOException, SQLException, XmlPullParserException {
      InputStream is = null, is2 = null;
      InputStreamReader isr = null;
      OutputStream out = null;
      File downloadDir = App.getInstance().getCacheDir();
      try {
         Bundle bundle = new Bundle();

         bundle.putString("KEY_STATUS", "Iniciando atualização…");

         resultReceiver.send(8000, bundle);

         String methodName = "Atualizacao";

         // useJSON comes from the ServicoOK answer and selects AtualizacaoJSON or Atualizacao; the
         // same flag later picks the Gson or XmlPull loader, so the file format and the loader
         // match.
         if (useJSON) { methodName += "JSON"; }

         final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
         final String SOAP_ACTION = "http://tempuri.org/IService1/" + methodName;
         SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, methodName);
         request.addProperty("CodPDA", App.getParametro().getCODPDA());
         request.addProperty("CodVend", App.getSeller().getCODVEND());
         DateFormat sdf = new SimpleDateFormat(getString(R.string.app_jsondate), Locale.getDefault());
         // Sends the seller's stored server date in the app_jsondate pattern, or a fixed fallback
         // date string when no date is stored.
         request.addProperty("DataServidor", App.getSeller().getDATASERVIDOR() == null ? "01/01/1999 00:00:00" : sdf.format(App.getSeller().getDATASERVIDOR()));

         SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
         envelope.dotNet = true;
         envelope.setOutputSoapObject(request);

         HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl, 180000);
         httpTransport.setReadTimeout(180000);

         httpTransport.call(SOAP_ACTION, envelope);

         SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
         String resposta = null;
         if (response != null) {
            resposta = response.toString().trim();
            AppLogger.logInfo(getClass().getSimpleName() + " - Request File Name Response: " + resposta);
            // A reply starting with ERRO aborts before any file is touched; any other text is used
            // as the file name, relative both to the cache directory and to downloadUrl.
            if (resposta.startsWith("ERRO")) {
               throw new SystemException("Ocorreu um erro no servidor ao gerar arquivo de atualização.");
            }
         }

         // The cache directory is emptied here and again in finally, so only the current download
         // lives there and it is removed even when loading fails.
         FileUtils.clearDirectory(downloadDir);
         File dataFile = new File(downloadDir, resposta);
         dataFile.getParentFile().mkdirs();
         dataFile.createNewFile();

         // The download runs only when availableStorageMb reports at least 30.0. Otherwise the
         // sync stops with the storage-full message.
         if (StorageUtils.availableStorageMb() >= 30.0) {
            AppLogger.logInfo("Baixando arquivo de atualização: " + downloadUrl + resposta);
            URL url = new URL(downloadUrl + resposta);
            URLConnection conection = url.openConnection();
            conection.setConnectTimeout(600000);
            conection.setReadTimeout(600000);
            // getContentLength gives -1 when the server sends no length, and then the progress
            // text carries no percentage.
            long requestLength = conection.getContentLength();

            is = new BufferedInputStream(conection.getInputStream());
            out = new FileOutputStream(dataFile);

            long currentLength = 0;

            byte data[] = new byte[1024];

            int count;
            // Copies in 1 KB chunks and reports after every chunk. For example, 512000 of 1024000
            // bytes gives 100*512000/1024000 = 50%. Multiplying by 100 in long arithmetic before
            // dividing keeps the integer division from truncating to 0.
            while ((count = is.read(data)) != -1) {
               currentLength += count;
               out.write(data, 0, count);

               if (resultReceiver != null) {
                  String download = getString(R.string.app_downloading);
                  if (requestLength >= 0) {
                     download += " " + (int) (100L * currentLength / requestLength) + "%";
                  }
                  bundle = new Bundle();
                  bundle.putString("KEY_STATUS", download);

                  resultReceiver.send(8000, bundle);
               }
            }

            out.flush();

            bundle = new Bundle();
            bundle.putString("KEY_STATUS", "Descompactando arquivo de dados…");
            resultReceiver.send(8000, bundle);

            // A name ending in .ZIP, in any case, is read through GZIPInputStream, so such a file
            // must be a gzip stream; any other name is read directly.
            if (dataFile.getName().toUpperCase(Locale.getDefault()).endsWith(".ZIP")) {
               is2 = new GZIPInputStream(new FileInputStream(dataFile));
            } else {
               is2 = new FileInputStream(dataFile);
            }

            bundle = new Bundle();
            bundle.putString("KEY_STATUS", "Carregando dados recebidos…");
            resultReceiver.send(8000, bundle);

            if (useJSON) {
               GsonBuilder gsonBuilder = new GsonBuilder();
               // The JSON update is parsed with the custom Boolean adapter and a date pattern that
               // has no time zone part.
               gsonBuilder.registerTypeAdapter(Boolean.class, new BooleanTypeAdapter());
               gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");

               Gson g = gsonBuilder.create();

               isr = new InputStreamReader(is2);

               DataSet dataSet = g.fromJson(isr, DataSet.class);
               DataSet.saveDataOnDB(dataSet, true, resultReceiver);
            } else {
               new XmlPull(resultReceiver, true).parse(is2);
            }

            // Locally created clients are deleted once the new data is loaded. Their closed
            // pending orders are then pointed at the client in the loaded data with the same
            // CNPJ/CPF, so those orders do not keep referring to a deleted client.
            List<TBCLI> oldClients = ClienteDao.getInstance().listLocal();

            ClienteDao.getInstance().delete(oldClients);

            if (oldClients != null && oldClients.size() > 0) {
               for (TBCLI oldClient : oldClients) {
                  List<TBPED> localPendingOrders = TBPEDDao.getInstance().loadClosedByClient(oldClient.getCLIENTEID());
                  if (localPendingOrders != null && localPendingOrders.size() > 0) {
                     TBCLI client = ClienteDao.getInstance().findByCnpj(null, oldClient.getCNPJ_CPF());
                     for (TBPED pendingOrder : localPendingOrders) {
                        pendingOrder.setCLIENTEID(client.getCLIENTEID());
                        TBPEDDao.getInstance().update(pendingOrder);
                     }
                  }
               }
            }

            // Parameters and seller are reloaded because the database contents were just replaced.
            // The seller must still exist, or the run fails with login_invalid_seller before
            // OK_USE is set.
            App.reloadParametro(); //Reloading parameters
            ParametroDao.getInstance().update(App.getParametro());

            App.reloadSeller(); //Reloading seller when update the data base
            if (App.getSeller() == null) {
               throw new SystemException(getString(R.string.login_invalid_seller));
            }

            App.getSeller().setOK_USE(true);
            SellerDao.getInstance().update(App.getSeller());

            ClienteDao.getInstance().refreshStatus(false);

            // Visits flagged ENVIADO but not yet CONFIRMADO are set confirmed only after a
            // complete update load; visits that were never sent are left untouched.
            List<TBRDV> items = RdvDao.getInstance().queryForAll();
            if (items != null && !items.isEmpty()) {
               //Para todas as visitas que já foram enviadas ao servidor
               //desde que não tenham sido confirmadas pelo servidor ainda
               for (TBRDV item : items) {
                  if (item.isENVIADO() && !item.isCONFIRMADO()) {
                     //Atualizando RDV confirmado
                     item.setCONFIRMADO(true);
                     RdvDao.getInstance().update(item);
                  }
               }
            }
         } else {
            throw new SystemException(getString(R.string.memory_sd_card_is_full));
         }
      } finally {
         // The reader is closed before the stream it wraps, then the output and download streams;
         // all of this runs even when the method fails part way, and the cache directory is
         // cleared last.
         FileUtils.closeQuietly(isr);
         FileUtils.closeQuietly(is2);
         FileUtils.closeQuietly(out);
         FileUtils.closeQuietly(is);
         FileUtils.clearDirectory(downloadDir);
      }
   }

   /**
    * Collects each changed or unsent record type from its DAO into one EnviarPedidosDados and
    * serializes it with the app's Gson; the returned string becomes the sEnv argument of sendData.
    */
   private String buildDataToSend() throws SQLException {
      final Bundle bundle = new Bundle();
      bundle.putString("KEY_STATUS", "Formatando dados para envio…");

      resultReceiver.send(8000, bundle);

      EnviarPedidosDados dados = new EnviarPedidosDados();

      dados.setERPMTSPDACLIENTES(ClienteDao.getInstance().listClientesAlterados());
      dados.setERPMTSPDAROTAS(ClientSellerDao.getInstance().listChanged());
      dados.setERPMTSPDACLIENTES_BALCONISTA(ClerkAccountDao.getInstance().listChanged());
      dados.setERPMTSPDACLIENTESSOCIO(ClienteDao.getInstance().listSociosAlterados());
      dados.setERPMTSPDACLIENTESREFCOM(ClienteDao.getInstance().listRefComAlteradas());
      dados.setERPMTSPDACLIENTESFMAPAG(ClienteDao.getInstance().listFormasPagamentoAlteradas());
      dados.setERPMTSPDACLIENTESALTCAMPOS(ClienteDao.getInstance().listCamposAlterados());
      dados.setERPMTSPDARDV(RdvDao.getInstance().findNotSent());
      dados.setERPMTSPDAAGENDAMENTO(TBAGENDao.getInstance().loadUnsent());
      dados.setERPMTSPDAGARANTIA(WarrantyDao.getInstance().findUnsynced());
      dados.setERPMTSPDAGARANTIA_ITEM(WarrantyItemDao.getInstance().findItemsUnsynced());
      dados.setERPMTSPDAFINANCEIRO(FinancialReceiptDao.getInstance().listUnsent());
      dados.setERPMTSPDASUCATA(BranchDetailDao.getInstance().findUnsent());

      // With sendOrders false, the five order sections are set to empty lists instead of being
      // left unset.
      if (sendOrders) {
         dados.setERPMTSPDAPEDIDO(TBPEDDao.getInstance().loadUnsent(orderId));
         dados.setERPMTSPDAPEDIDOITEM(PedidoItemDao.getInstance().listPendingItems(orderId));
         dados.setERPMTSPDAPEDIDOITEMGRADE(PedidoItemDao.getInstance().listItemGrades(orderId));
         dados.setERPMTSPDAPEDIDO_BALCONISTA(BalconistaOrderItemDao.getInstance().findUnsentItems(orderId));
         dados.setERPMTSPDAPEDIDOITEM_SUCATA(PedidoItemSucDao.getInstance().listPendingItems(orderId));
      } else {
         dados.setERPMTSPDAPEDIDO(new ArrayList<>());
         dados.setERPMTSPDAPEDIDOITEM(new ArrayList<>());
         dados.setERPMTSPDAPEDIDOITEMGRADE(new ArrayList<>());
         dados.setERPMTSPDAPEDIDO_BALCONISTA(new ArrayList<>());
         dados.setERPMTSPDAPEDIDOITEM_SUCATA(new ArrayList<>());
      }

      // Kept in fields rather than locals, so onHandleIntent can mark exactly these notices after
      // the server answers OK.
      newNotices = AvisoDao.getInstance().listAvisosNovosToSync();
      dados.setERPMTSPDAAVISONOVO(newNotices);

      changedNotices = AvisoDao.getInstance().listAvisosToSync();
      dados.setERPMTSPDAAVISOALT(changedNotices);

      String dataToSend = App.getInstance().getGson().toJson(dados);
      AppLogger.logInfo("dataToSend: " + dataToSend);

      return dataToSend;
   }

   /**
    * Calls ServicoOK with the PDA and seller codes and maps the raw reply through
    * ServerResponse.fromMessage; onHandleIntent uses the result to choose JSON or XML and to
    * reject unknown sellers or devices.
    */
   private ServerResponse isServiceOk() throws IOException, XmlPullParserException {
      final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
      final String METHOD_NAME = "ServicoOK";
      final String SOAP_ACTION = "http://tempuri.org/IService1/" + METHOD_NAME;

      SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
      request.addProperty("CodPDA", App.getParametro().getCODPDA());
      request.addProperty("CodVend", App.getSeller().getCODVEND());

      SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
      envelope.dotNet = true;
      envelope.setOutputSoapObject(request);

      HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl, 180000);
      httpTransport.setReadTimeout(180000);

      httpTransport.call(SOAP_ACTION, envelope);

      SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

      final String resposta = response.toString();

      AppLogger.logInfo(getClass().getSimpleName() + ": isServiceOk response: " + resposta);

      return ServerResponse.fromMessage(resposta);
   }

   /**
    * Always records the throwable to Crashlytics and the log. When a receiver is present, it gets
    * code 8002 with KEY_ERROR holding synchronization_error followed by the given message, or by
    * the throwable's text when the message is null or empty. For example, reportError(null, e)
    * sends the prefix plus e.toString().
    */
   private void reportError(String errorMessage, Throwable ex) {
      FirebaseCrashlytics.getInstance().recordException(ex);
      AppLogger.logException(getString(R.string.synchronization_error), ex);

      //Reporta o erro ao ResultReceiver
      if (resultReceiver != null) {
         if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = getString(R.string.synchronization_error) + " " + ex;
         } else {
            errorMessage = getString(R.string.synchronization_error) + " " + errorMessage;
         }
         Bundle bundle = new Bundle();
         bundle.putString("KEY_ERROR", errorMessage);
         resultReceiver.send(8002, bundle);
      }
   }

   /**
    * Posts the JSON payload as sEnv to EnviarDadosJSON and returns the reply text, or null when
    * there is no response; onHandleIntent decides from that text whether the send succeeded.
    */
   private String sendData(String data) throws IOException, XmlPullParserException {
      final Bundle bundle = new Bundle();
      bundle.putString("KEY_STATUS", "Enviando dados para o servidor…");

      resultReceiver.send(8000, bundle);

      final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
      final String METHOD_NAME = "EnviarDadosJSON";
      final String SOAP_ACTION = "http://tempuri.org/IService1/" + METHOD_NAME;

      SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);

      request.addProperty("CodPDA", App.getParametro().getCODPDA());
      request.addProperty("CodVend", App.getSeller().getCODVEND());
      request.addProperty("sEnv", data);

      SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
      envelope.dotNet = true;
      envelope.setOutputSoapObject(request);

      HttpTransportSE httpTransport = new HttpTransportSE(serviceUrl, 180000);
      httpTransport.setReadTimeout(180000);

      httpTransport.call(SOAP_ACTION, envelope);

      SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

      return (response != null ? response.toString() : null);
   }

   /**
    * Runs the whole sync for one intent. The steps are ordered so that nothing is flagged as sent
    * until the server answers OK, and the update download comes after those flags. Every Throwable
    * is caught and reported, so the trailing confirmOrders call runs after both successful and
    * failed runs.
    */
   @Override
   protected void onHandleIntent(Intent intent) {
      resultReceiver = intent.getParcelableExtra("KEY_RECEIVER");
      sendOrders = intent.getBooleanExtra("KEY_ENVIAR_PEDIDOS", true);
      orderId = intent.getLongExtra("KEY_PEDIDO_ID", -1);
      try {
         //Removendo os RDVs que possuem mais de 90 dias.
         List<TBRDV> items = RdvDao.getInstance().queryForAll();
         if (items != null && !items.isEmpty()) {
            //Para todas as visitas
            for (TBRDV item : items) {
               // Only visits strictly over 90 days old are deleted: one 91 days old is removed,
               // one exactly 90 days old is kept.
               long dias = DateUtils2.daysBetween(item.getDATA(), new Date());
               if (dias > 90) {
                  RdvDao.getInstance().delete(item);
               }
            }
         }

         final Bundle bundle = new Bundle();
         bundle.putString("KEY_STATUS", "Verificando servidor…");
         resultReceiver.send(8000, bundle);

         // Fails early with network_unavailable_sync_message, before any SOAP call, when no
         // connection is reachable.
         if (!NetworkUtils.isInternetReachable()) {
            String errorMessage = this.getString(R.string.network_unavailable_sync_message);
            throw new SystemException(errorMessage);
         }

         ServerResponse response = isServiceOk();

         boolean useJSON;
         // Only OK_JSON and OK continue; any other answer throws before data is built or sent, so
         // nothing local changes.
         switch (response) {
            case OK_JSON:
               useJSON = true;
               break;
            case OK:
               useJSON = false;
               break;
            case INVALID_VENDOR:
               throw new SystemException(ServerResponse.INVALID_VENDOR.getMessage());
            case PDA_CODE_NOT_REGISTERED:
               throw new SystemException(ServerResponse.PDA_CODE_NOT_REGISTERED.getMessage());
            default:
               throw new SystemException(getString(R.string.response_invalid, response.getMessage()));
         }

         // Besides building the payload, buildDataToSend fills newNotices and changedNotices,
         // which the end of this method relies on.
         String dataToSend = buildDataToSend();
         String resposta = sendData(dataToSend);

         // A null or empty reply fails with synchronization_error_send_data. A reply containing
         // ERRO: in any case fails with the text that follows it. Any other reply must equal OK
         // after trimming, ignoring case.
         if (resposta == null || TextUtils.isEmpty(resposta)) {
            throw new SystemException(getString(R.string.synchronization_error_send_data));
         } else if (resposta.trim().toUpperCase(Locale.getDefault()).contains("ERRO:")) {
            // Example: the reply "Falha ERRO: vendedor inativo" puts indexErro at the E of ERRO;
            // skipping 5 characters and trimming yields the message "Erro: vendedor inativo".
            int indexErro = resposta.toUpperCase(Locale.getDefault()).indexOf("ERRO:");
            String erro = resposta.substring(indexErro + 5).trim();
            throw new SystemException("Erro: " + erro);
         } else {
            if (!resposta.trim().toUpperCase(Locale.getDefault()).equals("OK")) {
               throw new SystemException(getString(R.string.synchronization_error_send_data));
            }
         }

         //Update local orders if it has been sent to the web server
         if (sendOrders) {
            List<TBPED> orders = TBPEDDao.getInstance().queryForAll();
            if (orders != null && !orders.isEmpty()) {

               for (TBPED order : orders) {
                  // A negative orderId marks every closed, unsent order, and -1 is the default when the
                  // extra is missing. Otherwise only the matching order is marked. Each marked
                  // order gets a backup, which confirmOrders deletes once the server confirms it.
                  if ((!(orderId >= 0) || orderId == order.getPEDIDOID()) && !order.isENVIADO() && order.isFECHADO()) {
                     //Atualizando o pedido de forma local
                     order.setENVIADO(true);
                     TBPEDDao.getInstance().update(order);

                     //Cria um backup do pedido
                     BackupManager.getInstance().backupAsync(order);
                  }
               }
            }
         }

         // These flags are set only after the OK reply; when the send fails, the exception skips
         // all of them and the same records are picked up again on the next run.
         List<TBRDV> rdvs = RdvDao.getInstance().queryForAll();
         if (rdvs != null && !rdvs.isEmpty()) {
            //Para todas as visitas
            for (TBRDV rdv : rdvs) {
               if (!rdv.isENVIADO()) {
                  rdv.setENVIADO(Boolean.TRUE);
                  RdvDao.getInstance().update(rdv);
               }
            }
         }

         List<TBAGEN> agendas = TBAGENDao.getInstance().queryForAll();
         if (agendas != null && !agendas.isEmpty()) {
            for (TBAGEN tbagen : agendas) {
               if (!tbagen.isENVIADO()) {
                  tbagen.setENVIADO(Boolean.TRUE);
                  TBAGENDao.getInstance().update(tbagen);
               }
            }
         }

         // Warranties are marked through the SINCRONIZADO status code instead of a boolean sent
         // flag.
         List<TBGAR> garantias = WarrantyDao.getInstance().findNotSynced();
         if (garantias != null && !garantias.isEmpty()) {
            //Para todos as garantias
            for (TBGAR garantia : garantias) {
               garantia.setSTATUS(StatusGarantia.SINCRONIZADO.getCode());
               WarrantyDao.getInstance().update(garantia);
            }
         }

         //Atualiza as histórias de estoque de sucata como enviadas ao servidor
         List<TBSUC_DET> branchDetailList = BranchDetailDao.getInstance().findUnsent();
         if (branchDetailList != null && !branchDetailList.isEmpty()) {
            for (TBSUC_DET branchDetail : branchDetailList) {
               if (!branchDetail.isENVIADO()) {
                  branchDetail.setENVIADO(true);
                  BranchDetailDao.getInstance().update(branchDetail);
               }
            }
         }

         //Atualiza os títulos financeiros como enviados ao servidor
         List<TBFIN_REC> finRecList = FinancialReceiptDao.getInstance().listUnsent();
         if (finRecList != null && !finRecList.isEmpty()) {
            for (TBFIN_REC finRec : finRecList) {
               if (!finRec.isENVIADO()) {
                  finRec.setENVIADO(true);
                  FinancialReceiptDao.getInstance().update(finRec);
               }
            }
         }

         //Download e processamento do arquivo de atualização.
         downloadUpdate(useJSON);

         //Excluir os agendamentos locais sem ID do servidor ou inativos
         List<TBAGEN> agendasToDelete = TBAGENDao.getInstance().queryForAll();
         if (agendasToDelete != null && !agendasToDelete.isEmpty()) {
            for (TBAGEN tbagen : agendasToDelete) {
               // A schedule is kept only when IDAGENDAMENTO is non-negative and ATIVO is set; any
               // other schedule, such as an inactive one or one with IDAGENDAMENTO -1, is deleted.
               if ((tbagen.getIDAGENDAMENTO() >= 0) && tbagen.isATIVO()) {
                  //SKIP!
               } else {
                  TBAGENDao.getInstance().delete(tbagen);
               }
            }
         }

         //Limpar alterações de campos de clientes
         List<TBCLIALTCAM> fieldChanges = ClientFieldChangeDao.getInstance().queryForAll();
         if (fieldChanges != null && !fieldChanges.isEmpty()) {
            for (TBCLIALTCAM tbclialtcam : fieldChanges) {
               // The condition holds only when INFNOVA is null and ATUALIZAR is true, so only
               // those rows are kept; every field change with a non-null INFNOVA, or with
               // ATUALIZAR false, is deleted.
               if ((tbclialtcam.getINFNOVA() == null) && (tbclialtcam.getINFNOVA() != null || tbclialtcam.isATUALIZAR())) {
                  //SKIP!
               } else {
                  ClientFieldChangeDao.getInstance().delete(tbclialtcam);
               }
            }
         }

         // Each notice sent as new is looked up by its AVISOID parsed to long, and its SIT is set
         // to 4; notices no longer stored are skipped.
         if (!CollectionUtils.isNullOrEmpty(newNotices)) {
            for (ERPMTSPDAAVISONOVO notice : newNotices) {
               TBAVS avs = (TBAVS) AvisoDao.getInstance().queryForId(FormatUtils.parseLong(notice.getAVISOID()));
               if (avs != null) {
                  avs.setSIT(4);
                  AvisoDao.getInstance().update(avs);
               }
            }
         }
         // Each changed notice that was sent has ENVIAR set to 0 and is saved with createOrUpdate.
         if (!CollectionUtils.isNullOrEmpty(changedNotices)) {
            for (ERPMTSPDAAVISOALT aviso : changedNotices) {
               TBAVS tbavs = (TBAVS) AvisoDao.getInstance().queryForId(FormatUtils.parseLong(aviso.getAVISOID()));
               if (tbavs != null) {
                  tbavs.setENVIAR(0);
                  AvisoDao.getInstance().createOrUpdate(tbavs);
               }
            }
         }
         // Cleared so the next intent does not reuse this run's lists.
         newNotices = null;
         changedNotices = null;

         //Informa que a sincronização foi finalizada.
         if (resultReceiver != null) {
            // The success code 8001 is sent without a bundle.
            resultReceiver.send(8001, null);
         }
      } catch (final UnknownHostException e) {
         // Network, storage and unzip exceptions each map to their own message; SystemException
         // passes its own message through, and any other Throwable falls back to the exception
         // text.
         reportError(getString(R.string.synchronization_server_unavailable_error), e);
      } catch (final ExternalStorageNotAccessibleException e) {
         reportError(getString(R.string.synchronization_external_storage_not_available_error), e);
      } catch (final SocketTimeoutException e) {
         reportError(getString(R.string.synchronization_server_timeout_error), e);
      } catch (final UnzipFileException e) {
         reportError(getString(R.string.synchronization_unzip_file_error), e);
      } catch (final ConnectException e) {
         reportError(getString(R.string.synchronization_not_internet_connection), e);
      } catch (final SystemException e) {
         reportError(e.getMessage(), e);
      } catch (Throwable e) {
         reportError(null, e);
      } finally {
         //Envia os anexos
         new AttachmentSendTask().execute();
      }
      // Sits after the try because every Throwable is caught above, so confirmation is attempted
      // even after a failed sync; orders flagged in this run are asked about right away.
      confirmOrders();
   }
}
