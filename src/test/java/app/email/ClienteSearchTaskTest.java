package app.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.lorrevio.erp.db.model.TBCLI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandIns;
import testsupport.TestData;

/** Job 36: online client look-up by CNPJ/CPF (ConsultaClienteOnline); no screen starts it yet. */
@RunWith(RobolectricTestRunner.class)
public class ClienteSearchTaskTest {

    @Test
    public void findsTheServersClientByCnpj() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            final Bundle[] result = new Bundle[1];
            final int[] code = {0};
            new ClienteSearchTask(new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode != 8000) {
                        code[0] = resultCode;
                        result[0] = resultData;
                    }
                }
            }).execute("22.333.444/0001-02");
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(8001, code[0]);
            assertEquals("Auto Peças Central Ltda", ((TBCLI) result[0].getParcelable("KEY_CLIENTE")).getRAZAOSOCIAL_NOME());
            assertTrue(servers.erp.calls().contains("ConsultaClienteOnline"));
        } finally {
            servers.stop();
        }
    }
}
