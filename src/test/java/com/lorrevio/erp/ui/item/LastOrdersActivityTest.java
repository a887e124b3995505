/*
 * Repeats lines from a client's past orders into an order by two routes. The first starts from the
 * main screen's last-orders button while client 2 has an open order. The second starts from the
 * more menu, where a client is picked first and the order is then started. Both routes use
 * repeatBothPastLines, which checks both past lines, confirms them on the check screen and returns
 * that result to the last-orders screen. Both tests expect FILTRO to carry a manga of -5.38, from
 * the database and from the shown row.
 */
package com.lorrevio.erp.ui.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBPEDITEM;
import com.lorrevio.erp.ui.MainActivity;
import com.lorrevio.erp.ui.cliente.select.SelectClientActivity;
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

import app.dao.PedidoItemDao;
import app.dao.PedidoRetItemDao;
import app.dao.SellerDao;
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
        // The seller works with manga; client 2 bought FILTRO at 12 % before, beyond its limit.
        SellerDao.getInstance().updateRaw("UPDATE TBVEN SET NAOUTILIZAMANGAPDA = 0 WHERE CODVEND = ?", "101");
        // Reloaded after the raw update so the cached seller works with manga before any screen is
        // built.
        App.reloadSeller();
        // Raises client 2's past discount on FILTRO to 12. The new order is expected to take this
        // discount, with the excess charged to the manga.
        PedidoRetItemDao.getInstance().updateRaw("UPDATE TBPEDRETITM SET ITEMPERDESC = 12 WHERE CLIENTEID = ? AND CODPROD = ?", "2", "FILTRO");
    }

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void repeatsThePastOrderLinesInTheOpenOrder() throws Exception {
        // The open order of client 2, who bought OLEO1L × 6 and FILTRO × 2 before.
        TBPED pedido = new TBPED();
        // Takes the next order id from AppPrefs so the new row does not collide with an order
        // already stored.
        pedido.setPEDIDOID(AppPrefs.getInstance().nextPedidoId());
        pedido.setCLIENTEID(2);
        pedido.setCODVEND(101);
        pedido.setCODFORMAPAG(1);
        pedido.setDATABRIUPDA(new Date());
        pedido.setFECHADO(false);
        pedido.setENVIADO(false);
        pedido.setCONFIRMADO(false);
        // Stored as open, unsent and unconfirmed, so MainActivity treats it as the current order
        // and the chosen lines are added to it.
        TBPEDDao.getInstance().create(pedido);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Idles the looper so the order screen has loaded before the last-orders button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.button_last_orders).performClick();
        // The order screen listens for the chosen items while another screen is in front.
        screen.pause();

        // Built from the intent the main screen started, so the last-orders screen opens for this
        // order's client.
        LastOrdersActivity lastOrders = Robolectric.buildActivity(LastOrdersActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        repeatBothPastLines(lastOrders);

        // The lines go in as sales, the discount beyond the limit taken from the manga.
        List<TBPEDITEM> itens = PedidoItemDao.getInstance().findByPedido(pedido.getPEDIDOID());
        assertEquals(2, itens.size());
        assertEquals("FILTRO", itens.get(0).getCODPROD());
        assertEquals(2, itens.get(0).getITEMQUANTPED(), 0);
        // The discount beyond the limit is charged to the manga, giving about -5.38 for two FILTRO
        // (tolerance 0.005).
        assertEquals(-5.38, itens.get(0).getVALORMANGA(), 0.005);
        assertEquals("OLEO1L", itens.get(1).getCODPROD());
        assertEquals(6, itens.get(1).getITEMQUANTPED(), 0);
        for (TBPEDITEM item : itens) {
            // Every line gets operation 1, which the other test shows as "Venda".
            assertEquals(1, item.getOPERACAOID());
        }
    }

    /** Checks both lines of client 2's past orders and confirms them, which closes the screen. */
    private static void repeatBothPastLines(LastOrdersActivity lastOrders) {
        ListView list = lastOrders.findViewById(R.id.listOrders);
        // Client 2 has exactly two past lines, OLEO1L and FILTRO.
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Builds each row's view through the adapter and clicks its check control, which marks
            // that line as chosen.
            list.getAdapter().getView(i, null, list).findViewById(R.id.last_order_check).performClick();
        }
        shadowOf(lastOrders).clickMenuItem(R.id.action_verificar_itens);
        // Taken as an activity started for result, so the same intent can be used to deliver the
        // check screen's answer below.
        Intent check = shadowOf(lastOrders).getNextStartedActivityForResult().intent;

        LastOrdersCheckItemsActivity checkItems = Robolectric.buildActivity(LastOrdersCheckItemsActivity.class, check).setup().get();
        assertEquals(2, ((ListView) checkItems.findViewById(R.id.listItens)).getAdapter().getCount());
        shadowOf(checkItems).clickMenuItem(R.id.action_confirmar_itens);
        // Drains the looper after confirming, then passes the check screen's result to the
        // last-orders screen.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(lastOrders).receiveResult(check, Activity.RESULT_OK, shadowOf(checkItems).getResultIntent());
        // Receiving the confirmed items finishes the last-orders screen.
        assertTrue(lastOrders.isFinishing());
    }

    @Test
    public void fromTheMoreMenuTheChosenClientsPastItemsStartAnOrder() throws Exception {
        // An open order the other test left would be resumed instead.
        TBPEDDao.getInstance().deleteBuilder().delete();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mais).performClick();
        // Idles so the more menu has been shown before its last-orders button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnUltimosPedidos).performClick();

        Intent pick = shadowOf(main).getNextStartedActivity();
        SelectClientActivity select = Robolectric.buildActivity(SelectClientActivity.class, pick).setup().get();
        ((EditText) select.findViewById(R.id.edit_pesquisa)).setText("central");
        ((ListView) select.findViewById(R.id.list_clientes)).performItemClick(null, 0, 0);
        // Picks the first client matching "central" and returns it to the main screen, which then
        // starts the last-orders screen for that client.
        shadowOf(main).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        Intent past = shadowOf(main).getNextStartedActivity();
        LastOrdersActivity lastOrders = Robolectric.buildActivity(LastOrdersActivity.class, past).setup().get();
        repeatBothPastLines(lastOrders);
        // The last-orders result goes back to the main screen, which opens the order tab with the
        // client and both lines.
        shadowOf(main).receiveResult(past, shadowOf(lastOrders).getResultCode(), shadowOf(lastOrders).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The order tab opens with the client and the two lines, as sales with their manga.
        View order = main.findViewById(R.id.main_fragment_container);
        assertEquals("Auto Peças Central Ltda", ((TextView) order.findViewById(R.id.fantasia)).getText().toString());
        LinearLayout itens = order.findViewById(R.id.lyItens);
        assertEquals(2, itens.getChildCount());
        assertEquals("FILTRO", ((TextView) itens.getChildAt(0).findViewById(R.id.cod)).getText().toString());
        // The same -5.38 manga as in the other test, shown as currency with a comma decimal.
        assertEquals("R$ -5,38", ((TextView) itens.getChildAt(0).findViewById(R.id.txt_item_manga)).getText().toString());
        for (int i = 0; i < 2; i++) {
            assertEquals("Venda", ((TextView) itens.getChildAt(i).findViewById(R.id.txt_item_op)).getText().toString());
        }
    }
}
