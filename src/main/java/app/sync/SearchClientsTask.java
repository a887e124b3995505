package app.sync;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.exception.ExternalStorageNotAccessibleException;
import com.lorrevio.erp.exception.SystemException;
import com.lorrevio.erp.request.models.PesquisarClientesOcorrenciaResponse;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import app.util.AppLogger;
import app.util.NetworkUtils;

/**
 * Searches clients on the server with five filters. The result list is delivered under
 * KEY_CLIENTES with code 8001, errors under KEY_ERROR with code 8002, and status with code 8000.
 * Here the receiver belongs to the instance, not the class.
 */
public class SearchClientsTask extends AsyncTask<String, Integer, Boolean> {

    private final ResultReceiver receiver;
    /**
     * Set only when the response parses. Elements must be Parcelable to go into the bundle.
     */
    private ArrayList clients;
    private String errorMessage;

    /**
     * Construtor Default
     *
     * @param rec ResultReceiver
     */
    public SearchClientsTask(final ResultReceiver rec) {
        // init vars
        receiver = rec;
        errorMessage = null;
    }

    /**
     * Trata o erro e tenta registrar um Log do sistema
     *
     * @param message
     * @param ex
     */
    private void onError(String message, Throwable ex) {

        // reporta para o firebase
        FirebaseCrashlytics.getInstance().recordException(ex);

        // registra o erro no log
        AppLogger.logException(App.getResString(R.string.log_search_clients_failed), ex);

        // preparando mensagem de erro
        String messageError;

        // checa se existe mensagem a ser informada
        if (TextUtils.isEmpty(message))
            messageError = App.getResString(R.string.log_search_clients_failed) + " " + ex;
        else
            messageError = App.getResString(R.string.log_search_clients_failed) + " " + message;

        // registra mensagem de erro
        AppLogger.logException(messageError, ex);

        // atualiza erro
        errorMessage = messageError;
    }

    /**
     * Consulta de clientes no servidor
     *
     * @return true se obteve a lista de clientes e false caso contrário
     * @throws UnknownHostException
     * @throws SystemException
     */
    @SuppressWarnings({"deprecation", "rawtypes"})
    private boolean searchClients(
            String xRazaoSocialOuNome,
            String xNomeFantasiaOuApelido,
            String xClienteId,
            String xCnpjOuCpf,
            String xEndCidade) throws SystemException, IOException, XmlPullParserException {

        // notificando usuário
        notifyStatus(R.string.capt_searching_clients);

        // criamos o objeto do WS
        SoapObject request = new SoapObject("http://tempuri.org/", "ConsultaClienteServer");

        // monta o request e preenche dados
        request.addProperty("CodPDA", App.getPda().getCODPDA());
        // The five filter values are sent as received, in the order the task params supply them.
        request.addProperty("CodVend", App.getVendedor().getCODVEND());
        request.addProperty("ConteudoRAZAOSOCIAL_NOME", xRazaoSocialOuNome);
        request.addProperty("ConteudoNOMEFANTASIA_APELIDO", xNomeFantasiaOuApelido);
        request.addProperty("ConteudoCLIENTEID", xClienteId);
        request.addProperty("ConteudoCNPJ_CPF", xCnpjOuCpf);
        request.addProperty("ConteudoENDCIDADE1", xEndCidade);

        // registramos o request e adicionamos o envelope
        AppLogger.logDebug("--> ConsultaClienteServer request >" + request + "<");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // enviando dados para o webservice
        HttpTransportSE http = new HttpTransportSE(App.getServiceUrl(), 180000);
        // 180000 ms is 3 minutes, for both the connect and the read timeout.
        http.setReadTimeout(180000);
        http.call("http://tempuri.org/IService1/ConsultaClienteServer", envelope);

        // resposta do webservice
        SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

        // log de debug do SOAP
        AppLogger.logDebug("<-- ConsultaClienteServer response >" + response + "<");

        // checamos se algum retorno foi passado
        if (response == null)
            throw new SystemException(App.getResString(R.string.syst_invalid_server_response));

        // vamos validar se a resposta é um erro ou não
        String result = response.toString().trim();
        // A response that is not JSON and contains "ERRO", in any case, becomes the error message.
        if (!result.startsWith("{") && result.toUpperCase().contains("ERRO"))
            throw new SystemException(result);

        // convertendo de JSON para objeto
        PesquisarClientesOcorrenciaResponse dataSet = App.getInstance().getJsonParser().fromJson(result, PesquisarClientesOcorrenciaResponse.class);

        // checa se existem dados
        if (dataSet != null) {
            // If the response has no client list, clients is null, and KEY_CLIENTES carries null.
            clients = dataSet.getClientes();

            return true;
        }

        // retornamos false
        return false;
    }

    protected Boolean runSearch(final String... params) {
        try {
            // checa se tem internet
            if (!NetworkUtils.isInternetReachable())
                throw new SystemException(App.getResString(R.string.syst_no_internet_connection));

            // params needs at least five entries. Fewer throws ArrayIndexOutOfBoundsException,
            // which the Throwable catch reports as a failure.
            return searchClients(
                    params[0],
                    params[1],
                    params[2],
                    params[3],
                    params[4]
            );
        } catch (UnknownHostException e) {
            // The specific network exceptions are caught before SystemException and Throwable, so
            // each one gets its own message.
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
        // houve erro no download
        return false;
    }

    @Override
    protected Boolean doInBackground(final String... params) {
        return runSearch(params);
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        reportResult(success);
    }

    /**
     * Runs on the main thread. A false result with no recorded error falls back to the generic
     * text.
     */
    protected void reportResult(final Boolean success) {
        if (receiver != null) {
            if (success) {
                // monta o resultado do bundle
                final Bundle bundle = new Bundle();
                // clients is passed as is; it is the value set by the last successful parse.
                bundle.putParcelableArrayList("KEY_CLIENTES", clients);

                // antes de finalizar, enviar resposta de clientes
                receiver.send(8001, bundle);

            } else {
                if (errorMessage == null)
                    errorMessage = App.getResString(R.string.log_search_clients_failed);

                final Bundle bundle = new Bundle();
                bundle.putString("KEY_ERROR", errorMessage);
                receiver.send(8002, bundle);
            }
        }
    }

    public void notifyStatus(final int statusRes) {
        sendStatus(App.getResString(statusRes));
    }

    public void sendStatus(final String statusMensagem) {
        if (receiver != null) {
            final Bundle bundle = new Bundle();
            bundle.putString("KEY_STATUS", statusMensagem);
            receiver.send(8000, bundle);
        }
    }

}
