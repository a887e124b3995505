/*
 * Starts the app on an empty database. Logging in without a seller goes straight to the full load.
 * The full-load form rejects a missing vendor code, then a missing branch code. A full load
 * against a licence service that refuses ends with the refusal message and no saved server
 * address. Messages are read from whichever dialog was shown last.
 */
package com.lorrevio.erp.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevio.erp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

import app.pricing.AppPrefs;
import standin.StandIns;

/** Job 1: first start with an empty database, up to the licence service's refusal. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void loginWithoutSellerOpensFullLoad() {
        // With no seller stored, building the login screen alone starts FullLoadActivity and
        // finishes the login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(FullLoadActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyVendorOrBranchCodeShowsItsMessage() {
        FullLoadActivity activity = openFullLoad();

        // With both fields empty, the vendor code message is shown first; once the vendor is
        // filled in, the branch code message is shown.
        activity.findViewById(R.id.button_start_full_load).performClick();
        assertEquals(activity.getString(R.string.msg_vendor_code), shownMessage());

        ((EditText) activity.findViewById(R.id.vendor_name)).setText("101");
        activity.findViewById(R.id.button_start_full_load).performClick();
        assertEquals(activity.getString(R.string.msg_branch_code), shownMessage());
    }

    @Test
    public void fullLoadShowsTheLicenceServiceRefusal() throws Exception {
        // The services started with these arguments answer the licence query with a refusal, as
        // the assertions below check.
        StandIns standIns = StandIns.start(0, 8091, 0);
        try {
            // Makes AsyncTasks run on the calling thread, so the load finishes within the click
            // and the looper idle that follows.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            FullLoadActivity activity = openFullLoad();
            ((EditText) activity.findViewById(R.id.vendor_name)).setText("101");
            ((EditText) activity.findViewById(R.id.vendor_branch)).setText("1");

            activity.findViewById(R.id.button_start_full_load).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Only the BuscarServidor call was made. After the refusal no base URL is saved and no
            // next screen is started.
            assertTrue(shownMessage(), shownMessage().contains("sem licença de uso"));
            assertEquals(Collections.singletonList("BuscarServidor"), standIns.licence.calls());
            assertNull(AppPrefs.getInstance().getBaseUrl());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // AppPrefs outlives the test: the codes typed here would fill the other test's fields.
            AppPrefs.getInstance().clear();
            standIns.stop();
        }
    }

    /**
     * Grants the media permission before the screen is built, so FullLoadActivity starts with it
     * already held.
     */
    private static FullLoadActivity openFullLoad() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        return Robolectric.buildActivity(FullLoadActivity.class).setup().get();
    }

    /**
     * Reads the message view of the dialog shown last.
     */
    private static String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
