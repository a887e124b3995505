/*
 * Downloads a zip archive of media from the configured base URL, unpacks it into the media
 * directory and reports progress to an optional ResultReceiver. onHandleIntent empties the files
 * directory, checks free space and streams the archive to a file, sending percentage updates with
 * code 8000. It then clears old media, extracts the archive and sends 8001. Each catch maps a
 * failure type to a message tail for reportError, which sends 8002. The finally block closes both
 * streams and removes the archive whether or not the run succeeded.
 */
package com.lorrevio.erp.request;

import app.pricing.AppPrefs;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.exception.ExternalStorageNotAccessibleException;
import com.lorrevio.erp.exception.SystemException;
import com.lorrevio.erp.exception.UnzipFileException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

import app.util.FileUtils;
import app.util.ImageUtils;
import app.util.StorageUtils;
import app.util.ZipExtractor;

public class DownloadMediaService extends IntentService {
    private final String zipFileName = "fotos.zip";
    private ResultReceiver resultReceiver;
    private String downloadUrl;

    public DownloadMediaService() {
        super("download_media_thread");
    }

    /**
     * The tail is appended to the generic download failure text. The same message goes under both
     * the error and the status key, so a caller showing only status still sees it. Without a
     * receiver nothing is sent.
     */
    private void reportError(final String errorTail) {
        if (resultReceiver != null) {
            String errorMessage;

            if (TextUtils.isEmpty(errorTail)) {
                errorMessage = getString(R.string.download_failure);
            } else {
                errorMessage = getString(R.string.download_failure) + " " + errorTail;
            }

            Bundle bundle = new Bundle();
            bundle.putString("KEY_ERROR", errorMessage);
            bundle.putString("KEY_STATUS", errorMessage);

            resultReceiver.send(8002, bundle);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // These are declared outside the try so the finally block can close them and delete a
        // partial archive after any failure.
        InputStream is = null;
        OutputStream os = null;
        File zipFile = null;

        resultReceiver = intent.getParcelableExtra("KEY_RECEIVER");
        // Rebuilt for each handled intent from the current base URL.
        downloadUrl = AppPrefs.getInstance().getBaseUrl() + "imagens/" + zipFileName;

        try {
            Bundle bundle;
            File filesDir = App.e().getFilesDir();

            if (resultReceiver != null) {
                bundle = new Bundle();
                bundle.putString("KEY_STATUS", "Iniciando download das mídias…");
                resultReceiver.send(8000, bundle);
            }

            // Everything under the files directory is removed before the new archive is written
            // there.
            FileUtils.deleteRecursively(filesDir);

            zipFile = new File(filesDir, zipFileName);

            // The directory is created again in case the recursive delete removed it, so that the
            // FileOutputStream below can create the file.
            zipFile.getParentFile().mkdirs();

            // Aborts before any connection when availableStorageMb() reports under 30.
            if (StorageUtils.availableStorageMb() < 30) {
                throw new SystemException(getString(R.string.insufficient_storage_to_download_media));
            }

            URL url = new URL(downloadUrl);
            URLConnection urlConnection = url.openConnection();
            // this timeout affects how long it takes for the app to realize
            // there's a connection problem
            urlConnection.setConnectTimeout(10 * 60 * 1000);//10 min
            urlConnection.setReadTimeout(10 * 60 * 1000);//10 min

            // this will be useful to display download percentage might be -1: server did not report the length
            long fileLength = urlConnection.getContentLength();

            is = new BufferedInputStream(urlConnection.getInputStream());
            os = new FileOutputStream(zipFile);

            // The download is copied in chunks of up to 1 KB, and a status update is sent after
            // every read, so a large archive produces many callbacks.
            byte[] bytes = new byte[1024];
            long total = 0;
            int count;

            while ((count = is.read(bytes)) != -1) {
                total += count;
                os.write(bytes, 0, count);

                if (resultReceiver != null) {
                    // The multiplication comes before the division, in long arithmetic. 512000 of
                    // 1024000 bytes gives 51200000 / 1024000 = 50%. An unknown (-1) or zero length
                    // shows 0%.
                    int percentageDownload = fileLength > 0 ? (int) ((total * 100) / fileLength) : 0;
                    bundle = new Bundle();
                    bundle.putString("KEY_STATUS", "Baixando arquivo com as mídias " + percentageDownload + "%");

                    resultReceiver.send(8000, bundle);
                }
            }

            os.flush();

            if (resultReceiver != null) {
                bundle = new Bundle();
                bundle.putString("KEY_STATUS", "Descompactando mídias…");
                resultReceiver.send(8000, bundle);
            }

            // This runs only after the whole archive has been written; any earlier failure skips
            // both clearing and extraction.
            ImageUtils.getInstance().clearMedia();

            ZipExtractor zipExtractor = new ZipExtractor(zipFile.getAbsolutePath(), ImageUtils.getInstance().getMediaDirectory().getAbsolutePath());
            zipExtractor.extract();

            // On success the archive is removed here. The finally block deletes it again, so a
            // failed run also leaves no archive behind.
            FileUtils.deleteRecursively(zipFile);

            if (resultReceiver != null) {
                bundle = new Bundle();
                bundle.putString("KEY_STATUS", "Download de mídias concluído!");
                resultReceiver.send(8000, bundle);
            }

            if (resultReceiver != null) {
                // The completion code carries a null bundle, so the receiver must not expect data
                // with 8001.
                resultReceiver.send(8001, null);
            }
        } catch (UnknownHostException unknownHostException) {
            // Each of these four network failure types gets its own message tail and, unlike the
            // storage, unzip and file errors below, no crash record.
            reportError(getString(R.string.give_exception_error_tail));
        } catch (ConnectTimeoutException connectTimeoutException) {
            // Connect timeouts from the Apache exception and socket timeouts from java.net share
            // one message.
            reportError(getString(R.string.time_out_exceeded_while_trying_to_connect));
        } catch (SocketTimeoutException socketTimeoutException) {
            reportError(getString(R.string.time_out_exceeded_while_trying_to_connect));
        } catch (ConnectException connectException) {
            reportError(getString(R.string.download_service_unreachable_error_tail));
        } catch (ExternalStorageNotAccessibleException externalStorageNotAccessibleException) {
            FirebaseCrashlytics.getInstance().recordException(externalStorageNotAccessibleException);
            externalStorageNotAccessibleException.printStackTrace();
            reportError(getString(R.string.failed_to_save_downloaded_archive_file_error_tail));
        } catch (UnzipFileException unzipFileException) {
            FirebaseCrashlytics.getInstance().recordException(unzipFileException);
            unzipFileException.printStackTrace();
            reportError(getString(R.string.failed_to_unzip_downloaded_archive_file_error_tail));
        } catch (FileNotFoundException fileNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(fileNotFoundException);
            fileNotFoundException.printStackTrace();
            reportError(getString(R.string.failed_to_find_downloaded_archive_file_error_tail));
        } catch (Throwable throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
            throwable.printStackTrace();
            // Anything not matched above is recorded and reported with only the generic failure
            // text; its own message is not passed on.
            reportError(null);
        } finally {
            // Either stream is still null when the failure came before it was opened.
            FileUtils.closeStream(os);
            FileUtils.closeStream(is);

            if (zipFile != null) {
                zipFile.delete();
            }
        }
    }
}
