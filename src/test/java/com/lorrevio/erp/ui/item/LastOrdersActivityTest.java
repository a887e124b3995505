package com.lorrevio.erp.ui.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBPEDITEM;
import com.lorrevio.erp.ui.MainActivity;
import com.lorrevio.erp.ui.mais.ultimospedidos.LastOrdersCheckItemsActivity;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.dao.PedidoItemDao;
import app.dao.TBPEDDao;
import app.pricing.AppPrefs;
import standin.StandIns;
import testsupport.TestData;

/** Jobs 9 and 21: repeat items from the client's past orders. */
@RunWith(RobolectricTestRunner.class)
public class LastOrdersActivityTest {

    private StandIns servers;

    @Before
    public void licensedDevice() throws Exception {
        servers = TestData.licensedDevice();
    }

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void repeatsThePastOrderLinesInTheOpenOrder() throws Exception {
        // The open order of client 2, who bought OLEO1L × 6 and FILTRO × 2 before.
        TBPED pedido = new TBPED();
        pedido.setPEDIDOID(AppPrefs.getInstance().nextPedidoId());
        pedido.setCLIENTEID(2);
        pedido.setCODVEND(101);
        pedido.setCODFORMAPAG(1);
        pedido.setDATABRIUPDA(new Date());
        pedido.setFECHADO(false);
        pedido.setENVIADO(false);
        pedido.setCONFIRMADO(false);
        TBPEDDao.getInstance().create(pedido);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.button_last_orders).performClick();
        // The order screen listens for the chosen items while another screen is in front.
        screen.pause();

        LastOrdersActivity lastOrders = Robolectric.buildActivity(LastOrdersActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = lastOrders.findViewById(R.id.listOrders);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.last_order_check).performClick();
        }
        shadowOf(lastOrders).clickMenuItem(R.id.action_verificar_itens);
        Intent check = shadowOf(lastOrders).getNextStartedActivityForResult().intent;

        LastOrdersCheckItemsActivity checkItems = Robolectric.buildActivity(LastOrdersCheckItemsActivity.class, check).setup().get();
        assertEquals(2, ((ListView) checkItems.findViewById(R.id.listItens)).getAdapter().getCount());
        shadowOf(checkItems).clickMenuItem(R.id.action_confirmar_itens);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(lastOrders).receiveResult(check, Activity.RESULT_OK, shadowOf(checkItems).getResultIntent());
        assertTrue(lastOrders.isFinishing());

        List<TBPEDITEM> itens = PedidoItemDao.getInstance().findByPedido(pedido.getPEDIDOID());
        assertEquals(2, itens.size());
        assertEquals("FILTRO", itens.get(0).getCODPROD());
        assertEquals(2, itens.get(0).getITEMQUANTPED(), 0);
        assertEquals("OLEO1L", itens.get(1).getCODPROD());
        assertEquals(6, itens.get(1).getITEMQUANTPED(), 0);
    }

    @Test
    public void fromTheMoreMenuNoClientIsGivenSoNoOrderIsListed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mais).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnUltimosPedidos).performClick();

        LastOrdersActivity lastOrders = Robolectric.buildActivity(LastOrdersActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(View.VISIBLE, lastOrders.findViewById(R.id.empty).getVisibility());
        shadowOf(lastOrders).clickMenuItem(R.id.action_verificar_itens);
        assertEquals(lastOrders.getString(R.string.orders_msg_empty),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
