/*
 * Checks that confirming a city filter narrows the client list in MainActivity. The list starts
 * with three clients. The test opens ClientFilterActivity from the filter menu, sets the city,
 * confirms, and hands RESULT_OK back to MainActivity with no data. The list then holds only the
 * one client in that city.
 */
package com.lorrevio.erp.ui.cliente.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestData;

/** Job 32: filter the client list. */
@RunWith(RobolectricTestRunner.class)
public class ClientFilterActivityTest {

    @Test
    public void confirmedFilterNarrowsTheList() throws Exception {
        TestData.licensedDevice().stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_clientes).performClick();
        // Idling after the tab switch lets the client list fill before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.cliente_lista);
        assertEquals(3, list.getAdapter().getCount());

        shadowOf(main).clickMenuItem(R.id.menu_cliente_filtrar);
        // getNextStartedActivity removes the intent from the queue. It is kept here so the result
        // can be routed back with the same intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        ClientFilterActivity filter = Robolectric.buildActivity(ClientFilterActivity.class, open).setup().get();
        ((EditText) filter.findViewById(R.id.filtro_cidade)).setText("Campinas");
        shadowOf(filter).clickMenuItem(R.id.action_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

        // The result carries no data, so the narrowed list does not depend on values passed back
        // in the intent.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The list is looked up again after the result instead of reusing the earlier reference.
        list = main.findViewById(R.id.cliente_lista);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Auto Peças Central Ltda", ((TBCLI) list.getAdapter().getItem(0)).getRAZAOSOCIAL_NOME());
    }
}
