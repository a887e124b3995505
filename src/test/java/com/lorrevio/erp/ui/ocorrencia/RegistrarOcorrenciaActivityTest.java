/*
 * Opens occurrence 1001's details, taps register and drives RegistrarOcorrenciaActivity. Two
 * interactions are already stored and the send button starts disabled. Typing an observation and
 * sending must call EnviarOcorrencia_Interagir and add a third row. The test then checks the
 * stored interaction, the date headers and that the text field was cleared. A second test checks
 * that an occurrence id with no stored record closes the screen at once.
 */
package com.lorrevio.erp.ui.ocorrencia;

import static com.lorrevio.erp.ui.ocorrencia.OcorrenciaScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_INTERAC;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dao.InteracaoDao;
import standin.StandIns;
import testsupport.TestData;

/** Job 55: an interaction on an occurrence, sent at once, in the list under its date header. */
@RunWith(RobolectricTestRunner.class)
public class RegistrarOcorrenciaActivityTest {

    private StandIns servers;

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void interactionIsSentAndListedUnderItsDate() throws Exception {
        servers = TestData.licensedDevice();
        Intent intent = new Intent(App.getInstance(), DetalhesOcorrenciaActivity.class).putExtra("KEY_OCORRENCIA_ID", 1001L);
        DetalhesOcorrenciaActivity detalhes = Robolectric.buildActivity(DetalhesOcorrenciaActivity.class, intent).setup().get();
        detalhes.findViewById(R.id.ocorrencia_detalhes_registrar).performClick();
        RegistrarOcorrenciaActivity activity = Robolectric.buildActivity(RegistrarOcorrenciaActivity.class,
                shadowOf(detalhes).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.ocorrencia_details_list);
        // The full load stored two interactions for occurrence 1001.
        assertEquals(2, list.getAdapter().getItemCount());
        View send = activity.findViewById(R.id.ocorrencia_details_send_button);
        // With the observation field still empty, the send button is disabled.
        assertFalse(send.isEnabled());

        ((EditText) activity.findViewById(R.id.ocorrencia_details_observation)).setText("Bateria trocada em garantia.");
        send.performClick();
        // Sending runs off the main thread; waitFor idles the looper until the third row is
        // listed.
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        assertTrue(servers.erp.calls().contains("EnviarOcorrencia_Interagir"));
        // Index 2 is the new interaction; its ITEM is 3, numbered after the two already stored.
        TBOCO_INTERAC sent = InteracaoDao.getInstance().listByOcorrencia(1001).get(2);
        assertEquals("Bateria trocada em garantia.", sent.getOBSERVACAO());
        assertEquals(3, sent.getITEM());
        assertEquals(0, InteracaoDao.getInstance().count());
        assertEquals(View.VISIBLE, send.getVisibility());
        // Each of the three interactions falls on a different day, so neighbouring rows must have
        // different header ids.
        OcorrenciaInteracAdapter adapter = (OcorrenciaInteracAdapter) list.getAdapter();
        // three days, three date headers
        assertNotEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertNotEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
        assertEquals(1, list.getItemDecorationCount());
        // After a successful send, the observation field is emptied for the next entry.
        assertEquals("", ((EditText) activity.findViewById(R.id.ocorrencia_details_observation)).getText().toString());
    }

    @Test
    public void anOccurrenceThatIsNotStoredClosesTheScreen() throws Exception {
        servers = TestData.licensedDevice();
        // 999999 is an id the loaded data does not hold.
        Intent intent = new Intent(App.getInstance(), RegistrarOcorrenciaActivity.class).putExtra("KEY_OCORRENCIA_ID", 999999L);
        // The activity is already finishing when setup() returns, so it closes during its own
        // creation without any user action.
        assertTrue(Robolectric.buildActivity(RegistrarOcorrenciaActivity.class, intent).setup().get().isFinishing());
    }
}
