/*
 * Drives scrap sales on an open order. It adds a scrap campaign for SUC01, sets that product's
 * minimum quantity to 1 and reopens an order built by ListaPedidoActivityTest. Then it starts
 * scrap from MainActivity, picks the product in SelecionarSucataActivity, chooses the campaign and
 * confirms 10 at "350". Each result is passed back by hand while MainActivity is paused, as when
 * another screen covers it. The order must then hold one scrap line, which the test edits twice
 * through keysArea, to 12 and to 1000, checking the stored quantity and total each time. parceled
 * gives each started screen its own copy of the intent.
 */
package com.lorrevio.erp.ui.sucata.pedido;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDTCAM;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBPEDITEM_SUC;
import com.lorrevio.erp.ui.MainActivity;
import com.lorrevio.erp.ui.mais.pedidos.ListaPedidoActivityTest;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dao.PedidoItemSucDao;
import app.dao.ProductCampaignDao;
import app.dao.ProdutoDao;
import app.dao.TBPEDDao;
import standin.StandIns;
import testsupport.TestData;

/** Job 10: battery scrap on the order, added and then edited. */
@RunWith(RobolectricTestRunner.class)
public class SelecionarSucataActivityTest {

    private StandIns servers;

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void addsScrapToTheOpenOrderAndEditsIt() throws Exception {
        servers = TestData.licensedDevice();
        // A scrap campaign for SUC01, sold by the kilo.
        TBPDTCAM campanha = new TBPDTCAM();
        campanha.setPRODCAMPAID(90);
        campanha.setIDCAMPANHA(1);
        campanha.setCODPROD("SUC01");
        campanha.setQUANTIDADE(1);
        campanha.setATIVO(true);
        campanha.setPREVENCIDO(false);
        // Stored before any screen opens so the campaign dialog in ConfirmarSucataActivity can
        // list it.
        ProductCampaignDao.getInstance().createOrUpdate(campanha);
        TBPDT sucata = ProdutoDao.getInstance().queryForId("SUC01");
        // With QTDMIN set to 1, each quantity typed below (10, 12, 1000) is at least the product's
        // minimum.
        sucata.setQTDMIN(1);
        ProdutoDao.getInstance().update(sucata);
        // The open order of client 1 with one item (a draft with no item is not stored).
        TBPED pedido = ListaPedidoActivityTest.closedOrder(1, 1, false, false);
        // closedOrder builds a closed order; clearing FECHADO and updating it makes it an open
        // order the scrap can be added to.
        pedido.setFECHADO(false);
        TBPEDDao.getInstance().update(pedido);

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Runs the work MainActivity posted during setup before the scrap button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.button_initiate_sucata).performClick();
        // Paused as it would be while another activity is in front; resume() after the results
        // lets it show the new scrap line in keysArea.
        screen.pause();
        Intent selection = shadowOf(main).getNextStartedActivityForResult().intent;
        SelecionarSucataActivity select = Robolectric.buildActivity(SelecionarSucataActivity.class, parceled(selection)).setup().get();
        ListView produtos = select.findViewById(R.id.list);
        // The product list fills off the main thread. The loop polls for up to 10 s, idling the
        // looper, until the list has a row.
        for (long end = System.currentTimeMillis() + 10000; produtos.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Picking the first row must start ConfirmarSucataActivity for a result.
        shadowOf(produtos).performItemClick(0);
        Intent confirmation = shadowOf(select).getNextStartedActivityForResult().intent;

        ConfirmarSucataActivity confirm = Robolectric.buildActivity(ConfirmarSucataActivity.class, confirmation).setup().get();
        // A dialog of campaigns is showing once the confirmation screen is set up; its first entry
        // is picked.
        shadowOf((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.campanhas_list)).performItemClick(0);
        ((EditText) confirm.findViewById(R.id.confirmar_sucata_edt_quantidade)).setText("10");
        ((EditText) confirm.findViewById(R.id.confirmar_sucata_edt_valor)).setText("350");
        confirm.findViewById(R.id.confirmar_sucata_btn_confirmar).performClick();
        // The confirmation result goes to SelecionarSucataActivity, and that screen's result then
        // goes to MainActivity, each keyed by the intent that started it.
        shadowOf(select).receiveResult(confirmation, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        shadowOf(main).receiveResult(selection, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        screen.resume();

        List<TBPEDITEM_SUC> linhas = PedidoItemSucDao.getInstance().findByPedido(pedido.getPEDIDOID());
        // One line: SUC01 with 10 units. The typed "350" is stored as a unit price of 3.50, so the
        // total is 10 × 3.50 = 35.00.
        assertEquals(1, linhas.size());
        assertEquals("SUC01", linhas.get(0).getCODPROD());
        assertEquals(10, linhas.get(0).getQUANTIDADE());
        assertEquals(35.0, linhas.get(0).getVALORTOTAL(), 0.001);

        // Edit the scrap line of the order: 12 kg at the same price.
        ((ViewGroup) main.findViewById(R.id.keysArea)).getChildAt(0).performClick();
        // The click on the first keysArea child, the scrap line added above, started the
        // confirmation screen for editing.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        // Here the pause comes after the click, unlike the first round; either way MainActivity is
        // paused before the result arrives.
        screen.pause();
        confirm = Robolectric.buildActivity(ConfirmarSucataActivity.class, parceled(edit)).setup().get();
        ((EditText) confirm.findViewById(R.id.confirmar_sucata_edt_quantidade)).setText("12");
        // Only the quantity changes, and the price carried in the edit intent stays 3.50, so the
        // total becomes 12 × 3.50 = 42.00.
        confirm.findViewById(R.id.confirmar_sucata_btn_confirmar).performClick();
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        screen.resume();

        linhas = PedidoItemSucDao.getInstance().findByPedido(pedido.getPEDIDOID());
        // Still one line: the edit replaces the existing line rather than adding a second.
        assertEquals(1, linhas.size());
        assertEquals(12, linhas.get(0).getQUANTIDADE());
        assertEquals(42.0, linhas.get(0).getVALORTOTAL(), 0.001);

        // 1000 kg, which the field shows as "1.000,00" once typed.
        ((ViewGroup) main.findViewById(R.id.keysArea)).getChildAt(0).performClick();
        edit = shadowOf(main).getNextStartedActivityForResult().intent;
        screen.pause();
        confirm = Robolectric.buildActivity(ConfirmarSucataActivity.class, parceled(edit)).setup().get();
        EditText quantidade = confirm.findViewById(R.id.confirmar_sucata_edt_quantidade);
        quantidade.setText("1000");
        // IME_ACTION_DONE makes the field format its text, with a dot for thousands and a comma
        // for decimals.
        quantidade.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("1.000,00", quantidade.getText().toString());
        confirm.findViewById(R.id.confirmar_sucata_btn_confirmar).performClick();
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        screen.resume();

        linhas = PedidoItemSucDao.getInstance().findByPedido(pedido.getPEDIDOID());
        // The stored quantity is 1000, so the grouping dot in "1.000,00" is not read as a decimal
        // point.
        assertEquals(1000, linhas.get(0).getQUANTIDADE());
    }

    /** The started screen gets its own copy of the extras, as Android passes them through a Parcel. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel is rewound before reading; otherwise createFromParcel would start past the
        // written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy is fully built by now, so the parcel can be returned to the pool.
        parcel.recycle();
        return copy;
    }
}
