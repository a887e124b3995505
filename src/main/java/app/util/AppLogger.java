/*
 * Wraps android.util.Log so that debug, info and error messages, with or without a throwable, are
 * written only when the app reports debug mode, all under one tag read from the app-name string
 * resource.
 */
package app.util;

import android.util.Log;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;

public abstract class AppLogger {
    private static final String tag = App.getResString(R.string.app_name);
    /**
     * Both values are read once, when the class is first initialised, so later changes to the
     * debug flag do not affect logging.
     */
    private static final boolean debugEnabled = App.isDebug();

    public static void logDebug(String msg) {
        if (AppLogger.debugEnabled) {
            Log.d(AppLogger.tag, msg);
        }
    }

    public static void logError(String msg) {
        if (AppLogger.debugEnabled) {
            Log.e(AppLogger.tag, msg);
        }
    }

    public static void logException(String msg, Throwable throwable) {
        if (AppLogger.debugEnabled) {
            Log.e(AppLogger.tag, msg, throwable);
        }
    }

    public static void logInfo(String msg) {
        if (AppLogger.debugEnabled) {
            Log.i(AppLogger.tag, msg);
        }
    }
}
