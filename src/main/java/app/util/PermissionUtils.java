/*
 * Checks and requests the permissions needed to read images, chosen by Android version in
 * mediaPermissions, so callers need not test the SDK level themselves. The storage-named methods
 * only forward to the media ones.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorrevio.erp.App;

public abstract class PermissionUtils {

    /**
     * From Android 13 on, reading images needs READ_MEDIA_IMAGES; before, the external storage
     * permissions.
     */
    private static String[] mediaPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static boolean hasMediaPermission() {
        // Granted only when every permission in the set is granted; below Android 13 both storage
        // permissions must be held.
        for (String permission : mediaPermissions()) {
            if (ContextCompat.checkSelfPermission(App.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasStoragePermission() { return hasMediaPermission(); }

    public static void requestMediaPermissions(Activity activity, int requestCode) {
        // The user's answer comes back to the activity's onRequestPermissionsResult with this
        // requestCode.
        ActivityCompat.requestPermissions(activity, mediaPermissions(), requestCode);
    }

    public static void requestStoragePermissions(Activity activity, int requestCode) { requestMediaPermissions(activity, requestCode); }

    public static boolean shouldShowMediaRationale(Activity activity) {
        // Asks only about the first permission of the set: READ_MEDIA_IMAGES from Android 13,
        // WRITE_EXTERNAL_STORAGE before.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, mediaPermissions()[0]);
    }
}
