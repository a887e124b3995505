/*
 * Replaces the local database with a full data load from the server. onHandleIntent reads the
 * device and seller codes from AppPrefs, checks reachability, and calls ServicoOK; an OK_JSON
 * reply chooses JSON parsing and an OK reply chooses XML. downloadFullLoad asks the server for a
 * file name, clears app storage, downloads the file into the cache directory and opens it
 * (gunzipped when named .zip). Only then does it empty every table, parse the data into the
 * database, and reload and store the parameter and seller records. Progress goes to the caller's
 * receiver as code 8000, success as 8001, and failures as 8002.
 */
package com.lorrevio.erp.request;

import app.dao.ClienteDao;
import app.dao.ParametroDao;
import app.dao.SellerDao;
import app.db.BackupManager;
import app.db.DatabaseHelper;
import app.pricing.AppPrefs;
import app.util.AppLogger;
import app.util.StorageUtils;
import app.util.FileUtils;
import app.util.NetworkUtils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.table.TableUtils;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.enums.ServerResponse;
import com.lorrevio.erp.exception.ExternalStorageNotAccessibleException;
import com.lorrevio.erp.exception.SystemException;
import com.lorrevio.erp.exception.UnzipFileException;
import com.lorrevio.erp.parse.DataSet;
import com.lorrevio.erp.parse.XmlPull;
import com.lorrevio.erp.request.typeadapters.BooleanTypeAdapter;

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
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * FullLoadService is responsible to connect to server requesting to send a
 * database setup file. After requesting the file, downloads and parses its
 * contents (which is a XML or JSON file) and updates the local database.
 */
public class FullLoadService extends IntentService {
	private final String namespace = "http://tempuri.org/";

	private final String actionPrefix = "http://tempuri.org/IService1/";

	/**
	 * url serves the SOAP calls, while fileUrl is the base to which the file name returned by the
	 * server is appended.
	 */
	private final String url = App.getServiceUrl();
	private final String fileUrl = App.getFileUrl();
	
	private ResultReceiver resultReceiver;

	/**
	 * Both codes are read from preferences in onHandleIntent, not from the database, because
	 * clearDatabase empties the tables during the load.
	 */
	private long codVend;
	private long codPda;

	public FullLoadService() {
		super("full_load_thread");
	}

