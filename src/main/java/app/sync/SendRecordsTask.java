package app.sync;

import app.dao.InteracaoDao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.exception.ExternalStorageNotAccessibleException;
import com.lorrevio.erp.exception.SystemException;
import com.lorrevio.erp.request.models.EnviarRegistrosOcorrenciaRequest;
import com.lorrevio.erp.request.models.EnviarRegistrosOcorrenciaResponse;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import app.util.AppLogger;
import app.util.NetworkUtils;

/**
 * Sends pending interaction records to EnviarOcorrencia_Interagir and stores the records returned.
 * It uses the same receiver codes: 8000 for status, 8001 for success, 8002 for an error.
 */
public class SendRecordsTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Static and shared. A new task replaces the receiver for all callers.
     */
    private static ResultReceiver receiver;
    private String errorMessage;

    /**
     * Construtor Default
     *
     * @param rec ResultReceiver
     */
    public SendRecordsTask(ResultReceiver rec) {
        receiver = rec;
        errorMessage = null;
    }

    /**
     * Serviço web EnviarOcorrencia_Interagir.
     *
     * @return true em caso de sucesso
     */
    @SuppressWarnings({"deprecation", "rawtypes"})
    public static boolean sendRecords() throws SystemException, IOException, SQLException, XmlPullParserException {
        // notifica o envio de registros
        notifyStatus(R.string.capt_enviando_registros_ocorrencia);

        // checa se existem interacoes para serem enviadas
        if (InteracaoDao.getInstance().count() <= 0)
            return true;

        // criamos o objeto do WS
        SoapObject request = new SoapObject("http://tempuri.org/", "EnviarOcorrencia_Interagir");

        request.addProperty("CodPDA", App.getPda().getCODPDA());
        request.addProperty("CodVend", App.getVendedor().getCODVEND());
        request.addProperty("sEnv", buildRecordsRequest());

        // registramos o request e adicionamos o envelope
        AppLogger.logDebug("--> EnviarOcorrencia_Interagir request >" + request + "<");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // With dotNet set, ksoap2 qualifies the parameters with the namespace, as the .NET service
        // expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // enviando dados para o webservice
        HttpTransportSE http = new HttpTransportSE(App.getServiceUrl(), 180000);
        // 180000 ms is 3 minutes, for both the connect and the read timeout.
        http.setReadTimeout(180000);
        http.call("http://tempuri.org/IService1/EnviarOcorrencia_Interagir", envelope);

        // resposta do webservice
        SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

        // log de debug do SOAP
        AppLogger.logDebug("<-- EnviarOcorrencia_Interagir response >" + response + "<");

        // checamos se algum retorno foi passado
        if (response == null)
            throw new SystemException(App.getResString(R.string.syst_invalid_server_response));

        // vamos validar se a resposta &eacute; um erro ou n&atilde;o
        String result = response.toString().trim();
        // A response that is not JSON and contains "ERRO", in any case, is raised with the server
        // text as its message.
        if (!result.startsWith("{") && result.toUpperCase().contains("ERRO"))
            throw new SystemException(result);

        // vamos salvar os dados em Banco de dados
        EnviarRegistrosOcorrenciaResponse dataSet = App.getInstance().getJsonParser().fromJson(result, EnviarRegistrosOcorrenciaResponse.class);
        // A null response object, a missing record list or an empty one returns false without an
        // exception. runSync then reports failure with the default message.
        if(dataSet != null && dataSet.getRegistros() != null && !dataSet.getRegistros().isEmpty()){
            try {
                // finishSync runs only if saveRegistros did not throw.
                InteracaoDao.getInstance().saveRegistros(dataSet.getRegistros());
                InteracaoDao.getInstance().finishSync();
            } catch (SQLException e) {
                // A SQLException here is recorded and rethrown, so the caller sees a failure.
                FirebaseCrashlytics.getInstance().recordException(e);
                throw e;
            }
            return true;
        }

        // retornamos
        return false;
    }

    /**
     * Monta a requisição JSON do serviço EnviarOcorrencia_Interagir
     *
     * @return requisição em JSON
     */
    private static String buildRecordsRequest() throws SQLException {

        // monta o request
        EnviarRegistrosOcorrenciaRequest request = new EnviarRegistrosOcorrenciaRequest();

        // coleta todos os registros a serem enviados
        List ocorrencias = InteracaoDao.getInstance().getRegistros();

        // envia os registros
        request.setRegistros(ocorrencias);

        // retorna a requisição em JSON
        return App.getInstance().getJsonParser().toJson(request);
    }

    private void onError(String message, Throwable ex) {

        // report crash
        FirebaseCrashlytics.getInstance().recordException(ex);

        // log the error
        AppLogger.logException(App.getResString(R.string.logger_sync_records_failed), ex);

        // prepara a messagem de erro
        String messageError;
        if (TextUtils.isEmpty(message))
            messageError = App.getResString(R.string.logger_sync_records_failed) + " " + ex;
        else
            messageError = App.getResString(R.string.logger_sync_records_failed) + " " + message;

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

    /**
     * A false result from sendRecords reaches the caller without calling onError, so errorMessage
     * stays null.
     */
    protected Boolean runSync(Void... params) {
        try {
            // checa se tem internet
            if (!NetworkUtils.isInternetReachable())
                throw new SystemException(App.getResString(R.string.syst_no_internet_connection));

            // enviando registros
            return sendRecords();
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

    protected void reportResult(Boolean success) {
        if (receiver != null) {
            if (success) {
                receiver.send(8001, null);
            } else {
                // This covers the false-without-exception path from sendRecords.
                if (errorMessage == null)
                    errorMessage = App.getResString(R.string.logger_sync_records_failed);

                Bundle bundle = new Bundle();
                bundle.putString("KEY_ERROR", errorMessage);
                receiver.send(8002, bundle);
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        reportResult(success);
    }

}
