/*
 * Uploads locally queued attachment files to the SOAP operation Ocorrencia_Anexar and replaces
 * each queued record with the attachment records the server returns. uploadFile reads the file at
 * the record's path, stores it base64-encoded on the record and sends the record as JSON. A reply
 * with a non-empty attachment list leads to deleting the queued record and saving the returned
 * ones. As an AsyncTask it handles one record and reports code 8001 or 8002 to a ResultReceiver,
 * while the static uploadPendingFiles sends every queued record on the caller's thread.
 */
package app.sync;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ARQUIVO;
import com.lorrevio.erp.exception.ExternalStorageNotAccessibleException;
import com.lorrevio.erp.exception.SystemException;
import com.lorrevio.erp.rest.ocorrencias.EnviarAnexoOcorrenciaRequest;
import com.lorrevio.erp.rest.ocorrencias.EnviarAnexoOcorrenciaResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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

import app.util.FileUtils;
import app.util.AppLogger;
import app.util.NetworkUtils;

public class AttachmentUploadTask extends AsyncTask<TBOCO_ARQUIVO,Void,Boolean> {


    private final ResultReceiver receiver;
    private String errorMessage;

    public AttachmentUploadTask(ResultReceiver receiver) {
        this.receiver = receiver;
        errorMessage = null;
    }

    /**
     * Returns false without any network call when the path is not an existing regular file or
     * reading it fails, since encodedFile then stays null. Such a read failure is recorded and
     * logged, not thrown; network, SOAP and server-error failures are thrown.
     */
    public static boolean uploadFile(TBOCO_ARQUIVO arquivo) throws SystemException, IOException, XmlPullParserException {
        FileInputStream fis = null;
        String encodedFile = null;
        try{
            File myFile = new File(arquivo.getFilePath());

            if(myFile.exists() && myFile.isFile()){
                fis = new FileInputStream(myFile);
                encodedFile = encodeBase64(fis);
            }
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(arquivo.getFilePath());
            FirebaseCrashlytics.getInstance().recordException(e);
            AppLogger.logException("Erro ao manipular arquivo.", e);
        }finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }

        if(encodedFile != null && encodedFile.length() > 0){
            // The encoded content travels inside the serialized record, so it must be set before
            // the request is built.
            arquivo.setFileCoded(encodedFile);

            EnviarAnexoOcorrenciaRequest request = new EnviarAnexoOcorrenciaRequest();
            request.setArquivo(arquivo);

            SoapObject soapRequest = new SoapObject("http://tempuri.org/", "Ocorrencia_Anexar");
            soapRequest.addProperty("CodPDA", App.getPda().getCODPDA());
            soapRequest.addProperty("CodVend", App.getVendedor().getCODVEND());
            soapRequest.addProperty("sJson", App.getInstance().getGson().toJson(request));

            AppLogger.logError("--> Ocorrencia_Anexar request >" + soapRequest + "<");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapRequest);

            HttpTransportSE transportSE = new HttpTransportSE(App.getServiceUrl(), 180000);
            transportSE.setReadTimeout(180000);
            transportSE.call("http://tempuri.org/IService1/Ocorrencia_Anexar", envelope);

            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            AppLogger.logError("<-- Ocorrencia_Anexar response >" + response + "<");
            if (response == null) {
                throw new SystemException(App.getResString(R.string.syst_invalid_server_response));
            }

            String result = response.toString().trim();
            // A trimmed response containing ERRO in any letter case is taken as a server error
            // message, whether or not it is JSON.
            if (result.toUpperCase().contains("ERRO")) {
                throw new SystemException(result);
            }

            EnviarAnexoOcorrenciaResponse uploadResponse = App.getInstance().getGson().fromJson(result, EnviarAnexoOcorrenciaResponse.class);
            // Only a reply with at least one attachment counts as success; a null reply or one
            // without attachments returns false.
            if(uploadResponse != null && uploadResponse.getAnexos() != null && !uploadResponse.getAnexos().isEmpty()){
                // A database failure here is only recorded and true is still returned; if the
                // delete failed, the record remains where uploadPendingFiles' query finds it.
                try{
                    app.dao.ArquivoDao.getInstance().delete(arquivo);
                    app.dao.AnexoOcorrenciaDao.getInstance().saveAll(uploadResponse.getAnexos());
                }catch (SQLException e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return true;
            }
        }
        return false;
    }


    /**
     * A failed query is only recorded and leaves the list empty, so nothing is sent. Records go
     * one by one in query order. A false result moves on to the next record, but any thrown
     * exception stops the loop and leaves later records unsent.
     */
    public static void uploadPendingFiles()throws SystemException, IOException, XmlPullParserException {
        List<TBOCO_ARQUIVO> pendingFiles = new ArrayList<>();

        try{
            pendingFiles = app.dao.ArquivoDao.getInstance().queryForAll();
        }catch (SQLException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if(pendingFiles.size() > 0){
            for (TBOCO_ARQUIVO arquivo : pendingFiles) {
                uploadFile(arquivo);
            }
        }
    }

    private void setError(String logMessage, Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        AppLogger.logException(App.getResString(R.string.falha_enviar_anexo), e);
        errorMessage = TextUtils.isEmpty(logMessage) ? App.getResString(R.string.falha_enviar_anexo) + " " + e : App.getResString(R.string.falha_enviar_anexo) + " " + logMessage;
    }

    /**
     * Reads the whole stream into memory before encoding. A 3000-byte file gives 4000 base64
     * characters plus the line breaks that Base64.DEFAULT inserts. Returns null on a read error,
     * which makes uploadFile skip the upload; the caller closes the input stream.
     */
    private static String encodeBase64(InputStream is) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        String encodedString = null;
        byte[] memoryBuffer = new byte[1024];
        int readCount;

        try {
            // read returns 0 only for an empty buffer, so with this 1024-byte buffer the loop ends
            // when read returns -1 at end of stream.
            while ((readCount = is.read(memoryBuffer)) >= 0) {
                buffer.write(memoryBuffer, 0, readCount);
            }
            byte[] data = Base64.encode(buffer.toByteArray(), Base64.DEFAULT);
            if (data != null) {
                encodedString = new String(data);
            }
            return encodedString;
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return encodedString;
        } finally {
            FileUtils.closeQuietly(buffer);
        }
    }

    @Override
    protected Boolean doInBackground(TBOCO_ARQUIVO... arquivos) {
        return uploadInBackground(arquivos);
    }

    protected Boolean uploadInBackground(TBOCO_ARQUIVO... arquivos) {
        try {
            if (!NetworkUtils.isInternetReachable()) {
                throw new SystemException(App.getResString(R.string.syst_no_internet_connection));
            }
            // Only the first record is used; an empty array ends in the Throwable branch.
            return uploadFile(arquivos[0]);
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
                // errorMessage is still null when uploadFile returned false without throwing, such
                // as for a missing file or a reply without attachments, so the generic failure
                // string is sent instead.
                if (errorMessage == null) {
                    errorMessage = App.getResString(R.string.falha_enviar_anexo);
                }
                Bundle data = new Bundle();
                data.putString("KEY_ERROR", errorMessage);
                receiver.send(8002, data);
            }
        }
    }
}
