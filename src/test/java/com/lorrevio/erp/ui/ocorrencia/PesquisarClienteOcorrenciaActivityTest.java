/*
 * Walks the client lookup for a new occurrence across three activities. Tapping the client field
 * on AdOcorrenciaActivity opens the search form, which passes the typed name filter to
 * SelClienteOcorrenciaActivity. That screen queries the server and lists the matches. The picked
 * client travels back as an activity result through each screen, and the test hands each result on
 * with receiveResult before checking the client shown on the new occurrence.
 */
package com.lorrevio.erp.ui.ocorrencia;

import static com.lorrevio.erp.ui.ocorrencia.OcorrenciaScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import testsupport.TestData;

/** Job 60: the client of a new occurrence, searched on the server. */
@RunWith(RobolectricTestRunner.class)
public class PesquisarClienteOcorrenciaActivityTest {

    private StandIns servers;

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void clientFoundOnTheServerGoesBackToTheNewOccurrence() throws Exception {
        servers = TestData.licensedDevice();
        AdOcorrenciaActivity nova = Robolectric.buildActivity(AdOcorrenciaActivity.class).setup().get();
        nova.findViewById(R.id.ad_ocorrencia_cliente).performClick();
        Intent toSearch = shadowOf(nova).getNextStartedActivity();
        PesquisarClienteOcorrenciaActivity pesquisar = Robolectric.buildActivity(PesquisarClienteOcorrenciaActivity.class, toSearch).setup().get();

        ((EditText) pesquisar.findViewById(R.id.pesquisar_cliente_filtro_razaosocial)).setText("oficina ");
        // The filter was typed as "oficina " with a trailing space, and the extra checked below
        // holds "oficina", so the form trims it before starting the list.
        shadowOf(pesquisar).clickMenuItem(R.id.action_search);
        Intent toList = shadowOf(pesquisar).getNextStartedActivity();
        assertEquals("oficina", toList.getStringExtra(SelClienteOcorrenciaActivity.KEY_FILTER_RAZAOSOCIALNOME));

        SelClienteOcorrenciaActivity sel = Robolectric.buildActivity(SelClienteOcorrenciaActivity.class, toList).setup().get();
        ListView clientes = sel.findViewById(R.id.pesquisar_cliente_list_view);
        // The list fills from the ConsultaClienteServer call off the main thread; exactly one
        // client matches the filter.
        waitFor(() -> clientes.getAdapter().getCount() == 1);
        assertTrue(servers.erp.calls().contains("ConsultaClienteServer"));
        // Tapping the only row must set the chosen client as the result and finish the list
        // screen.
        clientes.performItemClick(null, 0, 0);
        assertTrue(sel.isFinishing());

        // The list's own result code and intent are forwarded to the search form, which must then
        // finish with the client as its result.
        shadowOf(pesquisar).receiveResult(toList, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        assertTrue(pesquisar.isFinishing());
        // The form's result intent carries the client under KEY_CLIENTE; the new occurrence screen
        // must show its name in the client field.
        shadowOf(nova).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(pesquisar).getResultIntent());
        TBCLI cliente = shadowOf(pesquisar).getResultIntent().getParcelableExtra("KEY_CLIENTE");
        assertEquals(3, cliente.getCLIENTEID());
        assertEquals("Oficina Duas Rodas ME", ((android.widget.TextView) nova.findViewById(R.id.ad_ocorrencia_cliente)).getText().toString());
    }
}
