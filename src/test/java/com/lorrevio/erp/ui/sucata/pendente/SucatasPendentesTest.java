/*
 * Records scrap collected at a client through three screens. SucatasPendentesActivity is filtered
 * to one client, SelecionarSucataPendenteActivity lists the scrap products, and
 * ConfirmarSucataPendenteActivity takes the quantity. The weights in kg are checked on each screen
 * as results are handed back with receiveResult. Then the new detail row is checked in the
 * database: a negative SEQ, product SUC01, quantity 3 and not yet sent. The servers are stopped in
 * a finally block so a failed assertion still stops them.
 */
package com.lorrevio.erp.ui.sucata.pendente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBSUC;
import com.lorrevio.erp.db.model.TBSUC_DET;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.dao.BranchDao;
import app.dao.BranchDetailDao;
import standin.StandIns;
import testsupport.TestData;

/** Job 50: record scrap collected at a client. */
@RunWith(RobolectricTestRunner.class)
public class SucatasPendentesTest {

    @Test
    public void recordsScrapCollectedAtAClient() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            SucatasPendentesActivity pendentes = Robolectric.buildActivity(SucatasPendentesActivity.class).setup().get();
            // Clients with pending scrap: "Todos", Mercado Bom Preço, Posto Estrela.
            pendentes.findViewById(R.id.sucatas_pendentes_clientes_label).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            ExpandableListView list = pendentes.findViewById(R.id.sucatas_pendentes_list);
            assertEquals(1, list.getExpandableListAdapter().getGroupCount());
            assertEquals("35,50 kg", ((TextView) pendentes.findViewById(R.id.sucatas_pendentes_peso_pendente)).getText().toString());

            list.getExpandableListAdapter().getGroupView(0, true, null, list)
                    .findViewById(R.id.sucatas_pendentes_item_detalhes).performClick();
            // getGroupView builds group 0's view so its details button can be clicked, which
            // starts SelecionarSucataPendenteActivity.
            Intent toSelect = shadowOf(pendentes).getNextStartedActivity();
            SelecionarSucataPendenteActivity select = Robolectric.buildActivity(SelecionarSucataPendenteActivity.class, toSelect).setup().get();
            ListView products = select.findViewById(R.id.list);
            // The product list fills in the background. The loop polls for up to 10 s with the
            // looper idled, and the next line requires exactly one product.
            for (long end = System.currentTimeMillis() + 10000; products.getCount() == 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, products.getCount());
            // Picking the single product starts the confirmation screen.
            products.performItemClick(null, 0, 0);

            Intent toConfirm = shadowOf(select).getNextStartedActivity();
            ConfirmarSucataPendenteActivity confirm = Robolectric.buildActivity(ConfirmarSucataPendenteActivity.class, toConfirm).setup().get();
            // The totals are weights: 1 × 10 kg collected before.
            assertEquals("Total: 10,00 kg", ((TextView) confirm.getSupportActionBar().getCustomView()
                    .findViewById(R.id.lorrevio_actionbar_item_informa_total)).getText().toString());
            ((EditText) confirm.findViewById(R.id.input_quantidade_produto)).setText("3");
            // Confirms 3 units. Each weighs 1 kg, as the totals show: 10 kg before plus 3 × 1 kg
            // gives 13 kg.
            confirm.findViewById(R.id.button_action).performClick();

            // Delivering the confirmation's result updates the selection screen's total from 10,00
            // to 13,00 kg.
            shadowOf(select).receiveResult(toConfirm, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
            assertEquals("Total: 13,00 kg", ((TextView) select.getSupportActionBar().getCustomView()
                    .findViewById(R.id.lorrevio_actionbar_list_view_informa_total)).getText().toString());
            // Done sets the selection screen's result, which is forwarded to the pending list
            // next.
            shadowOf(select).clickMenuItem(R.id.lorrevio_actionbar_menu_concluido);
            shadowOf(pendentes).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

            // The first record findByClient returns for client 1 is cast to TBSUC, the scrap
            // record the details belong to.
            TBSUC sucata = (TBSUC) BranchDao.getInstance().findByClient(1).get(0);
            List<TBSUC_DET> detalhes = BranchDetailDao.getInstance().findDetailsByBranch(sucata);
            assertEquals(2, detalhes.size());
            // The order of the two rows is not fixed, so the new one is found by its negative SEQ;
            // the row already stored has a SEQ of zero or more.
            TBSUC_DET novo = detalhes.get(0).getSEQ() < 0 ? detalhes.get(0) : detalhes.get(1);
            assertEquals(-1, novo.getSEQ());
            assertEquals("SUC01", novo.getCODPROD_SUCATA());
            assertEquals(3.0, novo.getQUANTIDADE(), 0);
            // The new detail is not yet marked as sent.
            assertFalse(novo.isENVIADO());
            // 1 × 10 kg collected before plus 3 × 1 kg now.
            assertEquals("13,00 kg", ((TextView) pendentes.findViewById(R.id.sucatas_pendentes_peso_detalhes)).getText().toString());
        } finally {
            // In finally, so the servers stop whether the test passes or fails.
            servers.stop();
        }
    }
}
