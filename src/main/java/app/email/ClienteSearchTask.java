/*
 * Looks up one client on the server by a CNPJ/CPF value in the background and reports status, the
 * result or an error to a ResultReceiver. doInBackground passes its parameters to searchClients,
 * which sends a status update and calls the ConsultaClienteOnline SOAP method. It parses the JSON
 * reply into PesquisarClientesResponse and keeps the first client found. Exceptions are mapped to
 * user-facing text by reportError. The fields cliente and errorMessage are written on the worker
 * thread and read in onPostExecute, where sendResult sends code 8001 with the client or code 8002
 * with the error.
 */
package app.email;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.exception.ExternalStorageNotAccessibleException;
import com.lorrevio.erp.exception.SystemException;
import com.lorrevio.erp.request.models.PesquisarClientesResponse;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import app.util.AppLogger;
import app.util.NetworkUtils;

public class ClienteSearchTask extends AsyncTask<String, String, Boolean> {

    /**
     * May be null; every send checks it first, so a null receiver makes the task run silently.
     */
    private final ResultReceiver receiver;

    /**
     * Stays null when the server lists no clients; success is still true, so the 8001 bundle then
     * carries a null client.
     */
    private TBCLI cliente;

    private String errorMessage;

    public ClienteSearchTask(ResultReceiver receiver) {
        this.receiver = receiver;
        errorMessage = null;
    }

    /**
     * Builds the stored message as the generic server-access text plus either msg or, when msg is
     * null or empty, the exception's toString(). The local variable shadows the field until the
     * final assignment.
     */
    private void reportError(String msg, Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        AppLogger.logException(App.getResString(R.string.app_msg_erro_acesso_servidor), e);

        String errorMessage;

        if (TextUtils.isEmpty(msg)) {
            errorMessage = App.getResString(R.string.app_msg_erro_acesso_servidor) + " " + e;
        } else {
            errorMessage = App.getResString(R.string.app_msg_erro_acesso_servidor) + " " + msg;
        }

        AppLogger.logException(errorMessage, e);
        this.errorMessage = errorMessage;
    }

    /**
     * params[0] is the search value; an empty array throws inside the try and is reported through
     * the Throwable branch.
     */
    protected Boolean searchClients(String... params) {
        Boolean success = false;

        try {
            if (NetworkUtils.isInternetReachable()) {
                // The status is sent before the network call so the receiver can show progress
                // during the call, which may take up to 180000 ms.
                updateStatus(R.string.app_msg_consultando_servidor);

                SoapObject request = new SoapObject("http://tempuri.org/", "ConsultaClienteOnline");

                request.addProperty("CodPDA", App.getPdaInfo().getCODPDA());
                request.addProperty("CodVend", App.getVendorInfo().getCODVEND());
                request.addProperty("ConteudoCNPJ_CPF", params[0]);

                AppLogger.logError("--> ConsultaClienteOnline request >" + request + "<");

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(App.getServerUrl(), 180 * 1000);
                androidHttpTransport.setReadTimeout(180 * 1000);

                String soapMethod = "http://tempuri.org/IService1/ConsultaClienteOnline";
                androidHttpTransport.call(soapMethod, envelope);
                SoapPrimitive result = (SoapPrimitive) envelope.getResponse();

                AppLogger.logError("<-- ConsultaClienteOnline response >" + result + "<");

                if (result == null) {
                    throw new SystemException(App.getResString(R.string.app_servico_resposta_vazia));
                } else {

                    String response = result.toString();
                    response = response.trim();

                    // A reply that starts with "{" is never treated as an error, even if a
                    // client's data contains "ERRO"; only non-JSON text containing it is thrown.
                    if (!response.startsWith("{") && response.toUpperCase().contains("ERRO")) {
                        throw new SystemException(response);
                    }

                    // If the parse gives null, success stays false and errorMessage stays unset,
                    // so sendResult falls back to the generic server-access message.
                    PesquisarClientesResponse result1 = App.getSession().getGson().fromJson(response, PesquisarClientesResponse.class);

                    if (result1 != null) {
                        ArrayList<TBCLI> listaClientes = result1.getClientes();

                        if (listaClientes != null && !listaClientes.isEmpty()) {
                            cliente = result1.getClientes().get(0);
                        }

                        success = true;
                    }
                }
            } else {
                // Being offline is thrown as a SystemException so it reaches the shared handler
                // below with its own message.
                throw new SystemException(App.getResString(R.string.app_msg_verifique_conexao_internet));
            }
        } catch (UnknownHostException e) {
            reportError(App.getResString(R.string.app_msg_nenhuma_conexao_internet), e);
        } catch (ExternalStorageNotAccessibleException e) {
            reportError(App.getResString(R.string.app_msg_cartao_memoria_inacessivel), e);
        } catch (SocketTimeoutException e) {
            reportError(App.getResString(R.string.app_msg_conexao_demorou_responder), e);
        } catch (ConnectException e) {
            reportError(App.getResString(R.string.app_msg_conexao_recusada_servidor), e);
        } catch (SystemException e) {
            reportError(e.getMessage(), e);
        } catch (Throwable th) {
            reportError(null, th);
        }

        return success;
    }

    /**
     * Codes: 8000 carries status text, 8001 carries the client under KEY_CLIENTE, and 8002 carries
     * the error under KEY_ERROR.
     */
    protected void sendResult(Boolean success) {
        if (receiver != null) {
            if (success) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_CLIENTE", cliente);
                receiver.send(8001, bundle);
            } else {
                if (errorMessage == null) {
                    errorMessage = App.getResString(R.string.app_msg_erro_acesso_servidor);
                }
                Bundle bundle = new Bundle();
                bundle.putString("KEY_ERROR", errorMessage);
                receiver.send(8002, bundle);
            }
        }
    }

    /**
     * status is a string resource id, resolved here before it is sent.
     */
    public void updateStatus(int status) {
        sendStatus(App.getResString(status));
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return searchClients(params);
    }

    public void sendStatus(String status) {
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_STATUS", status);
            receiver.send(8000, bundle);
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        sendResult(aBoolean);
    }
}
