package app.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.pricing.AppPrefs;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ServerLookupTaskTest {

    private StandIns servers;

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void refusedLookupGivesTheErrorTheFullLoadScreenShows() throws Exception {
        // The licence service's URL is fixed in the app's strings.
        servers = StandIns.start(0, 8091, 0);
        AppPrefs.getInstance().setVendorCode(101);
        AppPrefs.getInstance().setBranchCode(1);
        final String[] error = new String[1];

        new ServerLookupTask(result -> error[0] = result).execute().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal's key "MensagemDeErro" holds the letters ERRO, so the raw answer is shown.
        assertTrue(error[0], error[0].startsWith(App.formatText(R.string.app_servico_erro, "{\"MensagemDeErro\":")));
        assertTrue(error[0], error[0].contains("sem licença de uso"));
        assertNull(AppPrefs.getInstance().getBaseUrl());
        assertEquals(Collections.singletonList("BuscarServidor"), servers.licence.calls());
    }
}
