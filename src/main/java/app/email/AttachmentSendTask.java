/*
 * Uploads each stored attachment not yet marked as sent to a SOAP service in the background, then
 * publishes an event when it finishes. doInBackground uses a static flag to skip overlapping runs
 * and checks connectivity before calling sendAttachments. sendAttachments loads unsent rows from
 * the DAO and reads and Base64-encodes each file through encodeStream. It wraps the encoded file
 * with device, vendor and client codes in a JSON payload and posts it as the sJson property of
 * EnviarArquivo. A "true" reply marks the row as sent and deletes the file; a failure on one
 * attachment is recorded and the loop moves on to the next one.
 */
package app.email;

import android.os.AsyncTask;
import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.Anexo;
import com.lorrevio.erp.db.model.JsonAnexo;
import com.lorrevio.erp.exception.SystemException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import app.dao.AttachmentDao;
import events.EventBus;
import app.util.AppLogger;
import app.util.FileUtils;
import app.util.NetworkUtils;

public class AttachmentSendTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Static, so it is shared by every instance: a second task started while one is running
     * returns false at once instead of reading the same unsent rows again.
     */
    private static boolean running = false;

    /**
     * Reads the stream to its end into memory and returns the whole content as Base64 text with
     * line breaks (Base64.DEFAULT). Returns null if a read fails; the caller keeps ownership of
     * the stream and closes it. An empty file gives an empty string, which the caller treats as
     * nothing to send.
     */
    private static String encodeStream(InputStream in) {
        String result = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024]; // you can configure the buffer size
        int cnt;
        try {
            // read returns -1 only at end of stream, so a read of zero bytes just loops again.
            while ((cnt = in.read(buffer)) >= 0) {
                out.write(buffer, 0, cnt);
            }

            byte[] encoded = Base64.encode(out.toByteArray(), Base64.DEFAULT);

            if (encoded != null) {
                result = new String(encoded);
            }

        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            FileUtils.close(out);
        }
        return result;
    }


    private void sendAttachments() {
        AttachmentDao dao = null;
        List<Anexo> listAnexos = null;
        try {
            dao = AttachmentDao.getInstance();
            listAnexos = dao.findUnsent();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // If the DAO lookup threw, listAnexos is still null and nothing is sent on this run.
        if (listAnexos != null && listAnexos.size() > 0) {
            for (Anexo anexo : listAnexos) {
                AppLogger.logInfo("EnviaAnexosTask enviando arquivo: " + anexo.getEndereco());

                File file = null;
                FileInputStream fin = null;
                String fileCoded = null;
                try {
                    file = new File(anexo.getEndereco());
                    // A path that is missing or names a directory leaves fileCoded null, so the
                    // row is skipped and stays unsent for the next run.
                    if (file != null && file.exists() && file.isFile()) {
                        fin = new FileInputStream(file);
                        fileCoded = encodeStream(fin);
                    }
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    AppLogger.logException("Erro ao manipular arquivo.", e);
                } finally {
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (IOException ioe) {
                            // ignored
                        }
                    }
                }

                if (fileCoded != null && fileCoded.length() > 0) {

                    try {
                        JsonAnexo jsonAnexo = new JsonAnexo();

                        jsonAnexo.setCodPda(App.getPdaInfo().getCODPDA());
                        jsonAnexo.setCodVend(App.getVendorInfo().getCODVEND());
                        jsonAnexo.setCodCli(anexo.getClienteId());

                        jsonAnexo.setFileName(anexo.getNome());
                        jsonAnexo.setFileNameZip(anexo.getNomeZip());

                        jsonAnexo.setFileCoded(fileCoded);

                        SoapObject request = new SoapObject("http://tempuri.org/", "EnviarArquivo");

                        request.addProperty("sJson",
                                App.getSession().getGson().toJson(jsonAnexo));

                        AppLogger.logError("--> EnviarArquivo request >" + request + "<");

                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        // dotNet makes ksoap2 serialize the request in the form a .NET service
                        // expects.
                        envelope.dotNet = true;
                        envelope.setOutputSoapObject(request);

                        // 180 * 1000 = 180000 ms, so both the connection and the read may take up
                        // to three minutes.
                        HttpTransportSE androidHttpTransport = new HttpTransportSE(App.getServerUrl(), 180 * 1000);
                        androidHttpTransport.setReadTimeout(180 * 1000);

                        String soapMethod = "http://tempuri.org/IService1/EnviarArquivo";
                        androidHttpTransport.call(soapMethod, envelope);
                        SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                        AppLogger.logError("<-- EnviarArquivo response >" + response + "<");

                        if (response == null) {
                            throw new SystemException(App.getResString(R.string.app_servico_resposta_vazia));
                        } else {

                            String soapResponse = response.toString().trim();
                            // A reply containing "ERRO" in any letter case is thrown as a server
                            // error and caught below, so this attachment stays unsent.
                            if (soapResponse.toUpperCase().contains("ERRO")) {
                                throw new SystemException(soapResponse);
                            }

                            // parseBoolean is true only for "true" in any case; any other reply,
                            // for example "1", leaves the row unsent without logging an error.
                            boolean sent = Boolean.parseBoolean(soapResponse);

                            if (sent) {
                                anexo.setEnviado(true);
                                try {
                                    // A failed update is only logged; the file deletion below
                                    // still runs.
                                    dao.update(anexo);
                                } catch (SQLException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    AppLogger.logException("Erro ao acessar BD.", e);
                                }

                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Caught per attachment, so one failed upload doesn't stop the remaining
                        // ones.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        AppLogger.logException("Erro ao enviar anexo.", e);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the connection checks passed and sendAttachments returned; it returns
     * false when a run is already active, when offline, or when a Throwable escaped.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        if (running) {
            AppLogger.logDebug("EnviaAnexosTask Is already running");
            return false;
        }

        AppLogger.logInfo("EnviaAnexosTask START");

        running = true;
        try {
            if (NetworkUtils.isConnectionAvailable(App.getSession()) && NetworkUtils.isInternetReachable()) {
                sendAttachments();
                running = false;
                return true;
            }
        } catch (Throwable th) {
            // Catching Throwable here guarantees the running flag is cleared below, so later tasks
            // are not blocked forever.
            FirebaseCrashlytics.getInstance().recordException(th);
        }
        running = false;
        AppLogger.logInfo("EnviaAnexosTask STOP");
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        onFinished(aBoolean);
    }

    /**
     * Publishes the event whatever the result; subclasses may override this to react to the
     * Boolean.
     */
    protected void onFinished(Boolean aBoolean) {
        EventBus.publish();
    }
}
