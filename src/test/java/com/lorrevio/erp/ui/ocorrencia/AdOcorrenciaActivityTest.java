/*
 * Takes one new occurrence from the occurrences list through the add screen. Type, subtype,
 * urgency and subject are filled in. A save without a client is refused; a client is then returned
 * from the client search, and the second save sends the occurrence. The test then checks that the
 * ERP server saw both the send and the validate calls, that its row carries the chosen client, and
 * that the local copy is stored under the server's code and marked sent.
 */
package com.lorrevio.erp.ui.ocorrencia;

import static com.lorrevio.erp.ui.ocorrencia.OcorrenciaScreens.choose;
import static com.lorrevio.erp.ui.ocorrencia.OcorrenciaScreens.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dao.ClienteDao;
import app.dao.OcorrenciaDao;
import standin.StandIns;
import testsupport.TestData;

/** Job 52: a new occurrence for a client, sent to the server and validated there. */
@RunWith(RobolectricTestRunner.class)
public class AdOcorrenciaActivityTest {

    private StandIns servers;

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void newOccurrenceIsSentAndTakesTheServersCode() throws Exception {
        servers = TestData.licensedDevice();
        OcorrenciasActivity list = Robolectric.buildActivity(OcorrenciasActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.action_add_occurrence);
        // The add screen is built from the intent the list started, so it receives whatever extras
        // the list put on it.
        AdOcorrenciaActivity activity = Robolectric.buildActivity(AdOcorrenciaActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        choose(activity.findViewById(R.id.ad_ocorrencia_tipo), "Reclamação");
        choose(activity.findViewById(R.id.ad_ocorrencia_tipo_sub), "Produto com defeito");
        choose(activity.findViewById(R.id.ad_ocorrencia_urgencia), "Alta");
        ((EditText) activity.findViewById(R.id.ad_ocorrencia_assunto)).setText("Bateria BAT75 sem carga");
        // a complaint needs a client
        activity.findViewById(R.id.ad_ocorrencia_salvar).performClick();
        assertEquals(activity.getString(R.string.selecione_um_cliente), waitForMessage());

        activity.findViewById(R.id.ad_ocorrencia_cliente).performClick();
        // Tapping the client field must start the client search screen. Its result is supplied by
        // hand as client 3 under KEY_CLIENTE.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(PesquisarClienteOcorrenciaActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("KEY_CLIENTE", ClienteDao.getInstance().queryForId(3L)));
        // With a client set, the same save button now sends the occurrence.
        activity.findViewById(R.id.ad_ocorrencia_salvar).performClick();

        assertEquals(activity.getString(R.string.enviar_ocorrencia_sucesso), waitForMessage());
        assertTrue(servers.erp.calls().containsAll(List.of("EnviarOcorrencia", "ValidaOcorrencia")));
        // The server row is found by the subject typed above; get() throws if no row matched,
        // which fails the test.
        JsonObject sent = servers.erp.rows("TBOCO").stream()
                .filter(o -> o.get("ASSUNTO").getAsString().equals("Bateria BAT75 sem carga")).findFirst().get();
        assertEquals(3, sent.get("CLIENTEID").getAsLong());
        assertEquals(3, sent.get("URGENCIAID").getAsLong());
        // The server's CODOCORRENCIA is used as the local id. Finding the row proves the local
        // copy took the server's code; it must also be positive and marked sent.
        TBOCO stored = OcorrenciaDao.getInstance().queryForId(sent.get("CODOCORRENCIA").getAsLong());
        assertTrue(stored.getCODOCORRENCIA() > 0 && stored.isENVIADO());
        assertEquals("Oficina Duas Rodas ME", ClienteDao.getInstance().queryForId(stored.getCLIENTEID()).getRAZAOSOCIAL_NOME());
        // The add screen sets RESULT_OK for its caller, and the local table holds 3 occurrences
        // after this single add.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, OcorrenciaDao.getInstance().countOf());
    }
}
