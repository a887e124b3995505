package util;

import android.app.Activity;

public abstract class NavigationUtils {

    public static void goBack(Activity activity) {
        activity.finish();
    }
}
