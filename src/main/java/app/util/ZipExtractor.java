/*
 * Unpacks every entry of a zip file into a destination folder and rejects any entry whose resolved
 * path falls outside that folder. File entries are streamed to disk through a 1 KB buffer, and
 * directory entries become folders. Any failure is recorded with Crashlytics and rethrown as
 * UnzipFileException carrying the original message, while the finally block closes the streams
 * that are still open.
 */
package app.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.exception.UnzipFileException;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    private final String zipPath;
    private final String destDir;

    public ZipExtractor(String zipPath, String destDir) {
        this.zipPath = zipPath;
        this.destDir = destDir;
    }

    /**
     * Swallows close errors so that cleanup in a finally block cannot replace the exception
     * already being thrown.
     */
    private static void closeQuietly(Closeable input) {
        try {
            if (input != null) {
                input.close();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public void extract() throws UnzipFileException {
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            FileInputStream fis = new FileInputStream(zipPath);
            zis = new ZipInputStream(fis);

            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File destFile = new File(destDir, entry.getName());

                // Canonical paths resolve '..' and links, so an entry such as ../x.txt resolves to
                // the parent folder and fails the check below.
                String dstDirCanonicalPath = new File(destDir).getCanonicalPath();
                String filePath = destFile.getCanonicalPath();

                // the entry must resolve to the destination directory or a path inside it
                if (!filePath.equals(dstDirCanonicalPath)
                        && !filePath.startsWith(dstDirCanonicalPath + File.separator)) {
                    throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", dstDirCanonicalPath));
                }

                // create directories if required.
                if (entry.isDirectory()) {
                    destFile.getParentFile().mkdirs();
                    destFile.mkdirs();

                } else {
                    // Parent folders must already exist, for example from an earlier directory
                    // entry; otherwise opening the file throws and extraction stops.
                    fos = new FileOutputStream(destFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);

                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = zis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }

                    zis.closeEntry();
                    // Closing the buffered stream flushes its last bytes and closes fos; without
                    // this the file could be left short.
                    bos.close();
                    closeQuietly(fos);
                }
            }

            closeQuietly(zis);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            throw new UnzipFileException(ex.getMessage());
        } finally {
            closeQuietly(fos);
            closeQuietly(zis);
        }
    }

}
