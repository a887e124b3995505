/*
 * Registers a warranty claim through the real screens. Robolectric only records the activities a
 * screen starts, so each item's product selection and confirmation screens are built from the
 * recorded intents, and their results are handed back by hand. The test adds four items, edits
 * one, removes one and gives one an exchange product, then compares the saved TBGAR and TBGARIT
 * rows with what was typed. ListaGarantiaTest also uses the dialog helpers defined here.
 */
package com.lorrevio.erp.ui.garantia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBGAR;
import com.lorrevio.erp.db.model.TBGARIT;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.enums.StatusGarantia;
import com.lorrevio.erp.ui.cliente.select.SelectClientActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Comparator;
import java.util.List;

import app.dao.WarrantyDao;
import app.dao.WarrantyItemDao;
import standin.StandIns;
import testsupport.TestData;

/**
 * Job 47: register a warranty claim with items of two products, two batteries of one model kept
 * apart through edit, removal and exchange.
 */
@RunWith(RobolectricTestRunner.class)
public class GarantiaTest {

    /**
     * Reads the message view of whichever dialog was shown last, whatever screen showed it.
     */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks the positive button of the last dialog, then drains the main looper so the work
     * posted by the click has run before the caller checks anything.
     */
    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the product filter (it runs on its own thread) and clicks the product's row. */
    static void clickProduct(ListView list, String codprod) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds while the list is empty, idling the main looper
        // each time so the filter's result can reach the list. If the list stays empty, the search
        // below throws.
        for (long end = System.currentTimeMillis() + 10000; list.getCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched on product code. Only the first match is clicked, with its position
            // used for both position and id.
            if (((TBPDT) list.getItemAtPosition(i)).getCODPROD().equals(codprod)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(codprod + " not listed");
    }

    /** Hands the result of the screen started last by caller back to caller. */
    static Activity returnFrom(Activity caller, Class<? extends Activity> screen, Activity called) {
        // Taking the next started intent removes it from the queue, so repeated calls walk through
        // the screens in the order they were launched.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Delivers the called screen's result code and intent to the caller, as if the called
        // screen had finished.
        shadowOf(caller).receiveResult(started, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        // Returns the caller so calls can be nested with the innermost screen first, as addItem
        // does.
        return caller;
    }

    /**
     * Adds one item. It opens the item selection from the claim and picks the product, then on the
     * confirm screen sets the first status, quantity 1, the serial and the exchange choice, and
     * saves. The results are then chained back from the confirm screen to the selection screen to
     * the claim.
     */
    private static void addItem(GarantiaActivity garantia, String codprod, String serie, boolean comTroca) throws Exception {
        garantia.findViewById(R.id.selecionar_itens_garantia).performClick();
        // Peeks rather than takes the intent, so the intent stays queued and returnFrom at the end
        // of this method can still consume it from garantia.
        Intent toSelect = shadowOf(garantia).peekNextStartedActivity();
        SelecionarItemGarantiaActivity select = Robolectric.buildActivity(SelecionarItemGarantiaActivity.class, toSelect).setup().get();
        clickProduct(select.findViewById(R.id.lvItens), codprod);

        ConfirmarItemGarantiaActivity confirm = Robolectric.buildActivity(ConfirmarItemGarantiaActivity.class,
                shadowOf(select).peekNextStartedActivity()).setup().get();
        // Opens the status chooser, and the next line picks its first entry.
        confirm.findViewById(R.id.status_garantia).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((EditText) confirm.findViewById(R.id.quantidade)).setText("1");
        ((EditText) confirm.findViewById(R.id.serial_number)).setText(serie);
        ((RadioButton) confirm.findViewById(comTroca ? R.id.radio_com_troca : R.id.radio_sem_troca)).setChecked(true);
        confirm.findViewById(R.id.save_button).performClick();

        // The inner call delivers the confirm result to the selection screen first. The selection
        // screen's resulting answer is then delivered to the claim.
        returnFrom(garantia, SelecionarItemGarantiaActivity.class, returnFrom(select, ConfirmarItemGarantiaActivity.class, confirm));
    }

    @Test
    public void registersAClaimWithItemsOfOneProductAndAnExchangeProduct() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            GarantiaActivity garantia = Robolectric.buildActivity(GarantiaActivity.class).setup().get();

            // Items need a client first.
            garantia.findViewById(R.id.selecionar_itens_garantia).performClick();
            // Asking for items before a client is chosen only shows this message, which is
            // dismissed next.
            assertEquals(garantia.getString(R.string.selecione_um_cliente), dialogMessage());
            confirmDialog();

            garantia.findViewById(R.id.selecionar_cliente_garantia).performClick();
            Intent toClient = shadowOf(garantia).getNextStartedActivity();
            assertEquals(SelectClientActivity.class.getName(), toClient.getComponent().getClassName());
            // Answers the client picker with RESULT_OK and client id 1, so the claim screen loads
            // that client's name.
            shadowOf(garantia).receiveResult(toClient, Activity.RESULT_OK, new Intent().putExtra("KEY_CLIENTE_ID", 1L));
            assertEquals("Mercado Bom Preço Ltda",
                    ((TextView) garantia.findViewById(R.id.garantia_cliente_razao_social)).getText().toString());

            // Adds three BAT60 items with distinct serials and one BAT75. The first two take an
            // exchange and the last two do not.
            addItem(garantia, "BAT60", "VX60-1", true);
            addItem(garantia, "BAT60", "VX60-2", true);
            addItem(garantia, "BAT75", "VX75-2", false);
            addItem(garantia, "BAT60", "VX60-3", false);
            LinearLayout rows = garantia.findViewById(R.id.itens_frame);
            // Each added item becomes one child row of itens_frame, in the order it was added.
            assertEquals(4, rows.getChildCount());

            // The second BAT60's serial is edited, the third BAT60 removed: neither touches the first.
            rows.getChildAt(1).performClick();
            // The click on row 1 started the confirm screen for that item. It is built from the
            // peeked intent so that returnFrom below can consume the same intent.
            ConfirmarItemGarantiaActivity edit = Robolectric.buildActivity(ConfirmarItemGarantiaActivity.class,
                    shadowOf(garantia).peekNextStartedActivity()).setup().get();
            ((EditText) edit.findViewById(R.id.serial_number)).setText("VX60-5");
            edit.findViewById(R.id.save_button).performClick();
            returnFrom(garantia, ConfirmarItemGarantiaActivity.class, edit);
            // Row 3 is the fourth item, the BAT60 with serial VX60-3. Its removal waits for the
            // confirmation on the next line.
            rows.getChildAt(3).findViewById(R.id.garantia_item_remove).performClick();
            confirmDialog();
            assertEquals(3, rows.getChildCount());

            // The first item's exchange: BAT60 left with the client.
            rows.getChildAt(0).findViewById(R.id.garantia_item_acoes).performClick();
            // The actions button of row 0 started the screen that picks the product left with the
            // client, and it is built from that intent.
            SelecionarItemDeixarGarantiaActivity deixar = Robolectric.buildActivity(SelecionarItemDeixarGarantiaActivity.class,
                    shadowOf(garantia).peekNextStartedActivity()).setup().get();
            clickProduct(deixar.findViewById(R.id.deixar_garantia_lista), "BAT60");
            ConfirmarItemDeixarGarantiaActivity quantidade = Robolectric.buildActivity(ConfirmarItemDeixarGarantiaActivity.class,
                    shadowOf(deixar).peekNextStartedActivity()).setup().get();
            ((EditText) quantidade.findViewById(R.id.quantidadeInput)).setText("1");
            quantidade.findViewById(R.id.okButton).performClick();
            // The quantity screen's result goes back to the product list, and the list's result
            // then goes back to the claim.
            returnFrom(garantia, SelecionarItemDeixarGarantiaActivity.class,
                    returnFrom(deixar, ConfirmarItemDeixarGarantiaActivity.class, quantidade));

            ((EditText) garantia.findViewById(R.id.observacao_garantia)).setText("Não segura carga");
            shadowOf(garantia).clickMenuItem(R.id.save_garantia);
            // Saving a new claim from the menu shows the saved message.
            assertEquals(garantia.getString(R.string.garantiaSalva), dialogMessage());

            List<TBGAR> novas = WarrantyDao.getInstance().queryForEq("CLIENTEID", 1L);
            // Client 1 already has claim 8001 from the loaded data. Dropping it leaves only the
            // claim created here.
            novas.removeIf(g -> g.getGARANTIAID() == 8001);
            assertEquals(1, novas.size());
            TBGAR nova = novas.get(0);
            // Two items have no exchange product, so the claim stays open.
            assertEquals(StatusGarantia.ABERTO.getCode(), nova.getSTATUS());
            assertEquals("Não segura carga", nova.getOBSERVACAO());
            List<TBGARIT> itens = WarrantyItemDao.getInstance().findByWarranty(nova.getGARANTIAID());
            // Sorted by item number so the checks below do not depend on the order the query
            // returns rows.
            itens.sort(Comparator.comparingLong(TBGARIT::getITEM));
            assertEquals(3, itens.size());
            // The first item keeps its serial and has BAT60 as its exchange product, with exchange
            // quantity 1 on the next line.
            assertEquals("BAT60 VX60-1 BAT60", itens.get(0).getCODPROD() + " " + itens.get(0).getNSERIE() + " " + itens.get(0).getCODPROD_TROCA());
            assertEquals(1.0, itens.get(0).getQUANTIDADE_TROCA(), 0);
            // The edited serial VX60-5 is stored and VX60-3 is gone. A missing exchange product
            // shows as "null" through string concatenation.
            assertEquals("BAT60 VX60-5 null", itens.get(1).getCODPROD() + " " + itens.get(1).getNSERIE() + " " + itens.get(1).getCODPROD_TROCA());
            assertEquals("BAT75 VX75-2 null", itens.get(2).getCODPROD() + " " + itens.get(2).getNSERIE() + " " + itens.get(2).getCODPROD_TROCA());
            // The BAT75 item was added third and keeps item number 3 after the fourth item is
            // removed.
            assertEquals(3, itens.get(2).getITEM());
        } finally {
            servers.stop();
        }
    }
}
