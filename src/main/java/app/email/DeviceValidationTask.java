/*
 * Checks this device with a remote SOAP service off the main thread and then reports whether the
 * app needs an update. `validate` picks the Android ID, or the alternative ID when that is null,
 * and `validateAndroidId` sends it with the PDA code, a date-derived key, a device detail string
 * and a sync time. The server's verdict decides whether `onPostExecute` saves or clears
 * `AppPrefs`. Only after that is the listener called. Its update flag comes from the stored app
 * version, not from the validation result.
 */
package app.email;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import app.pricing.AppPrefs;
import app.util.AppLogger;

public class DeviceValidationTask extends AsyncTask<Bundle, Void, Boolean> {

    /**
     * Stored app versions strictly below 30 make `onPostExecute` report that an update is needed,
     * whatever the validation result was.
     */
    private final int minVersion = 30;
    private final ValidationListener listener;

    public interface ValidationListener {
        void onValidated(boolean needsUpdate);
    }

    public DeviceValidationTask(ValidationListener listener) {
        this.listener = listener;
    }

    /**
     * Formats the instant with the `date_key` resource pattern, parses the digits as an int and
     * multiplies them by the PDA code. For instance, digits 1503 and PDA code 7 give 10521. Output
     * that is not an int makes `parseInt` throw, and the catch in `validateAndroidId` turns that
     * into a failed validation.
     */
    private long createAndroidKey(Date now, long codPda) {
        SimpleDateFormat sdf = new SimpleDateFormat(App.getResString(R.string.date_key), Locale.getDefault());
        long val = Integer.parseInt(sdf.format(now));
        return codPda * val;
    }

    /**
     * Builds label:value pairs joined by '@', such as "Código do PDA:7@Código do Vendedor:12@…",
     * ending with the manufacturer. Values are read from `AppPrefs` and `android.os.Build` at call
     * time.
     */
    private String androidInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("Código do PDA:");
        sb.append(AppPrefs.getInstance().getCodPda());
        sb.append("@Código do Vendedor:");
        sb.append(AppPrefs.getInstance().getCodVendedor());
        sb.append("@Versão do SO:");
        sb.append(System.getProperty("os.version"));
        sb.append("@API:");
        sb.append(Build.VERSION.SDK_INT);
        sb.append("@Dispositivo:");
        sb.append(Build.DEVICE);
        sb.append("@Modelo:");
        sb.append(Build.MODEL);
        sb.append("@Produto:");
        sb.append(Build.PRODUCT);
        sb.append("@Marca:");
        sb.append(Build.BRAND);
        sb.append("@Fabricante:");
        sb.append(Build.MANUFACTURER);
        return sb.toString();
    }

    /**
     * Uses the same instant as the key, so Chave and HoraSincro in one request describe the same
     * moment.
     */
    private String hora(Date now) {
        SimpleDateFormat sdf = new SimpleDateFormat(App.getResString(R.string.date_hora_sincro), Locale.getDefault());
        return sdf.format(now);
    }

    /**
     * Returns true only when the call completes and the reply, upper-cased, contains OK anywhere.
     * Every exception, including network errors, timeouts, key parsing failures or a reply that is
     * not a `SoapPrimitive`, is recorded in Crashlytics and yields false.
     */
    private boolean validateAndroidId(final String ANDROIDID) {
        boolean result = false;

        final long CODPDA = AppPrefs.getInstance().getCodPda();
        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "ValidarAndroiID";
        final String SOAP_ACTION = NAMESPACE + "IService1/" + METHOD_NAME;
        final String URL = App.getResString(R.string.service_url);

        try {
            // One `Date` feeds both `createAndroidKey` and `hora`.
            Date now = new Date();
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            Request.addProperty("AndroiID", ANDROIDID);
            Request.addProperty("CodPDA", CODPDA);
            Request.addProperty("Chave", createAndroidKey(now, CODPDA));
            Request.addProperty("Detalhe", androidInfo());
            Request.addProperty("HoraSincro", hora(now));

            AppLogger.logDebug("--> " + METHOD_NAME + " request >" + Request + "<");
            AppLogger.logDebug(Request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Serializes the envelope in ksoap2's .NET-compatible form.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);

            int timeOut = 3 * 60 * 1000; // 3 minutos
            // The three-minute value serves as both the constructor's connection timeout and the
            // read timeout.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeOut);
            androidHttpTransport.setReadTimeout(timeOut);
            androidHttpTransport.call(SOAP_ACTION, envelope);

            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            AppLogger.logDebug("<-- " + METHOD_NAME + " response >" + response + "<");

            // A reply such as "Ok" or "ok: registered" passes, because the check is
            // case-insensitive and matches a substring.
            if (response.toString().toUpperCase(Locale.getDefault()).contains("OK")) {
                result = true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    /**
     * `Looper.prepare` throws if the thread already has a `Looper`, hence the check. When the
     * provider returns no Android ID, the alternative ID is sent instead.
     */
    protected Boolean validate(Bundle... params) {
        // Chamando validarAndroidId
        if (Looper.myLooper() == null) Looper.prepare();
        String androidId = App.getDeviceIdProvider().getAndroidId();
        if (androidId == null) androidId = App.getDeviceIdProvider().getAlternativeId();
        return validateAndroidId(androidId);
    }

    @Override
    protected Boolean doInBackground(Bundle... params) {
        return validate(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the UI thread. `validate` always returns a boxed primitive, so `result` is never
        // null here. Success saves `AppPrefs` and failure clears them.
        if (result) {
            AppPrefs.getInstance().save();
        } else {
            AppPrefs.getInstance().clear();
        }

        // Read after the save or clear above, so the version comes from `AppPrefs` as they stand
        // after that step.
        listener.onValidated(AppPrefs.getInstance().getAppVersion() < minVersion);
    }
}
