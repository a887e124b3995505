/*
 * Asks a fixed service endpoint which server URL this device should use and stores that URL in
 * preferences. doInBackground obtains an Android ID, using a fallback when the first lookup
 * returns null, and calls requestServer. requestServer sends BuscarServidor with the ID, the
 * device code, a key derived from that code and the current date, a device description and a
 * timestamp. requestServer turns every failure into a string starting with "ERRO: ". The reply is
 * wrapped in braces if needed and parsed as JSON; a non-null ServidorValido is saved, otherwise an
 * error text is built. That text, or null on success, goes to the callback in onPostExecute.
 */
package app.email;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.BuscarServidorResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import app.pricing.AppPrefs;
import app.util.AppLogger;

public class ServerLookupTask extends AsyncTask<Bundle, Void, String> {

    /**
     * Must be non-null: deliverResult calls it without a check.
     */
    private final ResultCallback callback;

    public interface ResultCallback {
        /**
         * error is null when a server URL was stored, otherwise a formatted message.
         */
        void onResult(String error);
    }

    public ServerLookupTask(ResultCallback callback) {
        this.callback = callback;
    }

    private String requestServer(String androidId) {
        String serviceUrl;
        final Date now = new Date();
        final long chave;
        final long codPda = AppPrefs.getInstance().getCodPda();

        String responseString;

        serviceUrl = App.getResString(R.string.app_service_endpoint);
        try {
            SoapObject request = new SoapObject("http://tempuri.org/", "BuscarServidor");

            request.addProperty("AndroiID", androidId);
            request.addProperty("CodPDA", codPda);

            // The same Date feeds both the key and HoraSincro, so the two values agree even if the
            // call runs across a second or day boundary.
            chave = buildKey(now, codPda);
            request.addProperty("Chave", chave);
            request.addProperty("Detalhe", buildDetails());
            request.addProperty("HoraSincro", formatSyncTime(now));

            AppLogger.logError("--> BuscarServidor request >" + request + "<");
            AppLogger.logError(request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(serviceUrl, 180 * 1000);
            androidHttpTransport.setReadTimeout(180 * 1000);

            String soapMethod = "http://tempuri.org/IService1/BuscarServidor";
            androidHttpTransport.call(soapMethod, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            AppLogger.logError("<-- BuscarServidor response >" + response + "<");

            // A null response throws here and is caught by the Throwable branch, so the method
            // still returns an "ERRO: " string.
            responseString = response.toString();
        } catch (IOException ie) {
            // Every failure becomes text starting with "ERRO: ", which the caller's "ERRO" check
            // detects.
            responseString = "ERRO: " + ie.getMessage();
        } catch (XmlPullParserException xe) {
            responseString = "ERRO: " + xe.getMessage();
        } catch (Throwable th) {
            responseString = "ERRO: " + th.getMessage();
        }
        return responseString;
    }

    /**
     * The date formatted with the resource pattern must be all digits; for example, a formatted
     * "3" and a code of 120 give a key of 360. Any non-numeric output throws
     * NumberFormatException, which requestServer catches and returns as an error string.
     */
    private long buildKey(Date now, long codPda) {
        SimpleDateFormat sdfChave = new SimpleDateFormat(App.getResString(R.string.app_chave_formato_data),
                Locale.getDefault());

        int dayOfWeek = Integer.parseInt(sdfChave.format(now));
        return codPda * dayOfWeek;
    }

    /**
     * Joins label:value pairs with "@", with Portuguese labels written as Unicode escapes; the PDA
     * and vendor codes come from AppPrefs, the rest from the OS and Build constants.
     */
    private String buildDetails() {
        return "C\u00f3digo do PDA:" + AppPrefs.getInstance().getCodPda() +
                "@C\u00f3digo do Vendedor:" + AppPrefs.getInstance().getCodVend() +
                "@Vers\u00e3o do SO:" + System.getProperty("os.version") +
                "@API:" + Build.VERSION.SDK_INT +
                "@Dispositivo:" + Build.DEVICE +
                "@Modelo:" + Build.MODEL +
                "@Produto:" + Build.PRODUCT +
                "@Marca:" + Build.BRAND +
                "@Fabricante:" + Build.MANUFACTURER;
    }

    /**
     * Uses the device's default locale, so names or digits in the pattern's output follow that
     * locale.
     */
    private String formatSyncTime(Date now) {
        SimpleDateFormat sdfHoraSincro = new SimpleDateFormat(App.getResString(
                R.string.app_sincro_formato_data), Locale.getDefault());
        return sdfHoraSincro.format(now);
    }

    @Override
    protected String doInBackground(Bundle... params) {
        String errorMessage = null;

        // Looper.prepare throws if the thread already has a Looper, and pool threads are reused,
        // so it is called only when none exists.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        String androidID = App.getSession().getAndroidId();
        if (androidID == null) {
            androidID = App.getSession().getAndroidIdFallback();
        }

        // Covers both a null fallback and an empty ID; no request is sent then.
        if (TextUtils.isEmpty(androidID)) {
            errorMessage = App.getResString(R.string.app_msg_android_id_nao_encontrado);
        } else {

            String responseString = requestServer(androidID);

            if (responseString != null && !responseString.toUpperCase(Locale.getDefault()).contains("ERRO")) {
                BuscarServidorResponse response;

                responseString = responseString.trim();

                // Restores missing braces, so a reply such as "ServidorValido":"x" is parsed as
                // {"ServidorValido":"x"}.
                if (!responseString.startsWith("{")) {
                    responseString = "{" + responseString;
                }

                if (!responseString.endsWith("}")) {
                    responseString += "}";
                }

                try {
                    response = App.getSession().getGson().fromJson(responseString, BuscarServidorResponse.class);
                } catch (Exception e) {
                    // The raw reply is logged alongside the exception so a malformed reply can be
                    // inspected.
                    FirebaseCrashlytics.getInstance().log(responseString);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    response = null;
                }

                if (response == null) {
                    errorMessage = App.formatText(R.string.app_servico_erro, responseString);
                } else {
                    String servidorValido = response.getServidorValido();

                    // A parsed reply without ServidorValido reports the server's own
                    // MensagemDeErro and leaves the stored URL unchanged.
                    if (servidorValido == null) {
                        errorMessage = App.formatText(R.string.app_servico_erro,
                                response.getMensagemDeErro());
                    } else {
                        AppPrefs.getInstance().setServerUrl(servidorValido);
                    }
                }
            } else {
                errorMessage = App.formatText(R.string.app_servico_erro, responseString);
            }
        }

        return errorMessage;
    }

    /**
     * Runs on the main thread through onPostExecute; subclasses may override it to handle the
     * result differently.
     */
    protected void deliverResult(String errorMessage) {
        callback.onResult(errorMessage);
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        deliverResult(errorMessage);
    }

}
