package com.lorrevio.erp.ui.mais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.request.SynchronizeService;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dao.TBPEDDao;
import app.pricing.AppPrefs;
import standin.LicenceServer;
import standin.StandIns;
import testsupport.TestData;

/** Jobs 22 and 23: send orders and synchronise from the menu. */
@RunWith(RobolectricTestRunner.class)
public class MoreSyncTest {

    @Test
    public void sendAndSyncStartsTheServiceAfterTheRefusedValidation() throws Exception {
        StandIns servers = TestData.licensedDevice();
        LicenceServer licence = new LicenceServer(8091);
        licence.start();
        try {
            String server = AppPrefs.getInstance().getBaseUrl();
            TBPED order = new TBPED();
            order.setPEDIDOID(AppPrefs.getInstance().nextPedidoId());
            order.setCLIENTEID(1);
            order.setCODVEND(101);
            order.setDATABRIUPDA(new Date());
            order.setDATAFECHOUPDA(new Date());
            order.setFECHADO(true);
            order.setENVIADO(false);
            TBPEDDao.getInstance().create(order);

            MoreFragment more = MoreMenu.open();
            shadowOf(more.requireActivity()).clickMenuItem(R.id.menu_send);
            Intent sync = MoreMenu.startedService(more.requireActivity(), SynchronizeService.class);

            // ValidarAndroiID is refused: the stored server and codes are cleared, and the listener
            // gets "stored version < 30", true, so the service is started all the same.
            assertEquals(Collections.singletonList("ValidarAndroiID"), licence.calls());
            assertNull(AppPrefs.getInstance().getBaseUrl());
            assertEquals(0, AppPrefs.getInstance().getCodPda());
            assertEquals(0, AppPrefs.getInstance().getCodVend());
            assertTrue(sync.getBooleanExtra("KEY_ENVIAR_PEDIDOS", false));

            // Without a server the service reports its error in a message.
            MoreMenu.run(SynchronizeService.class, sync);
            assertFalse(servers.erp.calls().contains("EnviarDadosJSON"));
            assertTrue(message().startsWith(more.getString(R.string.synchronization_error)));

            // With the server a licensed device keeps, the run ends; the update brings the server's
            // parameters row, whose serial is not this device's.
            AppPrefs.getInstance().setServerUrl(server);
            MoreMenu.run(SynchronizeService.class, sync);
            assertEquals(more.getString(R.string.device_not_authorized), message());
        } finally {
            licence.stop();
            servers.stop();
        }
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
