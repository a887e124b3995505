/*
 * Downloads the file behind one TBOCO_ANEXO record into the app cache directory and reports the
 * outcome to a ResultReceiver. On the worker thread, doInBackground calls downloadInBackground.
 * That method checks connectivity, runs the static downloadAttachment and turns each kind of
 * failure into a message through setError. downloadAttachment asks the SOAP operation
 * Ocorrencia_BaixarAnexo for a path string, appends it to App.getDownloadUrl() and streams that
 * URL into the cache under the record's ARQUIVODSC name. onPostExecute then hands the Boolean to
 * notifyReceiver.
 */
package app.sync;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ANEXO;
import com.lorrevio.erp.exception.ExternalStorageNotAccessibleException;
import com.lorrevio.erp.exception.SystemException;
import com.lorrevio.erp.exception.UnzipFileException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import app.util.FileUtils;
import app.util.AppLogger;
import app.util.NetworkUtils;
import app.util.StorageUtils;

public class AttachmentDownloadTask extends AsyncTask<TBOCO_ANEXO,Void,Boolean>{
    private final ResultReceiver receiver;
    private String errorMessage;
    /**
     * Static, so every instance and every downloadAttachment call share it; each call that passes
     * the path check overwrites it with that call's target file.
     */
    private static File cachedFile;
    private File resultFile;

    public AttachmentDownloadTask(ResultReceiver receiver) {
        this.receiver = receiver;
        errorMessage = null;
    }

    /**
     * Only the first record is used; an empty array throws ArrayIndexOutOfBoundsException, which
     * ends in the Throwable branch. The catch clauses are tried in order. The network, storage and
     * unzip exceptions each get their own message, a SystemException passes its own text, and
     * anything else falls through to the exception's text.
     */
    protected Boolean downloadInBackground(TBOCO_ANEXO... tboco_anexos) {
        try {
            if (!NetworkUtils.isInternetReachable()) {
                throw new SystemException(App.getResString(R.string.syst_no_internet_connection));
            }
            boolean ok = downloadAttachment(tboco_anexos[0]);
            // Built from the same name downloadAttachment used for its target, so it points at the
            // cached file whether it was just downloaded or already present.
            resultFile = new File(App.getInstance().getCacheDir(), tboco_anexos[0].getARQUIVODSC());
            return ok;
        } catch (UnknownHostException e) {
            setError(App.getResString(R.string.syst_unknown_host), e);
        } catch (ExternalStorageNotAccessibleException e) {
            setError(App.getResString(R.string.syst_device_storage_not_accessible), e);
        } catch (SocketTimeoutException e) {
            setError(App.getResString(R.string.syst_server_timeout), e);
        } catch (UnzipFileException e) {
            setError(App.getResString(R.string.servico_erro_expandir_arquivo), e);
        } catch (ConnectException e) {
            setError(App.getResString(R.string.syst_server_connection_timeout), e);
        } catch (SystemException se){
            setError(se.getMessage(),se);
        }catch (Throwable e) {
            setError(null, e);
        }
        return false;
    }

    /**
     * Records e with Crashlytics, logs it, and builds errorMessage from the falha_baixar_anexo
     * string plus either logMessage or, when that is null or empty, e's toString. For example,
     * setError(null, e) for a NullPointerException gives that string, a space and
     * "java.lang.NullPointerException".
     */
    private void setError(String logMessage, Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        AppLogger.logException(App.getResString(R.string.falha_baixar_anexo), e);
        errorMessage = TextUtils.isEmpty(logMessage) ? App.getResString(R.string.falha_baixar_anexo) + " " + e : App.getResString(R.string.falha_baixar_anexo) + " " + logMessage;
    }


    /**
     * Nothing is sent without a receiver. Success sends this task's resultFile under KEY_FILE, and
     * failure sends errorMessage under KEY_ERROR.
     */
    protected void notifyReceiver(Boolean success) {
        if (receiver != null) {
            Bundle data = new Bundle();
            if (success) {
                data.putSerializable("KEY_FILE", resultFile);
                receiver.send(8001, data);
            } else {
                data.putString("KEY_ERROR", errorMessage);
                receiver.send(8002, data);
            }
        }
    }


