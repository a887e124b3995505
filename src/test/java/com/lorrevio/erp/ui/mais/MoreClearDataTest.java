/*
 * Drives the Mais menu of a MainActivity, opened through MoreMenu.open, through three buttons in
 * turn: the companion app, the backup cleaning and the clear-data action. Each step clicks a view
 * found on the fragment's root view, then reads what Robolectric recorded: the latest toast, the
 * next started activity, the latest dialog, files under StoragePaths.backupDir and the AppPrefs
 * login state. The order of the steps matters, because clear data ends by finishing the activity
 * and deleting the backup directory that the cleaning step writes into.
 */
package com.lorrevio.erp.ui.mais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrevio.erp.R;
import com.lorrevio.erp.ui.login.LoginActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import app.pricing.AppPrefs;
import app.util.StoragePaths;
import standin.StandIns;
import testsupport.TestData;

/** Jobs 26, 25 and 5: companion app, order-backup folder, clear local data and log out. */
@RunWith(RobolectricTestRunner.class)
public class MoreClearDataTest {

    @Test
    public void companionAppBackupFolderAndClearData() throws Exception {
        // The StandIns handle is stopped in finally, so it is released even when an assertion
        // fails.
        StandIns servers = TestData.licensedDevice();
        try {
            MoreFragment more = MoreMenu.open();
            Activity main = more.requireActivity();

            // The companion app: a message while it is missing, opened once installed.
            String companion = main.getString(R.string.external_app_package);
            // This first click happens before any launcher activity is registered for the
            // companion package, so nothing resolves and the fragment shows the not-installed
            // toast.
            more.requireView().findViewById(R.id.btnExternal).performClick();
            assertEquals(main.getString(R.string.external_app_not_installed), ShadowToast.getTextOfLatestToast());
            // Registering an activity with a MAIN action and LAUNCHER category makes the package
            // resolvable, which is what lets the second click start it.
            ShadowPackageManager packages = shadowOf(main.getPackageManager());
            ComponentName launcher = new ComponentName(companion, companion + ".Main");
            packages.addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(launcher, filter);
            more.requireView().findViewById(R.id.btnExternal).performClick();
            // Only the package is compared; the class is the one registered above.
            assertEquals(companion, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

            // "Verificar aparelho" empties the order-backup folder.
            File backup = new File(StoragePaths.backupDir, "101_1.json");
            // mkdirs creates the folder if it is absent, and createNewFile returns false for a
            // file that already exists, so the assertion also fails on a file left over from an
            // earlier run.
            backup.getParentFile().mkdirs();
            assertTrue(backup.createNewFile());
            more.requireView().findViewById(R.id.btnWifi).performClick();
            // The confirmation is the latest dialog at this point, and its positive button starts
            // the cleaning.
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The cleaning ends off the main thread, so the loop idles the main looper every 20 ms
            // until a newer dialog replaces the confirmation or 10 seconds pass; after a timeout
            // the assertions below fail.
            for (long end = System.currentTimeMillis() + 10000; ShadowDialog.getLatestDialog() == confirm && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(backup.exists());
            assertEquals(main.getString(R.string.backup_limpo_sucesso),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

            // Clear data: logged out, the files are gone, back at the login screen.
            more.requireView().findViewById(R.id.btnLimparDados).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // One idle runs what the confirmation posted. The whole backup directory must be gone,
            // not just emptied.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(AppPrefs.getInstance().isLoggedIn());
            assertFalse(new File(StoragePaths.backupDir).exists());
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.isFinishing());
        } finally {
            servers.stop();
        }
    }
}
