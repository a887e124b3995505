/*
 * Sends every pending check-in record in one request to the SOAP operation
 * EnviarOcorrencia_CheckIN. When the server returns check-ins, it saves them and deletes the sent
 * ones. The static uploadCheckins does the work and reports progress with code 8000 through
 * reportStatus, which uses the static receiver. The task wraps it with a connectivity check and
 * error mapping, and notifyResult then sends 8001 on success or 8002 with a message.
 */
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
import com.lorrevio.erp.request.models.EnviarCheckinsOcorrenciaRequest;
import com.lorrevio.erp.request.models.EnviarCheckinsOcorrenciaResponse;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.sql.SQLException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import app.util.AppLogger;
import app.util.NetworkUtils;

public class CheckinUploadTask extends AsyncTask<Void,Void,Boolean> {
    /**
     * Static, so each new task replaces the receiver for all instances. Status from
     * uploadCheckins, even when called outside a task, and results from an earlier task's
     * onPostExecute all go to the last receiver set.
     */
    private static ResultReceiver receiver;
    private String errorMessage;

    public CheckinUploadTask(ResultReceiver receiver) {
        CheckinUploadTask.receiver = receiver;
        errorMessage = null;
    }

    public static boolean uploadCheckins() throws SystemException, IOException, SQLException, XmlPullParserException{
        // Sent before the pending count is checked, so a receiver sees it even when nothing is
        // uploaded.
        reportStatusResource(R.string.servico_envio_checkin);

        // With no pending check-ins the method returns true without contacting the server.
        if(app.dao.OcorrenciaCheckinDao.getInstance().countPending() <= 0){
            return true;
        }

        SoapObject soapRequest = new SoapObject("http://tempuri.org/", "EnviarOcorrencia_CheckIN");
        soapRequest.addProperty("CodPDA", App.getPda().getCODPDA());
        soapRequest.addProperty("CodVend", App.getVendedor().getCODVEND());
        // The JSON holds the pending list as read here, in a separate query from the count above.
        soapRequest.addProperty("sEnv", buildRequestJson());

        AppLogger.logError("--> EnviarOcorrencia_CheckIN request >" + soapRequest + "<");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapRequest);

        HttpTransportSE transportSE = new HttpTransportSE(App.getServiceUrl(), 180000);
        transportSE.setReadTimeout(180000);
        transportSE.call("http://tempuri.org/IService1/EnviarOcorrencia_CheckIN", envelope);

        SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

        AppLogger.logError("<-- EnviarOcorrencia_CheckIN response >" + response + "<");
        if(response == null){
            throw new SystemException(App.getResString(R.string.syst_invalid_server_response));
        }

        String result = response.toString().trim();
        // A response that is not JSON and contains ERRO, in any letter case, is treated as a server
        // error message.
        if(!result.startsWith("{") && result.toUpperCase().contains("ERRO")){
            throw new SystemException(result);
        }

        EnviarCheckinsOcorrenciaResponse checkinResponse = App.getInstance().getGson().fromJson(result, EnviarCheckinsOcorrenciaResponse.class);

        if(checkinResponse != null && checkinResponse.getCheckins() != null && !checkinResponse.getCheckins().isEmpty()){
            // The returned check-ins are saved before sent ones are deleted. A database failure is
            // recorded and then thrown to the caller.
            try{
                app.dao.OcorrenciaCheckinDao.getInstance().saveAll(checkinResponse.getCheckins());
                app.dao.OcorrenciaCheckinDao.getInstance().deleteSent();
            }catch (SQLException e){
                FirebaseCrashlytics.getInstance().recordException(e);
                throw e;
            }
            return true;
        }

        // A reply without check-ins returns false with errorMessage still null, so notifyResult
        // sends the generic falha_enviar_checkin string.
        return false;
    }

    /**
     * Throws SQLException if the pending list cannot be read, before any request is made.
     */
    private static String buildRequestJson()throws SQLException {
        EnviarCheckinsOcorrenciaRequest request = new EnviarCheckinsOcorrenciaRequest();
        request.setCheckins(app.dao.OcorrenciaCheckinDao.getInstance().listPending());
        return App.getInstance().getGson().toJson(request);
    }

    private void setError(String logMessage, Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        AppLogger.logException(App.getResString(R.string.falha_enviar_checkin), e);
        errorMessage = TextUtils.isEmpty(logMessage) ? App.getResString(R.string.falha_enviar_checkin) + " " + e : App.getResString(R.string.falha_enviar_checkin) + " " + logMessage;
    }


    public static void reportStatusResource(int msgResId) {
        reportStatus(App.getResString(msgResId));
    }


    /**
     * Does nothing when no task has been constructed or the last one was given null.
     */
    public static void reportStatus(String statusMessage) {
        if (receiver != null) {
            Bundle data = new Bundle();
            data.putString("KEY_STATUS", statusMessage);
            receiver.send(8000, data);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return uploadInBackground(voids);
    }

    /**
     * A SQLException from uploadCheckins has no clause of its own, so it reaches the Throwable
     * branch and the message uses the exception's text.
     */
    protected Boolean uploadInBackground(Void... voids) {
        try {
            if (!NetworkUtils.isInternetReachable()) {
                throw new SystemException(App.getResString(R.string.syst_no_internet_connection));
            }
            return uploadCheckins();
        } catch (UnknownHostException e) {
            setError(App.getResString(R.string.syst_unknown_host), e);
        } catch (ExternalStorageNotAccessibleException e) {
            setError(App.getResString(R.string.syst_device_storage_not_accessible), e);
        } catch (SocketTimeoutException e) {
            setError(App.getResString(R.string.syst_server_timeout), e);
        }  catch (ConnectException e) {
        setError(App.getResString(R.string.syst_server_connection_timeout), e);
        } catch (SystemException se){
            setError(se.getMessage(),se);
        }catch (Throwable e) {
            setError(null, e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
       notifyResult(aBoolean);
    }

    protected void notifyResult(Boolean result) {
        if (receiver != null) {
            if (result) {
                receiver.send(8001, null);
            } else {
                if (errorMessage == null) {
                    errorMessage = App.getResString(R.string.falha_enviar_checkin);
                }
                Bundle data = new Bundle();
                data.putString("KEY_ERROR", errorMessage);
                receiver.send(8002, data);
            }
        }
    }
}
