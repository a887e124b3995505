/*
 * Packs a file into a new zip archive at the destination path, copying its bytes through a
 * 2048-byte buffer. zip() returns true on success and false after logging any exception. The path
 * array can hold several files, but only the single-path constructor is public.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileZipper {

    private final String[] paths;
    private final String destination;

    public FileZipper(String path, String destination) {
        this(new String[]{path}, destination);
    }

    private FileZipper(String[] paths, String destination) {
        this.paths = paths;
        this.destination = destination;
    }

    public boolean zip() {
        BufferedInputStream origin = null;
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        FileInputStream fi = null;

        try {
            // Opening this stream creates or overwrites the destination before any source is
            // opened, so a missing source can leave a partial archive behind.
            fos = new FileOutputStream(destination);
            zos = new ZipOutputStream(new BufferedOutputStream(fos));

            final int BUFFER = 2048;
            byte data[] = new byte[BUFFER];
            int count;

            // looping
            for (int i = 0; i < paths.length; i++) {
                fi = new FileInputStream(paths[i]);
                origin = new BufferedInputStream(fi, BUFFER);

                // Entries are named by the part after the last '/', so /a/b/data.db is stored as
                // data.db with no folders.
                ZipEntry entry = new ZipEntry(paths[i].substring(paths[i].lastIndexOf("/") + 1));
                zos.putNextEntry(entry);

                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    zos.write(data, 0, count);
                }
                // Each input is closed inside the loop because origin and fi are reassigned on the
                // next pass.
                origin.close();
            }

            // Closing the zip stream writes the archive's central directory, without which the
            // archive cannot be read. The finally block closes the streams again.
            zos.close();
            return true;

        } catch (Exception ex) {
            AppLogger.logException("Erro ao compactar arquivo.", ex);
            return false;

        } finally {
            // close the io's
            if (origin != null) {
                try { origin.close(); } catch (IOException ignore) { }
            }

            if (zos != null) {
                try { zos.close(); } catch (IOException ignore) { }
            }

            if (fos != null) {
                try { fos.close(); } catch (IOException ignore) { }
            }

            if (fi != null) {
                try { fi.close(); } catch (IOException ignore) { }
            }
        }
    }

}
