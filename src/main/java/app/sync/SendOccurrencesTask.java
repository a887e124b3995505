package app.sync;

import app.dao.OcorrenciaDao;
import app.dao.OcorrenciaItemDao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO;
import com.lorrevio.erp.exception.ExternalStorageNotAccessibleException;
import com.lorrevio.erp.exception.SystemException;
import com.lorrevio.erp.parse.DataSet;
import com.lorrevio.erp.request.SyncOcorrenciasService;
import com.lorrevio.erp.request.models.EnviarOcorrenciasRequest;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import app.util.AppLogger;
import app.util.NetworkUtils;

/**
 * Sends pending occurrences and their items to the EnviarOcorrencia SOAP service, then calls
 * SyncOcorrenciasService.validateOcorrencias. It reports through the receiver with code 8000 for
 * status, 8001 for success and 8002 for an error carried under KEY_ERROR.
 */
public class SendOccurrencesTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Static so the static send and notify methods can reach it. Each task sets it to its own
     * receiver when it starts running.
     */
    private static ResultReceiver receiver;
    private final ResultReceiver taskReceiver;
    private String errorMessage;

    /**
     * Construtor Default
     *
     * @param rec ResultReceiver
     */
    public SendOccurrencesTask(ResultReceiver rec) {
        taskReceiver = rec;
        errorMessage = null;
    }

    /**
     * Serviço web EnviarOcorrencia.
     *
     * @return true em caso de sucesso
     */
    @SuppressWarnings({"deprecation", "rawtypes"})
    public static boolean sendOccurrences() throws SystemException, IOException, SQLException, XmlPullParserException {
        // notifica o envio de ocorrencias
        notifyStatus(R.string.capt_enviando_ocorrencias);

        // checa se existem ocorrencias para serem enviadas
        if (OcorrenciaDao.getInstance().count() <= 0)
            return true;

        // criamos o objeto do WS
        SoapObject request = new SoapObject("http://tempuri.org/", "EnviarOcorrencia");

        request.addProperty("CodPDA", App.getPda().getCODPDA());
        request.addProperty("CodVend", App.getVendedor().getCODVEND());
        // The JSON body is built before the call, so a SQLException from the DAOs stops the send
        // before anything goes out.
        request.addProperty("sEnv", buildOccurrencesRequest());

        // registramos o request e adicionamos o envelope
        AppLogger.logDebug("--> EnviarOcorrencia request >" + request + "<");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // With dotNet set, ksoap2 qualifies the parameters with the namespace, which the .NET
        // service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // enviando dados para o webservice
        HttpTransportSE http = new HttpTransportSE(App.getServiceUrl(), 180000);
        // 180000 ms is 3 minutes, used for both the connect timeout (constructor) and the read
        // timeout.
        http.setReadTimeout(180000);
        http.call("http://tempuri.org/IService1/EnviarOcorrencia", envelope);

        // resposta do webservice
        SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

        // log de debug do SOAP
        AppLogger.logDebug("<-- EnviarOcorrencia response >" + response + "<");

        // checamos se algum retorno foi passado
        if (response == null)
            throw new SystemException(App.getResString(R.string.syst_invalid_server_response));

        // vamos validar se a resposta é um erro ou não
        String result = response.toString().trim();
        // A response that is not JSON and contains "ERRO", in any case, becomes the exception
        // message.
        if (!result.startsWith("{") && result.toUpperCase().contains("ERRO"))
            throw new SystemException(result);

        // vamos salvar os dados em Banco de dados
        DataSet dataSet = App.getInstance().getJsonParser().fromJson(result, DataSet.class);
        // The shared receiver is passed on to the save.
        DataSet.saveDataOnDB(dataSet, true, receiver);

        // retornamos
        return true;
    }

    /**
     * Monta a requisição JSON do serviço EnviarOcorrencia
     *
     * @return requisição em JSON
     */
    private static String buildOccurrencesRequest() throws SQLException {

        // monta o request
        EnviarOcorrenciasRequest request = new EnviarOcorrenciasRequest();

        // coleta todas as ocorrencias a serem enviadas
        List<TBOCO> ocorrencias = OcorrenciaDao.getInstance().getOcorrencias();

        // envia as ocorrencias
        request.setOcorrencias(ocorrencias);

        // processa todos os itens das ocorrencias
        List itensOcorrencias = new ArrayList();
        // This runs one DAO query per occurrence. Items from all occurrences go out in a single
        // flat list.
        for (TBOCO ocorrencia : ocorrencias)
            itensOcorrencias.addAll(OcorrenciaItemDao.getInstance().getItensByOcorrencia(ocorrencia.getCODOCORRENCIA()));

        request.setItensOcorrencias(itensOcorrencias);

        // retorna a requisição em JSON
        return App.getInstance().getJsonParser().toJson(request);
    }

    /**
     * The text built here becomes the KEY_ERROR message. When no message is given, the exception's
     * toString is used instead.
     */
    private void onError(String message, Throwable ex) {

        // report crash
        FirebaseCrashlytics.getInstance().recordException(ex);

        // log the error
        AppLogger.logException(App.getResString(R.string.logger_sync_occurrences_failed), ex);

        // prepara a messagem de erro
        String messageError;
        if (TextUtils.isEmpty(message))
            messageError = App.getResString(R.string.logger_sync_occurrences_failed) + " " + ex;
        else
            messageError = App.getResString(R.string.logger_sync_occurrences_failed) + " " + message;

        // registra mensagem de erro
        AppLogger.logException(messageError, ex);

        // atualizando interface
        errorMessage = messageError;
    }

    public static void notifyStatus(int statusRes) {
        sendStatus(App.getResString(statusRes));
    }

    public static void sendStatus(String statusMensagem) {
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_STATUS", statusMensagem);
            receiver.send(8000, bundle);
        }
    }

    protected Boolean runSync(Void... params) {
        receiver = taskReceiver;
        try {
            // checa se tem internet
            if (!NetworkUtils.isInternetReachable())
                throw new SystemException(App.getResString(R.string.syst_no_internet_connection));

            // enviando ocorrencias
            sendOccurrences();

            // This also runs when nothing was pending, because sendOccurrences returns true early.
            // Only exceptions count as failure here.
            SyncOcorrenciasService.validateOcorrencias();

            // sucesso!
            return true;
        } catch (UnknownHostException e) {
            onError(App.getResString(R.string.syst_unknown_host), e);
        } catch (ExternalStorageNotAccessibleException e) {
            onError(App.getResString(R.string.syst_device_storage_not_accessible), e);
        } catch (SocketTimeoutException e) {
            onError(App.getResString(R.string.syst_server_timeout), e);
        } catch (ConnectException e) {
            onError(App.getResString(R.string.syst_server_connection_timeout), e);
        } catch (SystemException e) {
            onError(e.getMessage(), e);
        } catch (Throwable ex) {
            onError(null, ex);
        }
        // houve erro
        return false;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return runSync(params);
    }

    /**
     * Runs on the main thread. The message falls back to the generic text if none was recorded.
     */
    protected void reportResult(Boolean success) {
        if (taskReceiver != null) {
            if (success) {
                taskReceiver.send(8001, null);
            } else {
                if (errorMessage == null)
                    errorMessage = App.getResString(R.string.logger_sync_occurrences_failed);

                Bundle bundle = new Bundle();
                bundle.putString("KEY_ERROR", errorMessage);
                taskReceiver.send(8002, bundle);
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        reportResult(success);
    }

}
