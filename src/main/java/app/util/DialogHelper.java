/*
 * Shows modal, non-cancelable alert dialogs titled with the app name, but only on an activity that
 * is not finishing. The single positive button either clears the logged-in flag and opens the
 * login screen, or finishes the activity when asked to.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.pricing.AppPrefs;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.ui.login.LoginActivity;

public abstract class DialogHelper {

    /**
     * Marks the session as logged out before starting LoginActivity, then finishes the current
     * activity so back navigation does not return to it. The dialog and which parameters are
     * unused but match the click-listener shape.
     */
    private static void logoutAndRedirect(Activity activity, DialogInterface dialog, int which) {
        AppPrefs.getInstance().setLoggedIn(false);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    private static void finishIf(boolean finish, Activity activity, DialogInterface dialog, int which) {
        if (finish) {
            activity.finish();
        }
    }

    public static void showErrorAndLogout(Activity activity, int errorMessageId) {
        // In debug builds this dialog is never shown, so no logout happens.
        if (activity != null && !activity.isFinishing() && !App.isDebug()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_name);
            builder.setMessage(errorMessageId);
            builder.setPositiveButton(R.string.label_yes, (dialog, which) -> logoutAndRedirect(activity, dialog, which));
            // Being non-cancelable means the user can only leave through the button, and the
            // button always logs out.
            builder.setCancelable(false);
            builder.show();
        }
    }

    public static void showMessageRes(Activity activity, int messageId, boolean finish) {
        // The string is resolved through the application context, not the activity.
        DialogHelper.showMessage(activity, App.getResString(messageId), finish);
    }

    public static void showMessage(Activity activity, String message, boolean finish) {
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_name);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.label_yes, (dialog, which) -> finishIf(finish, activity, dialog, which));
            builder.setCancelable(false);
            builder.show();
        }
    }
}
