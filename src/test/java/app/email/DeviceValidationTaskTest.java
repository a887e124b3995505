package app.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.pricing.AppPrefs;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class DeviceValidationTaskTest {

    private StandIns servers;

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void refusedValidationClearsTheStoredServerAndCodes() throws Exception {
        servers = StandIns.start(0, 8091, 0);
        AppPrefs.getInstance().setServerUrl(servers.erp.baseUrl());
        AppPrefs.getInstance().setVendorCode(101);
        AppPrefs.getInstance().setBranchCode(1);
        final Boolean[] value = new Boolean[1];

        new DeviceValidationTask(needsUpdate -> value[0] = needsUpdate).execute().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("ValidarAndroiID"), servers.licence.calls());
        assertNull(AppPrefs.getInstance().getBaseUrl());
        assertEquals(0, AppPrefs.getInstance().getCodPda());
        assertEquals(0, AppPrefs.getInstance().getCodVend());
        // The listener gets "saved app version < 30", and clear() removed the saved version.
        assertTrue(value[0]);
    }
}