    /**
     * Runs on the caller's thread and returns true or throws. A response containing ERRO, low
     * storage or a name that resolves outside the cache directory each throw before anything is
     * written.
     */
    public static boolean downloadAttachment( TBOCO_ANEXO anexo) throws SystemException, IOException, XmlPullParserException {

        BufferedInputStream is = null;
        FileOutputStream fos = null;
        File partial = null;

        try {

            SoapObject request = new SoapObject("http://tempuri.org/", "Ocorrencia_BaixarAnexo");
            request.addProperty("CodPDA", App.getPda().getCODPDA());
            request.addProperty("CodVend", App.getVendedor().getCODVEND());
            request.addProperty("Codigo", anexo.getCODGERCLISERASA());

            AppLogger.logInfo("--> Ocorrencia_BaixarAnexo request >" + request + "<");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transportSE = new HttpTransportSE(App.getServiceUrl(), 180000);
            transportSE.setReadTimeout(180000);
            transportSE.call("http://tempuri.org/IService1/Ocorrencia_BaixarAnexo", envelope);

            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            AppLogger.logError("<-- Ocorrencia_BaixarAnexo response >" + response + "<");
            if (response == null) {
                throw new SystemException(App.getResString(R.string.syst_invalid_server_response));
            }

            String result = response.toString().trim();
            // A response containing ERRO in any letter case becomes the exception message;
            // otherwise the trimmed text is the path appended to the download URL.
            if (result.trim().toUpperCase().contains("ERRO")) {
                throw new SystemException(result);
            }

            if (StorageUtils.availableStorageMb() < 30.0) {
                throw new SystemException(App.getResString(R.string.msg_cel_out_of_storage));
            }

            File cacheDir = App.getInstance().getCacheDir();
            File target = new File(cacheDir, anexo.getARQUIVODSC());
            // The trailing separator makes the prefix test accept only paths inside the directory.
            // With a cache at /c, the name "../x" resolves to /x and "../c2/x" to /c2/x; neither
            // starts with "/c/", so both throw IOException.
            String cacheDirPath = cacheDir.getCanonicalPath() + File.separator;
            if (!target.getCanonicalPath().startsWith(cacheDirPath)) {
                throw new IOException("Nome de arquivo inválido: " + anexo.getARQUIVODSC());
            }
            cachedFile = target;
            cachedFile.getParentFile().mkdirs();
            // Only existence is checked, so any file already at the path counts as downloaded and
            // the download URL is not opened. A download that fails part-way deletes its file in
            // the finally block, so a retry is not cut short by a partial file.
            if(cachedFile.exists()){
                AppLogger.logError("Ocorrencia_BaixarAnexo - Arquivo " + App.getDownloadUrl() + result + " já foi baixado!");
                return true;
            }
            cachedFile.createNewFile();
            partial = target;
            AppLogger.logError("Ocorrencia_BaixarAnexo - Baixando arquivo de atualização: " + App.getDownloadUrl() + result);
            URL url = new URL(App.getDownloadUrl() + result);
            is = new BufferedInputStream(url.openStream());
            fos = new FileOutputStream(cachedFile);
            byte[] data = new byte[1024];
            int count;
            while ((count = is.read(data)) != -1) {
                fos.write(data, 0, count);
            }
            fos.flush();
            // Cleared only after the full copy and flush, so the finally block keeps the file on
            // success and deletes it after any exception from opening, reading or writing.
            partial = null;

            return true;
        } finally {
            FileUtils.closeQuietly(null);
            FileUtils.closeQuietly(null);
            FileUtils.closeQuietly(fos);
            FileUtils.closeQuietly(is);
            if (partial != null) {
                partial.delete();
            }
        }

    }

    @Override
    protected Boolean doInBackground(TBOCO_ANEXO[] objects) {
        return downloadInBackground(objects);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        notifyReceiver(aBoolean);
    }
}
