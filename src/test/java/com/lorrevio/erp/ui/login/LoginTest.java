/*
 * Runs the full load from a configured server, then logs in and lands on the order tab. The
 * full-load service runs directly, and its final answer is handed by hand to the loading screen's
 * ResultReceiver. A second test presses the forced-reload button on the login screen. It checks
 * that the form is filled from the saved codes and that back returns to the login.
 */
package com.lorrevio.erp.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPRM;
import com.lorrevio.erp.request.FullLoadService;
import com.lorrevio.erp.ui.MainActivity;
import com.lorrevio.erp.ui.OrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import app.dao.ParametroDao;
import app.pricing.AppPrefs;
import standin.StandIns;
import testsupport.ServiceRun;
import testsupport.TestData;

/** Jobs 2 and 4: the full load behind the licence check, the login, a forced re-load. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void fullLoadThenLoginOpensTheOrderTab() throws Exception {
        StandIns servers = StandIns.start();
        try {
            // The server BuscarServidor would have named, and the codes typed on the full-load screen.
            ShadowStatFs.registerStats(App.getInstance().getFilesDir(), 1000000, 1000000, 1000000);
            AppPrefs.getInstance().setServerUrl(servers.erp.baseUrl());
            AppPrefs.getInstance().setVendorCode(101);
            AppPrefs.getInstance().setBranchCode(1);

            LoadingFullLoadActivity loading = Robolectric.buildActivity(LoadingFullLoadActivity.class).setup().get();
            // The loading screen started FullLoadService and passed its ResultReceiver under
            // KEY_RECEIVER, which is taken out here.
            Intent service = shadowOf(loading).getNextStartedService();
            ResultReceiver screen = service.getParcelableExtra("KEY_RECEIVER");
            // Robolectric calls a ResultReceiver on the sender's thread: the service's final answer
            // is handed to the screen on the main thread.
            ServiceRun load = ServiceRun.start(FullLoadService.class, service);
            // The service's final code is checked, then passed to the screen together with its
            // data on the main thread.
            assertEquals(8001, load.code);
            screen.send(load.code, load.data);
            // Dismissing the dialog that follows with its negative button makes the loading screen
            // start LoginActivity.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(LoginActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());

            // The device's serial, as the parameters row of a licensed device holds it.
            TBPRM parametro = App.getParametro();
            // Writes this device's serial into the loaded parameters row, so the login finds a row
            // matching the device.
            parametro.setSERIAL(App.getInstance().getDeviceSerial());
            ParametroDao.getInstance().update(parametro);

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // The company line and the seller name both come from the data the full load stored.
            assertEquals("Empresa: Lorrevio Distribuidora", ((TextView) login.findViewById(R.id.company_message)).getText().toString());
            assertEquals("ana", ((TextView) login.findViewById(R.id.vendor_name_login)).getText().toString());

            EditText password = login.findViewById(R.id.password);
            // A wrong password only shows the invalid-password message; the right one on the next
            // attempt starts MainActivity.
            password.setText("4321");
            login.findViewById(R.id.button_login).performClick();
            assertEquals(login.getString(R.string.msg_password_invalid),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

            password.setText("1234");
            login.findViewById(R.id.button_login).performClick();
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(AppPrefs.getInstance().isLoggedIn());

            // Grants the media permission before MainActivity is built.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // After idling, the main screen shows OrderFragment with the order tab selected.
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof OrderFragment);
            assertTrue(main.findViewById(R.id.tab_pedido).isSelected());
        } finally {
            servers.stop();
        }
    }

    @Test
    public void forcedReloadShowsTheFormAgainAndBackReturnsToLogin() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            // Turns the logged-in flag off before the login screen is built, so it opens logged
            // out.
            AppPrefs.getInstance().setLoggedIn(false);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.button_full_load).performClick();
            Intent next = shadowOf(login).getNextStartedActivity();
            // The full-load button starts the full load with KEY_FORCE_FULL_LOAD set.
            assertTrue(next.getBooleanExtra("KEY_FORCE_FULL_LOAD", false));

            FullLoadActivity fullLoad = Robolectric.buildActivity(FullLoadActivity.class, next).setup().get();
            // A forced reload fills the form from the saved vendor and branch codes, 101 and 1.
            assertEquals("101", ((EditText) fullLoad.findViewById(R.id.vendor_name)).getText().toString());
            assertEquals("1", ((EditText) fullLoad.findViewById(R.id.vendor_branch)).getText().toString());

            // Back from a forced reload starts LoginActivity again.
            fullLoad.onBackPressed();
            assertEquals(LoginActivity.class.getName(), shadowOf(fullLoad).getNextStartedActivity().getComponent().getClassName());
        } finally {
            servers.stop();
        }
    }
}
