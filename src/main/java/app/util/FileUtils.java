package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.lorrevio.erp.App;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileUtils {

    /**
     * Null is allowed, and a failure to close is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // ignore
        }
    }

    public static void close(Closeable closeable) { closeQuietly(closeable); }
    public static void closeStream(Closeable closeable) { closeQuietly(closeable); }

    /**
     * Deletes a file, or a directory with everything inside it.
     */
    public static void deleteRecursively(File file) {
        clearDirectory(file);
        file.delete();
    }

    public static void deleteDir(File file) { deleteRecursively(file); }
    public static void delete(File file) { deleteRecursively(file); }

    /**
     * Deletes everything inside the directory and keeps the directory itself.
     */
    public static void clearDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
    }

    public static void clearDirectory(String dir) { clearDirectory(new File(dir)); }

    /**
     * The files in dir whose names end with suffix; null when dir is not a readable directory.
     */
    public static File[] listFiles(String dir, String suffix) {
        return new File(dir).listFiles((parent, name) -> name.endsWith(suffix));
    }

    /**
     * A content URI that other apps can read, for a file in the app's cache directory.
     */
    public static Uri toUri(File file) {
        Context context = App.getContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Copies a picked file into the app's anexos folder as "<millis>_<display name>". The folder
     * lies beside the photos folder in the app's external storage, not in filesDir, which the
     * media download empties, so an unsent attachment keeps its file.
     */
    public static File importFile(Context context, Uri uri) throws IOException {
        String nome = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                nome = cursor.getString(0);
            }
        }
        File dir = context.getExternalFilesDir("anexos");
        File file = new File(dir, System.currentTimeMillis() + "_" + nome);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
        return file;
    }
}
