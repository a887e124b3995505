package app.util;

import android.os.StatFs;

import com.lorrevio.erp.App;

public abstract class StorageUtils {

    public static double availableStorageGb() {
        StatFs statFs = new StatFs(StorageUtils.filesDirPath());
        double availableBlocks = statFs.getAvailableBlocks();
        double blockSize = statFs.getBlockSize();
        // 1073741824 is 2^30 bytes. Multiplying by 1024 afterwards means 2^31 free bytes yields
        // 2048.
        return (availableBlocks * blockSize / 1073741824L) * 1024;
    }

    public static String filesDirPath() {
        return App.getAppContext().getFilesDir().getAbsolutePath();
    }
}
