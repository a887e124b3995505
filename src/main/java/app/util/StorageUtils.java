/*
 * Reports free space in megabytes on the volume holding the app's internal files directory, and
 * supplies that directory's absolute path.
 */
package app.util;

import android.os.StatFs;

import com.lorrevio.erp.App;

public abstract class StorageUtils {

    public static double availableStorageMb() {
        StatFs statFs = new StatFs(StorageUtils.filesDirPath());
        // The counts are held as doubles, so their product cannot overflow and the result keeps
        // its fraction.
        double availableBlocks = statFs.getAvailableBlocks();
        double blockSize = statFs.getBlockSize();
        // Free bytes divided by 2^30 (1073741824) and multiplied by 1024, i.e. free megabytes.
        return (availableBlocks * blockSize / 1073741824L) * 1024;
    }

    public static String filesDirPath() {
        return App.getAppContext().getFilesDir().getAbsolutePath();
    }
}
