package app.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorrevio.erp.R;

public abstract class ExternalAppLauncher {

    /**
     * Opens the companion app whose package is external_app_package, or says it is not installed.
     */
    public static void launch(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getString(R.string.external_app_package));
        if (intent != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.external_app_not_installed, Toast.LENGTH_LONG).show();
        }
    }
}
