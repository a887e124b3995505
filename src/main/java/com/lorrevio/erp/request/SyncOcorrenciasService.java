/*
 * Runs one occurrence sync pass on the IntentService worker thread. It checks connectivity,
 * downloads and imports the server's occurrence load, and sends local occurrences. It then
 * validates them with the server and uploads interaction records, check-ins and attachments.
 * Progress goes to the ResultReceiver from the starting intent as STATUS bundles under KEY_STATUS,
 * and the pass ends with one SUCCESSFUL (no extras) or one ERROR under KEY_ERROR. A failure in the
 * load or in validation ends the pass at once, while failures in the four send steps are only
 * collected into one final error.
 */
package com.lorrevio.erp.request;

import app.dao.OcorrenciaDao;

import events.EventBus;

import app.sync.AttachmentUploadTask;
import app.sync.CheckinUploadTask;
import app.sync.SendOccurrencesTask;
import app.sync.SendRecordsTask;

import app.util.AppLogger;
import app.util.FileUtils;
import app.util.NetworkUtils;
import app.util.StorageUtils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO;
import com.lorrevio.erp.exception.ExternalStorageNotAccessibleException;
import com.lorrevio.erp.exception.SystemException;
import com.lorrevio.erp.exception.UnzipFileException;
import com.lorrevio.erp.parse.DataSet;
import com.lorrevio.erp.request.models.OcorrenciaAux;
import com.lorrevio.erp.request.models.SyncOcorrenciasResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SyncOcorrenciasService extends IntentService {

	/**
	 * Shared by the static helpers, so validateOcorrencias and sendStatus report to whichever
	 * receiver the latest intent supplied; null means status and results are skipped.
	 */
	private static ResultReceiver receiver;
	/**
	 * True from the start of a pass until its finally block; volatile so reads from isRunning see
	 * the worker thread's writes.
	 */
	private static volatile boolean running;

	/**
	 * Result codes for ResultReceiver.send; the KEY_ constants below name the bundle extras that
	 * carry STATUS and ERROR text.
	 */
	public static final int ERROR = 8002;
	public static final int SUCCESSFUL = 8001;
	public static final int STATUS = 8000;

	public static final String KEY_STATUS = "KEY_STATUS";
	public static final String KEY_RECEIVER = "KEY_RECEIVER";
	public static final String KEY_ERROR = "KEY_ERROR";

	//region Services
	public SyncOcorrenciasService() {
		super("sync_ocorrencias_thread");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Stored before the running check, so the receiver is replaced even when this intent is
		// then skipped.
		receiver = intent.getParcelableExtra(KEY_RECEIVER);
		// A skipped intent gets no result and no EventBus call.
		if (isRunning()) {
			return;
		}

		running = true;

		AppLogger.logError("SyncOcorrenciasService START");

		sendStatusResource(R.string.servico_ocorrencia_inicializando);

		try {
			// Without a connection the pass fails before any download, reported through the
			// SystemException branch with this message.
			if (!NetworkUtils.isInternetReachable()) {
				throw new SystemException(getString(R.string.aguarde_sem_conexao));
			}

			// Any failure here surfaces as a SystemException with a fixed message, so none of the
			// send steps run.
			downloadAndImport();

			// Each send step catches its own Throwable and sets this flag, so one failing upload
			// does not stop the ones after it.
			boolean errors = false;

			sendStatusResource(R.string.servico_envio_ocorrencia);

			try {
				SendOccurrencesTask.sendOccurrences();
			} catch (Throwable e) {
				AppLogger.logException("Erro ao enviar ocorrências.", e);
				errors = true;
			}

			// Runs outside any try, so a validation failure skips records, check-ins and
			// attachments and ends the pass through the outer catches.
			validateOcorrencias();

			sendStatusResource(R.string.servico_envio_registro_ocorrencia);

			try {
				SendRecordsTask.sendRecords();
			} catch (Throwable e) {
				AppLogger.logException("Erro ao enviar registros de ocorrência.", e);
				errors = true;
			}

			sendStatusResource(R.string.servico_envio_checkin);

			try {
				CheckinUploadTask.uploadCheckins();
			} catch (Throwable e) {
				AppLogger.logException("Erro ao enviar registros de ocorrência.", e);
				errors = true;
			}

			sendStatusResource(R.string.servico_envio_anexos);

			try {
				AttachmentUploadTask.uploadPendingFiles();
			} catch (Throwable e) {
				AppLogger.logException("Erro ao enviar anexos.", e);
				errors = true;
			}

			// One or more failed steps turn into an ERROR result through reportError instead of
			// SUCCESSFUL.
			if (errors) {
				throw new SystemException(getString(R.string.servico_ocorrencia_finalizado_com_erros));
			} else if (receiver != null) {
				receiver.send(SUCCESSFUL, null);
			}

		} catch (ExternalStorageNotAccessibleException e) {
			reportError(getString(R.string.sem_acesso_cartao_sd), e);
		} catch (UnzipFileException e) {
			reportError(getString(R.string.servico_erro_expandir_arquivo), e);
		} catch (SocketTimeoutException e) {
			reportError(getString(R.string.servico_tempo_de_conexao_com_servidor_excedido), e);
		} catch (UnknownHostException e) {
			reportError(getString(R.string.erro_url_webservice), e);
		} catch (ConnectException e) {
			reportError(getString(R.string.erro_conexao_com_webservice), e);
		} catch (SystemException e) {
			// SystemException carries its own text, such as an "ERRO" reply from the server or the
			// no-connection message.
			reportError(e.getMessage(), e);
		} catch (Throwable e) {
			// Passing null makes reportError fall back to the throwable's toString.
			reportError(null, e);
		} finally {
			// Cleared in finally so a failed pass does not block the next one.
			running = false;
			EventBus.onSyncFinished();
		}

		AppLogger.logError("SyncOcorrenciasService STOP");
	}

	/**
	 * Logs the throwable, then builds the text as the erro resource plus the given message, or
	 * plus e's toString when the message is null or empty, and sends it as ERROR under KEY_ERROR;
	 * with no receiver only the log remains.
	 */
	private void reportError(String defaultMessage, Throwable e) {
		AppLogger.logException(getString(R.string.erro), e);

		if (receiver != null) {
			String errorMsg = TextUtils.isEmpty(defaultMessage) ? getString(R.string.erro) + " " + e : getString(R.string.erro) + " " + defaultMessage;

			Bundle extra = new Bundle();
			extra.putString(KEY_ERROR, errorMsg);

			receiver.send(ERROR, extra);
		}
	}

	/**
	 * Asks CargaOcorrencia for a file name, downloads that file into the cache directory, parses
	 * it as a JSON DataSet and saves it to the database. Every failure, including the
	 * SystemExceptions thrown inside, is logged and replaced by one SystemException with a fixed
	 * message.
	 */
	private void downloadAndImport() throws SystemException {
		File fileCacheDir = App.getInstance().getCacheDir();
		OutputStream os = null;
		InputStream is = null;
		BufferedInputStream bin = null;
		InputStreamReader reader = null;
		try {
			sendStatusResource(R.string.servico_inicializando_download);

			SoapObject msg = new SoapObject("http://tempuri.org/", "CargaOcorrencia");
			msg.addProperty("CodPDA", App.getPda().getCODPDA());
			msg.addProperty("CodVend", App.getVendedor().getCODVEND());
			msg.addProperty("DataServidor", getServerDate());

			AppLogger.logError("--> CargaOcorrencia request >" + msg + "<");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(msg);

			// Connect and read timeouts are both 600000 ms, which is ten minutes.
			HttpTransportSE httpTransport = new HttpTransportSE(App.getWebserviceUrl(), 600000);
			httpTransport.setReadTimeout(600000);
			httpTransport.call("http://tempuri.org/IService1/CargaOcorrencia", envelope);

			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();

			AppLogger.logError("<-- CargaOcorrencia response >" + result + "<");

			if (result == null) {
				throw new SystemException(App.getResourceString(R.string.sem_resposta_servidor));
			}

			String fileName = result.toString().trim();

			// The reply is either a file name or an error text; any reply containing "ERRO" in any
			// case is treated as an error.
			if (fileName.trim().toUpperCase().contains("ERRO")) {
				throw new SystemException(fileName);
			}

			FileUtils.clearDirectory(fileCacheDir);

			// Requires at least 30 MB free after the cache is cleared, checked before the download
			// starts.
			if (StorageUtils.availableStorageMb() < 30) {
				throw new SystemException(getString(R.string.sem_espaco_heap_memoria));
			}

			URL url = new URL(App.getDownloadBaseUrl() + fileName);

			AppLogger.logInfo("SyncOcorrenciasService File URL: " + url);

			URLConnection ucon = url.openConnection();
			ucon.setConnectTimeout(600000);
			ucon.setReadTimeout(600000);

			// getContentLength returns -1 when the server sends no length, which turns off the
			// percentage below.
			long fileSize = ucon.getContentLength();

			File file = new File(fileCacheDir, fileName);
			String cacheDirPath = fileCacheDir.getCanonicalPath() + File.separator;
			// The name comes from the server; one that resolves outside the cache directory, such
			// as "../x", is rejected before anything is written. The appended separator keeps a
			// sibling directory such as "cache2" from passing the prefix test.
			if (!file.getCanonicalPath().startsWith(cacheDirPath)) {
				throw new SystemException(fileName);
			}
			file.getParentFile().mkdirs();
			file.createNewFile();

			/* Define InputStreams to read from the URLConnection. */
			bin = new BufferedInputStream(ucon.getInputStream());

			os = new FileOutputStream(file);

			byte[] read = new byte[1024];

			long downloadedSize = 0;
			int fileDownloadedProgress = 0;
			int c;
			String msgStatus;

			// Example: with a length of 4096 bytes, after 1024 bytes the percentage is
			// 1024*100/4096 = 25. A status message goes out after every read of up to 1024 bytes.
			while ((c = bin.read(read)) != -1) {
				downloadedSize += c;

				os.write(read, 0, c);

				if (receiver != null) {
					msgStatus = getString(R.string.servico_realizando_download);

					if (fileSize >= 0) {
						fileDownloadedProgress = (int) (downloadedSize * 100 / fileSize);
						msgStatus += " " + fileDownloadedProgress + "%";
					}

					sendStatus(msgStatus);
				}
			}
			// Flushed before the same file is reopened for reading.
			os.flush();

			sendStatusResource(R.string.servico_extraindo_arquivo);

			if (file.getName().toUpperCase(Locale.getDefault()).endsWith(".ZIP")) {
				is = new GZIPInputStream(new FileInputStream(file));
			} else {
				is = new FileInputStream(file);
			}

			sendStatusResource(R.string.servico_processando_dados);

			reader = new InputStreamReader(is);

			DataSet dataSet = App.getInstance().getGson().fromJson(reader, DataSet.class);
			// The receiver is passed on so the import can report progress to the same listener.
			DataSet.saveDataOnDB(dataSet, true, receiver);
		} catch (Throwable e) {
			AppLogger.logException("Erro ao realizar carga de ocorrências.", e);
			throw new SystemException("Erro ao realizar carga de ocorrências.");
		} finally {
			FileUtils.closeQuietly(reader);
			FileUtils.closeQuietly(is);
			FileUtils.closeQuietly(os);
			FileUtils.closeQuietly(bin);
			// Removes the downloaded file whether the import succeeded or failed.
			FileUtils.clearDirectory(fileCacheDir);
		}

		// Reached only on success, since the catch always rethrows.
		sendStatusResource(R.string.servico_terminando);
	}

	/**
	 * Formats the seller's stored server date with the pattern from a string resource; with no
	 * stored date a fixed 1999 value is sent instead.
	 */
	private String getServerDate() {
		if (App.getVendedor().getDATASERVIDOR() == null)
			return "01/01/1999 00:00:00";
		return new SimpleDateFormat(getString(R.string.dd_MM_yyyy_HH_mm_ss), Locale.getDefault()).format(App.getVendedor().getDATASERVIDOR());
	}

	//endregion

	//region Ocorrencia
	public static void validateOcorrencias() throws SystemException, IOException, SQLException, XmlPullParserException {
		// Sends the occurrences from listForValidation as JSON to ValidaOcorrencia and updates the
		// local table from the reply: entries valid for this seller are marked ENVIADO, and every
		// other returned entry is deleted locally. An empty list sends nothing.
		if (OcorrenciaDao.getInstance().listForValidation().isEmpty()) {
			sendStatusResource(R.string.serivco_nenhuma_ocorrencia_enviar);
			return;
		}

		String ocorrenciasJson = App.getInstance().getGson().toJson(OcorrenciaDao.getInstance().listForValidation());

		if (ocorrenciasJson == null || ocorrenciasJson.isEmpty()) {
			sendStatusResource(R.string.serivco_nenhuma_ocorrencia_enviar);
			return;
		}

		sendStatusResource(R.string.servico_validando_ocorrencias);

		SoapObject msg = new SoapObject("http://tempuri.org/", "ValidaOcorrencia");
		msg.addProperty("CodPDA", App.getPda().getCODPDA());
		msg.addProperty("CodVend", App.getVendedor().getCODVEND());
		msg.addProperty("sEnv", ocorrenciasJson);

		AppLogger.logError("--> ValidaOcorrencia request >" + msg + "<");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(msg);

		HttpTransportSE httpTransport = new HttpTransportSE(App.getWebserviceUrl(), 600000);
		httpTransport.setReadTimeout(600000);
		httpTransport.call("http://tempuri.org/IService1/ValidaOcorrencia", envelope);

		SoapPrimitive result = (SoapPrimitive) envelope.getResponse();

		AppLogger.logError("<-- ValidaOcorrencia response >" + result + "<");

		if (result == null) {
			throw new SystemException(App.getResourceString(R.string.sem_resposta_servidor));
		}

		String strValidResult = result.toString().trim();

		// A reply starting with "{" is parsed as JSON even if it contains "ERRO"; only non-JSON
		// text with ERRO counts as an error.
		if (!strValidResult.startsWith("{") && strValidResult.toUpperCase().contains("ERRO")) {
			throw new SystemException(strValidResult);
		}

		SyncOcorrenciasResponse syncOcorrenciasResponse = App.getInstance().getGson().fromJson(strValidResult, SyncOcorrenciasResponse.class);

		// A null reply or an empty list leaves local data untouched.
		if (syncOcorrenciasResponse != null && syncOcorrenciasResponse.getOcorrencias() != null && !syncOcorrenciasResponse.getOcorrencias().isEmpty()) {

			TBOCO ocorrencia;

			for (OcorrenciaAux ocorrenciaAux : syncOcorrenciasResponse.getOcorrencias()) {

				// Entries that are inactive or assigned to other users fail isValid and are
				// removed locally.
				if (ocorrenciaAux.isValid()) {

					ocorrencia = OcorrenciaDao.getInstance().queryForId(ocorrenciaAux.getCODOCORRENCIA());

					// Writes only rows not yet marked, so unchanged rows are not updated.
					if (!ocorrencia.isENVIADO()) {
						ocorrencia.setENVIADO(true);
						OcorrenciaDao.getInstance().update(ocorrencia);
					}

				} else {
					OcorrenciaDao.getInstance().deleteById(ocorrenciaAux.getCODOCORRENCIA());
				}
			}

			// Called once after the loop, not once per row.
			OcorrenciaDao.getInstance().notifyChanged();
		}

		// The same message is sent at the end whether or not anything changed.
		sendStatusResource(R.string.serivco_nenhuma_ocorrencia_enviar);
	}
	//endregion

	//region Send status
	public static void sendStatusResource(int resourceId) {
		sendStatus(App.getResourceString(resourceId));
	}

	/**
	 * Does nothing when no receiver is stored.
	 */
	public static void sendStatus(String statusMessage) {
		if (receiver != null) {
			Bundle extra = new Bundle();
			extra.putString(KEY_STATUS, statusMessage);
			receiver.send(STATUS, extra);
		}
	}
	//endregion

	public static synchronized boolean isRunning() {
		// Reports the flag that onHandleIntent sets for the length of a pass.
		return running;
	}
}