	/**
	 * Empties every table in DatabaseHelper.ENTITY_CLASSES; a table that fails to clear is
	 * recorded to Crashlytics and the loop continues, so one failure does not stop the load.
	 */
	private void clearDatabase() {
		Bundle bundle = new Bundle();
		bundle.putString("KEY_STATUS",
				"Limpando base de dados…");
		resultReceiver.send(8000, bundle);

		for (Class<?> entityClass : DatabaseHelper.ENTITY_CLASSES) {
			try {
				TableUtils.clearTable(DatabaseHelper.getInstance()
						.getConnectionSource(), entityClass);
			} catch (SQLException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
	}

	/**
	 * Every step that can fail before clearDatabase (SOAP request, space check, name check,
	 * download) throws while the database is still untouched; the finally block deletes the cache
	 * directory on both success and failure.
	 */
	private void downloadFullLoad(boolean isJson) throws SystemException,
			IOException, SQLException, XmlPullParserException {
		OutputStream output = null;
		InputStream input = null;
		InputStreamReader reader = null;
		InputStream inData = null;

		File cacheDir = App.getInstance().getCacheDir();

		try {
			Bundle bundle = new Bundle();
			bundle.putString("KEY_STATUS",
					"Requisitando arquivo de dados…");
			resultReceiver.send(8000,
					bundle);

			String method;

			// The chosen operation returns only a file name; the data itself is fetched afterwards
			// from fileUrl.
			if (isJson) {
				method = "CargaTotalJSON";
			} else {
				method = "CargaTotal";
			}

			SoapObject request = new SoapObject(namespace, method);
			request.addProperty("CodPDA", codPda);
			request.addProperty("CodVend", codVend);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// 600000 ms allows ten minutes for connect and read, here and on the file download
			// below.
			HttpTransportSE httpTransport = new HttpTransportSE(url, 600000);
			httpTransport.setReadTimeout(600000);
			httpTransport.call(actionPrefix + method, envelope);

			SoapPrimitive responseObject = (SoapPrimitive) envelope.getResponse();

			String fileName = null;

			if (responseObject != null) {
				fileName = responseObject.toString().trim();

				AppLogger.logInfo(getClass().getSimpleName()
						+ " - Request File Name Response: " + fileName);

				// A reply starting with "ERRO" aborts before any local file is deleted.
				if (fileName.startsWith("ERRO")) {
					throw new SystemException(
							"Ocorreu um erro no servidor ao gerar arquivo de carga total.");
				}
			}

			// Free storage space.
			FileUtils.deleteRecursively(App.getInstance().getFilesDir());

            // Both directories are wiped before the space check, so the check counts the freed
            // space.
            FileUtils.deleteRecursively(cacheDir);

			double storageAvailableSpace = StorageUtils.availableStorageMb();

			AppLogger.logInfo("ExternalStorageUtils.freeSpaceInMB: " + storageAvailableSpace);

			// The load stops when StorageUtils reports less than 30 available.
			if (storageAvailableSpace < 30) {
				throw new SystemException(
						getString(R.string.msg_erro_espaco_insuficiente_arquivo_dados));
			}

			// The file name from the server is appended to the fileUrl base as it stands.
			URL fileUrl = new URL(this.fileUrl + fileName);
			AppLogger.logInfo("File URL: " + fileUrl);

			URLConnection connection = fileUrl.openConnection();
			connection.setConnectTimeout(600000);
			connection.setReadTimeout(600000);

			// getContentLength returns -1 when the server sends no length; progress messages then
			// leave out the percentage.
			long fileLength = connection.getContentLength();

			File zipFile = new File(cacheDir, fileName);

			String cacheDirPath = cacheDir.getCanonicalPath() + File.separator;
			// Names that resolve outside the cache directory, such as "../carga.zip", are
			// rejected; the trailing separator also stops a sibling folder whose name merely
			// begins with the cache path.
			if (!zipFile.getCanonicalPath().startsWith(cacheDirPath)) {
				throw new SystemException(
						"Nome de arquivo de dados inválido: " + fileName);
			}

			// mkdirs creates any subfolders a name such as "sub/carga.zip" needs inside the cache
			// directory.
			File parentFile = zipFile.getParentFile();
			parentFile.mkdirs();
			zipFile.createNewFile();

			// Download file from server.
			input = new BufferedInputStream(connection.getInputStream());
			output = new FileOutputStream(zipFile);

			byte data[] = new byte[1024];
			int count;

			long total = 0;

			// A status goes out for each chunk of up to 1024 bytes; for example 512000 of 2048000
			// bytes gives 25%.
			while ((count = input.read(data)) != -1) {
				total += count;

				output.write(data, 0, count);

				if (resultReceiver != null) {
					String msgPercentage = getString(R.string.msg_baixando_arquivo_dados);
					String sessionProgress = msgPercentage;
					if (fileLength >= 0) {
						sessionProgress += " " + (int) (total * 100 / fileLength) + "%";
					}
					Bundle resultData = new Bundle();
					resultData.putString("KEY_STATUS", sessionProgress);
					resultReceiver.send(8000, resultData);
				}
			}
			// The output is flushed before the file is reopened for reading below.
			output.flush();

			bundle = new Bundle();
			bundle.putString("KEY_STATUS",
					"Descompactando arquivo de dados…");
			resultReceiver.send(8000,
					bundle);

			boolean done = zipFile.getName().toUpperCase(Locale.getDefault()).endsWith(".ZIP");

			// A name ending in ".zip" marks a gzip-compressed file; anything else is read as is.
			if (done) {
				inData = new GZIPInputStream(new FileInputStream(zipFile));
			} else {
                inData = new FileInputStream(zipFile);
			}

			// Tables are emptied only once the file is downloaded and opened.
			clearDatabase();

			bundle = new Bundle();
			bundle.putString("KEY_STATUS",
					"Carregando dados recebidos…");
			resultReceiver.send(8000,
					bundle);

			if (isJson) {
				// BooleanTypeAdapter handles Boolean fields, and dates are read in the
				// "yyyy-MM-dd'T'HH:mm:ss" form.
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.registerTypeAdapter(Boolean.class,
						new BooleanTypeAdapter());
				gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				Gson gson = gsonBuilder.create();
				reader = new InputStreamReader(inData);
				DataSet dataSetParsed = gson.fromJson(reader, DataSet.class);
				DataSet.saveDataOnDB(dataSetParsed, false, resultReceiver);
			} else {
				XmlPull parser = new XmlPull(resultReceiver, false);
				parser.parse(inData);
				reader = null;
			}

			// The parameter and seller records are reloaded from the freshly loaded tables; a
			// missing seller ends the load with the "vendedor não encontrado" message.
			App.loadParametro();

			ParametroDao.getInstance().update(App.getParametro());

			App.loadSeller();

			if (App.getSeller() == null) {
				throw new SystemException(
						getString(R.string.msg_erro_vendedor_nao_encontrado));
			}

			App.getSeller().setOK_USE(true);

			SellerDao.getInstance().update(App.getSeller());

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
			// The key is a six-digit year-and-month string built from the device clock.
			String monthKey = sdf.format(new Date());
			AppPrefs.getInstance().setMonthKey(monthKey);

			ClienteDao.getInstance().refreshStatus(false);

			bundle = new Bundle();
			bundle.putString("KEY_STATUS", "Importando dados do backup…");
			resultReceiver.send(8000, bundle);

			BackupManager.getInstance().deleteOldBackups();
		} finally {
			// The streams are closed and the downloaded file is removed with the cache directory
			// whether the load succeeded or failed.
			FileUtils.closeQuietly(reader);
			FileUtils.closeQuietly(inData);
			FileUtils.closeQuietly(output);
			FileUtils.closeQuietly(input);
            FileUtils.deleteRecursively(cacheDir);
		}

		// This is reached only when no exception was thrown; the completion status is sent before
		// SynchronizeService.confirmOrders runs.
		Bundle bundle = new Bundle();
		bundle.putString("KEY_STATUS",
				"Carga total concluída!");

		resultReceiver
				.send(8000, bundle);

        SynchronizeService.confirmOrders();
	}

	/**
	 * Uses the codes taken from AppPrefs at the start of onHandleIntent and maps the reply text to
	 * a ServerResponse.
	 */
	private ServerResponse checkServiceOk() throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(namespace, "ServicoOK");
		request.addProperty("CodPDA", codPda);
		request.addProperty("CodVend", codVend);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);

		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// Sets a process-wide property that turns off persistent HTTP connections for later URL
		// connections, including the file download.
		System.setProperty("http.keepAlive", "false");

		HttpTransportSE httpTransport = new HttpTransportSE(url, 180000);
		httpTransport.setReadTimeout(180000);
		httpTransport.call(actionPrefix + "ServicoOK", envelope);

		Object responseObject = envelope.getResponse();

		String serverResponse = ((SoapPrimitive) responseObject).toString();

		AppLogger.logInfo(getClass().getSimpleName() + ": isServiceOk response: " + serverResponse);

		return ServerResponse.fromMessage(serverResponse);
	}

