/*
 * Checks the occurrence list end to end. A licensed device is prepared and occurrence 1001's
 * subject is changed on the ERP server, and opening OcorrenciasActivity must start
 * SyncOcorrenciasService. The test runs that service itself and idles the main looper until the
 * service has stopped and the list shows the new subject. It then checks the server call, the sync
 * listener and the order of the two rows. Last, it builds the options menu by hand and types into
 * the search view, expecting the list to narrow to one row.
 */
package com.lorrevio.erp.ui.ocorrencia;

import static com.lorrevio.erp.ui.ocorrencia.OcorrenciaScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorrevio.erp.R;
import com.lorrevio.erp.request.SyncOcorrenciasService;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import listeners.OcorrenciaNotifier;
import standin.StandIns;
import testsupport.TestData;

/** Job 51: the occurrence list, filled by the occurrence sync, with its text search. */
@RunWith(RobolectricTestRunner.class)
public class OcorrenciasActivityTest {

    private StandIns servers;

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void syncRefreshesTheListAndTheSearchFiltersIt() throws Exception {
        servers = TestData.licensedDevice();
        // Row 1001 must be among the server's TBOCO rows; get() throws if the filter finds none.
        JsonObject changed = servers.erp.rows("TBOCO").stream()
                .filter(o -> o.get("CODOCORRENCIA").getAsLong() == 1001).findFirst().get();
        changed.addProperty("ASSUNTO", "Bateria BAT60 trocada");
        // Written back keyed on CODOCORRENCIA so row 1001 is replaced on the server after the
        // device's full load already stored the old subject.
        servers.erp.put("TBOCO", changed, "CODOCORRENCIA");

        AtomicBoolean finished = new AtomicBoolean();
        // Registered before the activity is built, so a sync finishing early cannot notify before
        // the listener is in place.
        OcorrenciaNotifier.registerSyncListener(() -> finished.set(true));
        OcorrenciasActivity activity = Robolectric.buildActivity(OcorrenciasActivity.class).setup().get();
        // Robolectric only records the started service and does not run it, so the test builds and
        // starts it on the next line.
        Intent sync = shadowOf(activity).getNextStartedService();
        assertEquals(SyncOcorrenciasService.class.getName(), sync.getComponent().getClassName());
        // startCommand(0, 1) calls onStartCommand as the system would; the IntentService then
        // works on its own thread, which is why the wait below polls.
        IntentService run = Robolectric.buildIntentService(SyncOcorrenciasService.class, sync).create().startCommand(0, 1).get();
        OcorrenciaAdapter adapter = (OcorrenciaAdapter) ((RecyclerView) activity.findViewById(R.id.list)).getAdapter();
        // newest first: 1002 (11/12), then 1001 (10/12) with the subject the sync brought
        waitFor(() -> shadowOf(run).isStoppedBySelf() && "Bateria BAT60 trocada".equals(adapter.getItem(1).getASSUNTO()));
        // Checked only after the wait: both the service stopping and the list reloading on the
        // main thread had to happen first.
        assertTrue(servers.erp.calls().contains("CargaOcorrencia"));
        assertTrue(finished.get());
        assertEquals(2, adapter.getItemCount());
        assertEquals(1001, adapter.getItem(1).getCODOCORRENCIA());

        // A MenuBuilder filled by calling onCreateOptionsMenu directly gives the test the
        // SearchView the activity puts under action_search.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Passing true submits the query as pressing search would; "duas rodas" must leave only
        // occurrence 1002, and the wait covers filtering that is not immediate.
        search.setQuery("duas rodas", true);
        waitFor(() -> adapter.getItemCount() == 1);
        assertEquals(1002, adapter.getItem(0).getCODOCORRENCIA());
    }
}
