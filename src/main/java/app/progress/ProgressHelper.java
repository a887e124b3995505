package app.progress;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lorrevio.erp.R;

/**
 * One non-cancelable "please wait" dialog, shown again on each show and closed by dismiss.
 */
public class ProgressHelper {

    private final ProgressDialog dialog;

    public ProgressHelper(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.app_wait));
        dialog.setCancelable(false);
    }

    public void show(Activity activity) {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