	/**
	 * Same reporting as in the sending service, with the full-load prefix on the 8002 KEY_ERROR
	 * message.
	 */
	private void notifyError(String message,
			Throwable e) {
		FirebaseCrashlytics.getInstance().recordException(e);
		AppLogger.logException(
				getString(R.string.msg_erro_servico_carga_total_desconhecido),
				e);

		if (resultReceiver != null) {
			String errorMessage = TextUtils.isEmpty(message) ? (getString(R.string.msg_erro_servico_carga_total_desconhecido)
					+ " " + e)
					: (getString(R.string.msg_erro_servico_carga_total_desconhecido)
							+ " " + message);
			Bundle resultData = new Bundle();
			resultData.putString("KEY_ERROR",
					errorMessage);
			resultReceiver.send(8002,
					resultData);
		}
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
			resultReceiver = arg0.getParcelableExtra(
					"KEY_RECEIVER");
			// The codes are read before the try block, so checkServiceOk and downloadFullLoad both
			// see them.
			codPda = AppPrefs.getInstance().getCodPda();
			codVend = AppPrefs.getInstance().getCodVend();
			try {
				AppLogger.logError(getClass().getSimpleName() + " START FullLoadService");
				Bundle bundle = new Bundle();
				bundle.putString("KEY_STATUS", "Verificando servidor…");
				resultReceiver.send(8000, bundle);

				if (!NetworkUtils.isInternetReachable()) {
					throw new SystemException(getString(R.string.syst_no_internet_connection));
				}

				ServerResponse serverResponseEnum = checkServiceOk();

				AppLogger.logInfo("serverResponseEnum: " + serverResponseEnum);

				// Unlike the sending service, the two OK replies choose different data formats.
				switch (serverResponseEnum) {
					case OK_JSON:
						downloadFullLoad(true);
						break;
					case OK:
						downloadFullLoad(false);
						break;
					case INVALID_VENDOR:
						throw new SystemException(ServerResponse.INVALID_VENDOR.getMessage());
					case PDA_CODE_NOT_REGISTERED:
						throw new SystemException(ServerResponse.PDA_CODE_NOT_REGISTERED.getMessage());
					default:
						throw new SystemException(getString(R.string.msg_erro_servidor, serverResponseEnum.getMessage()));
				}

				// Code 8001 goes out only after downloadFullLoad returns, since every other reply
				// throws first.
				if (resultReceiver != null) {
					resultReceiver.send(8001, null);
				}

			} catch (UnknownHostException e) {
				// Each known exception type gets its own localized message; Throwable covers
				// everything else, so the method does not throw.
				notifyError(getString(R.string.msg_erro_servidor_indisponivel), e);
			} catch (ExternalStorageNotAccessibleException e) {
				notifyError(getString(R.string.msg_erro_sd_card), e);
			} catch (SocketTimeoutException e) {
				notifyError(getString(R.string.msg_erro_tempo_esgotado), e);
			} catch (UnzipFileException e) {
				notifyError(getString(R.string.msg_erro_descompactar_arquivo_dados), e);
			} catch (ConnectException e) {
				notifyError(getString(R.string.msg_erro_servidor_inacessivel_desconhecido), e);
			} catch (SystemException e) {
				notifyError(e.getMessage(), e);
			} catch (Throwable e) {
				notifyError(null, e);
			}

			AppLogger.logError(getClass().getSimpleName() + " STOP FullLoadService");
	}
}
