/*
 * Static helper that only finishes the activity it is given.
 */
package app.util;

import android.app.Activity;

public abstract class ActivityUtils {

    public static void finishActivity(Activity activity) {
        activity.finish();
    }
}
