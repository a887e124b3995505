/*
 * Drives the order tab of MainActivity end to end: choosing client, payment and installments;
 * adding and editing items; closing, sending, deleting and resending. It also covers totals,
 * bonus, stock, campaign filters and table scans. Orders are either written straight to the
 * database by draft() or built through the screens, and results are read back through the DAOs and
 * the views. Screens that MainActivity starts are built by hand from its recorded intents, while
 * controller pauses and resumes it around them. AsyncTask bodies run inline and the looper is
 * idled after clicks, so checks see finished work.
 */
package com.lorrevio.erp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.Clerk;
import com.lorrevio.erp.db.model.ConfirmedItem;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBGARIT;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDTGRADE;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBPEDBAL;
import com.lorrevio.erp.db.model.TBPEDITEM;
import com.lorrevio.erp.db.model.TBPDTCAM;
import com.lorrevio.erp.parse.DataSet;
import com.lorrevio.erp.request.CheckLastSyncDateService;
import com.lorrevio.erp.request.EnviarPedidosService;
import com.lorrevio.erp.ui.bonus.BonusActivity;
import com.lorrevio.erp.ui.cliente.select.SelectClientActivity;
import com.lorrevio.erp.ui.item.ConfirmItemActivity;
import com.lorrevio.erp.ui.item.ItemsListFilterActivity;
import com.lorrevio.erp.ui.mais.MoreMenu;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.dao.BalconistaOrderItemDao;
import app.dao.CampaignDao;
import app.dao.ClienteDao;
import app.dao.PedidoItemDao;
import app.dao.ProductGradeDao;
import app.dao.ProdutoDao;
import app.dao.SellerDao;
import app.dao.TBPEDDao;
import app.dao.WarrantyItemDao;
import app.pricing.AppPrefs;
import app.util.FormatUtils;
import standin.StandIns;
import testsupport.TestData;

/** Jobs 7, 8, 11, 12, 13 and 14 and the scan of the order tab, as MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    private StandIns servers;
    /**
     * Set by openOrderTab. Tests use it to reach the activity and to pause and resume it while
     * another screen is on top.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void licensedDevice() throws Exception {
        servers = TestData.licensedDevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // AsyncTask work started by the screens runs on the calling thread, so its database writes
        // are done when a test reads them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    /**
     * Builds MainActivity to resumed and idles the looper so the start-up fragment is committed.
     * The cast expects the fragment in the main container to be the order tab.
     */
    private OrderFragment openOrderTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return (OrderFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** An order of client 1, boleto in 30 days, with BAT60 × quantity: open, or closed and sent. */
    private static TBPED draft(double quantity, boolean enviado) throws SQLException {
        TBPED pedido = new TBPED();
        // AppPrefs hands out the next order id, so drafts made in one test never share an id.
        pedido.setPEDIDOID(AppPrefs.getInstance().nextPedidoId());
        pedido.setCLIENTEID(1);
        pedido.setCODVEND(101);
        pedido.setCODFORMAPAG(2);
        pedido.setPZ1(30);
        pedido.setDATABRIUPDA(new Date());
        // Open drafts have both flags false. Sent drafts have both true, as a closed order that
        // went out.
        pedido.setFECHADO(enviado);
        pedido.setENVIADO(enviado);
        TBPEDDao.getInstance().create(pedido);
        TBPEDITEM item = new TBPEDITEM();
        item.setPEDIDOID(pedido.getPEDIDOID());
        item.setITEM(1);
        item.setCODPROD("BAT60");
        item.setOPERACAOID(1);
        item.setITEMQUANTPED(quantity);
        item.setGERFIN(true);
        item.setCAMPTEMAMARRACAO(false);
        // The one line is item 1 of BAT60; callers vary only its quantity.
        PedidoItemDao.getInstance().create(item);
        return pedido;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        // Reads the latest dialog only. A dialog without an android.R.id.message view makes this
        // throw.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Whether a dialog with this message was shown (the send's progress dialog may be on top). */
    private static boolean shown(String message) {
        // Looks through every dialog shown so far, not just the latest, and skips those without a
        // message view.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(android.R.id.message);
            if (view != null && message.equals(view.getText().toString()))
                return true;
        }
        return false;
    }

    /** The first EditText in view, e.g. a dialog's only field. */
    private static EditText onlyEditText(View view) {
        // Depth first in child order: the view itself if it is an EditText, otherwise the first
        // match in its children, or null when there is none.
        if (view instanceof EditText)
            return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = onlyEditText(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    private static void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Sets up the screen from started last, which must be screen, with its intent passed through a
     * Parcel as the system passes it (the screens get copies of the order's items).
     */
    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        // peek leaves the intent queued, so a later getNextStartedActivity can still take it, as
        // the client hand-back below does.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading; without this, createFromParcel would start reading
        // from the end of what was written.
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(screen, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    /** Waits for the product search, then taps the product's row, which opens its item screen. */
    private static ConfirmItemActivity openProduct(ItemsListFilterActivity list, String codprod) throws InterruptedException {
        ListView products = list.findViewById(R.id.list_produtos);
        // Polls for up to 10 seconds, idling every 20 ms, until the search fills the list. If it
        // stays empty, the row loop below finds nothing and the AssertionError follows.
        for (long end = System.currentTimeMillis() + 10000; products.getCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
        }
        for (int i = 0; i < products.getCount(); i++) {
            if (((TBPDT) products.getItemAtPosition(i)).getCODPROD().equals(codprod)) {
                // The row view is created fresh from the adapter. Clicking its layout_actions part
                // starts the item screen, which started() then checks and builds.
                products.getAdapter().getView(i, null, products).findViewById(R.id.layout_actions).performClick();
                return started(list, ConfirmItemActivity.class);
            }
        }
        throw new AssertionError(codprod + " not listed");
    }

    @Test
    public void takesAnOrderAndClosesIt() throws Exception {
        // The seller works with manga, which the discount below moves.
        SellerDao.getInstance().updateRaw("UPDATE TBVEN SET NAOUTILIZAMANGAPDA = 0 WHERE CODVEND = ?", "101");
        // The seller is reloaded so the raw update above is seen by the app.
        App.reloadSeller();
        OrderFragment order = openOrderTab();
        MainActivity main = controller.get();
        View view = order.requireView();

        view.findViewById(R.id.button_order_client).performClick();
        SelectClientActivity select = started(main, SelectClientActivity.class);
        ((EditText) select.findViewById(R.id.edit_pesquisa)).setText("mercado");
        ((ListView) select.findViewById(R.id.list_clientes)).performItemClick(null, 0, 0);
        // getNextStartedActivity takes the select intent that started() only peeked at.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("Mercado Bom Preço Ltda", text(view, R.id.fantasia));

        view.findViewById(R.id.txt_formapagamento).performClick();
        // Picks the payment form by its label in the dialog list; the saved order later has
        // CODFORMAPAG 2.
        ListView formas = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < formas.getCount(); i++) {
            if (formas.getItemAtPosition(i).equals("Boleto 30/60"))
                shadowOf(formas).performItemClick(i);
        }
        // Adds the first installment row and types 30 days into the first field of that row.
        view.findViewById(R.id.txt_nova_parcela).performClick();
        ((EditText) ((LinearLayout) ((LinearLayout) view.findViewById(R.id.parcela)).getChildAt(0)).getChildAt(0)).setText("30");

        // The item screens are on top of the order screen, which hears their broadcasts meanwhile.
        view.findViewById(R.id.button_order_item).performClick();
        // Paused while the item screens are on top, and resumed once they are done. After
        // resuming, the item list shows what was confirmed.
        controller.pause();
        ItemsListFilterActivity list = started(main, ItemsListFilterActivity.class);
        // BAT60 is confirmed with the quantity the screen offers.
        openProduct(list, "BAT60").findViewById(R.id.button_confirm).performClick();
        idle();
        ConfirmItemActivity confirm = openProduct(list, "FILTRO");
        ((EditText) confirm.findViewById(R.id.edit_quantidade)).setText("0");
        confirm.findViewById(R.id.button_confirm).performClick();
        assertEquals(confirm.getString(R.string.quantidade_deve_ser_maior_que_zero), dialogMessage());
        ((EditText) confirm.findViewById(R.id.edit_quantidade)).setText("3");
        ((EditText) confirm.findViewById(R.id.edit_desconto)).setText("12");
        confirm.findViewById(R.id.button_confirm).performClick();
        idle();
        // The next product's preview starts from the manga the discount took.
        confirm = openProduct(list, "OLEO1L");
        assertEquals(confirm.getString(R.string.text_view_unit_value_curr, "-8,07"), text(confirm.getWindow().getDecorView(), R.id.text_manga));
        confirm.finish();
        controller.resume();
        // Only BAT60 and FILTRO were confirmed, so the order shows two lines, the second in unit
        // UN.
        assertEquals(2, ((LinearLayout) view.findViewById(R.id.lyItens)).getChildCount());
        assertEquals("UN", text(((LinearLayout) view.findViewById(R.id.lyItens)).getChildAt(1), R.id.txt_item_unidade));

        // A second installment after the items moves the ADF, and with it the total shown.
        view.findViewById(R.id.txt_nova_parcela).performClick();
        ((EditText) ((LinearLayout) ((LinearLayout) view.findViewById(R.id.parcela)).getChildAt(1)).getChildAt(0)).setText("60");
        // Read before closing, so the match below proves the shown total already included the
        // second installment.
        String shownTotal = ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.total_view)).getText().toString();

        shadowOf(main).clickMenuItem(R.id.action_validate_close);
        assertTrue(shown(main.getString(R.string.ordder_saved)));

        TBPED pedido = (TBPED) TBPEDDao.getInstance().loadClosed().get(0);
        assertEquals(1, pedido.getCLIENTEID());
        assertEquals(2, pedido.getCODFORMAPAG());
        assertEquals(30, pedido.getPZ1());
        // The app's version 1.0, as digits.
        assertEquals(10, pedido.getVERSAOPDA());
        assertEquals(60, pedido.getPZ2());
        // BAT60: 450,00 + 5 % IPI; FILTRO: 3 × (39,90, the seller's price, less 12 %); both
        // grossed up by the 1 % ADF of a 45-day average term.
        assertEquals(477.28 + 3 * 35.46, pedido.getVALORTOTAL(), 0.005);
        assertEquals(main.getString(R.string.order_total_format, FormatUtils.formatCurrency(pedido.getVALORTOTAL())), shownTotal);
        // The checks take BAT60 as the first line and FILTRO, 3 units in converted unit 1, as the
        // second.
        List<TBPEDITEM> itens = PedidoItemDao.getInstance().findByPedido(pedido.getPEDIDOID());
        assertEquals(2, itens.size());
        assertEquals(3, itens.get(1).getITEMQUANTPED(), 0);
        assertEquals(1, itens.get(1).getCONVERT_UNIDADEID());
        // The discount beyond the product's limit is taken from the seller's manga.
        double manga = itens.get(0).getVALORMANGA() + itens.get(1).getVALORMANGA();
        assertTrue(manga < 0);
        // The seller's stored manga must equal the sum of both lines, to within half a cent.
        assertEquals(manga, App.getVendedor().getVALORMANGA(), 0.005);
    }

    @Test
    public void aClosedOrderIsSentAtOnce() throws Exception {
        // Orders that the class's other tests left in the database would be sent first.
        TBPEDDao.getInstance().deleteBuilder().delete();
        // BAT60 carries a base manga of 5 %, which its line holds with no markup.
        SellerDao.getInstance().updateRaw("UPDATE TBVEN SET NAOUTILIZAMANGAPDA = 0 WHERE CODVEND = ?", "101");
        App.reloadSeller();
        ProdutoDao.getInstance().updateRaw("UPDATE TBPDT SET MANGA = 5 WHERE CODPROD = ?", "BAT60");
        TBPED pedido = draft(2, false);
        // The line starts with ITEMPERMANGA equal to the product's MANGA.
        PedidoItemDao.getInstance().updateRaw("UPDATE TBPEDITEM SET ITEMPERMANGA = 5 WHERE PEDIDOID = ?", String.valueOf(pedido.getPEDIDOID()));
        openOrderTab();
        MainActivity main = controller.get();
        // Drains the services started so far, so the check taken after closing is the one the
        // close started.
        startedCheck();
        shadowOf(main).clickMenuItem(R.id.action_validate_close);

        // The company sends orders at once: the sync-date check, the device check (no licence
        // service answers here, which clears the stored server and codes), then the order goes.
        MoreMenu.run(CheckLastSyncDateService.class, startedCheck());
        Intent send = MoreMenu.startedService(main, EnviarPedidosService.class);
        AppPrefs.getInstance().setServerUrl(servers.erp.baseUrl());
        // The device check cleared the server URL and vendor code, so both are restored before the
        // send runs.
        AppPrefs.getInstance().setVendorCode(101);
        // A new order started meanwhile stays open and unsent.
        TBPED aberto = draft(1, false);
        MoreMenu.run(EnviarPedidosService.class, send);
        // Only the closed order reached the server.
        assertEquals(1, servers.erp.orders().size());
        assertEquals(pedido.getPEDIDOID(), servers.erp.orders().get(0).get("PEDIDOID").getAsLong());
        // Closed, the line still holds the base manga plus its markup, as the screens read it back.
        assertEquals(5, PedidoItemDao.getInstance().findByPedido(pedido.getPEDIDOID()).get(0).getITEMPERMANGA(), 0);
        // The first draft found is the newer open order, so the sent one is no longer a draft.
        assertEquals(aberto.getPEDIDOID(), ((TBPED) TBPEDDao.getInstance().findFirstDraft()).getPEDIDOID());
    }

    @Test
    public void editsAnItemOfTheOpenOrder() throws Exception {
        TBPED pedido = draft(2, false);
        // Notes are stored with their quotes doubled; a save after the edit keeps them so.
        pedido.setOBS("D''Ávila");
        TBPEDDao.getInstance().update(pedido);
        OrderFragment order = openOrderTab();

        ((LinearLayout) order.requireView().findViewById(R.id.lyItens)).getChildAt(0).performClick();
        controller.pause();
        ConfirmItemActivity confirm = started(controller.get(), ConfirmItemActivity.class);
        // The draft's quantity 2 shows with two decimals and a comma.
        assertEquals("2,00", text(confirm.getWindow().getDecorView(), R.id.edit_quantidade));
        ((EditText) confirm.findViewById(R.id.edit_quantidade)).setText("5");
        confirm.findViewById(R.id.button_confirm).performClick();
        idle();
        controller.resume();

        List<TBPEDITEM> itens = PedidoItemDao.getInstance().findByPedido(pedido.getPEDIDOID());
        // Still one line: the edit replaced the quantity rather than adding an item.
        assertEquals(1, itens.size());
        assertEquals(5, itens.get(0).getITEMQUANTPED(), 0);
        assertEquals("D''Ávila", ((TBPED) TBPEDDao.getInstance().queryForId(pedido.getPEDIDOID())).getOBS());
    }

    @Test
    public void editsOneOfTwoGradesOfAProductAndKeepsTheOther() throws Exception {
        // BAT60 in grade 1 (2 units) and grade 2 (3 units); the grade 2 line goes to 5.
        TBPED pedido = draft(2, false);
        // Two active grades of BAT60, numbered 1 and 2, so the two lines differ only by
        // NUMITEMGRADE.
        for (int numItem = 1; numItem <= 2; numItem++) {
            TBPDTGRADE grade = new TBPDTGRADE();
            grade.setCODPROD("BAT60");
            grade.setNUMITEM(numItem);
            grade.setATIVO(true);
            ProductGradeDao.getInstance().create(grade);
        }
        TBPEDITEM primeira = PedidoItemDao.getInstance().findByPedido(pedido.getPEDIDOID()).get(0);
        primeira.setNUMITEMGRADE(1);
        PedidoItemDao.getInstance().update(primeira);
        TBPEDITEM segunda = new TBPEDITEM();
        segunda.setPEDIDOID(pedido.getPEDIDOID());
        segunda.setITEM(2);
        segunda.setCODPROD("BAT60");
        segunda.setOPERACAOID(1);
        segunda.setITEMQUANTPED(3);
        segunda.setNUMITEMGRADE(2);
        segunda.setGERFIN(true);
        segunda.setCAMPTEMAMARRACAO(false);
        PedidoItemDao.getInstance().create(segunda);
        OrderFragment order = openOrderTab();

        ((LinearLayout) order.requireView().findViewById(R.id.lyItens)).getChildAt(1).performClick();
        controller.pause();
        ConfirmItemActivity confirm = started(controller.get(), ConfirmItemActivity.class);
        ((EditText) confirm.findViewById(R.id.edit_quantidade)).setText("5");
        confirm.findViewById(R.id.button_confirm).performClick();
        idle();
        controller.resume();

        List<TBPEDITEM> itens = PedidoItemDao.getInstance().findByPedido(pedido.getPEDIDOID());
        assertEquals(2, itens.size());
        for (TBPEDITEM item : itens)
            assertEquals(item.getNUMITEMGRADE() == 1 ? 2 : 5, item.getITEMQUANTPED(), 0);
        // 1 + 2 = 3, so both grades are still present and neither line was moved onto the other's
        // grade.
        assertEquals(3, itens.get(0).getNUMITEMGRADE() + itens.get(1).getNUMITEMGRADE());
    }

    @Test
    public void countsEachReservedQuantityOnceInTheStock() throws Exception {
        // Two counted order items (2 and 3) and two counted trades (1 and 1) of BAT60, stock 25.
        App.getEmpresa().setESTOQUE_VALIDA_QTD(true);
        for (int i = 1; i <= 2; i++) {
            TBPEDITEM item = new TBPEDITEM();
            item.setPEDIDOID(600);
            item.setITEM(i);
            item.setCODPROD("BAT60");
            item.setITEMQUANTPED(i + 1);
            item.setCONTA_NO_ESTOQUE(true);
            PedidoItemDao.getInstance().create(item);
            TBGARIT troca = new TBGARIT();
            troca.setGARANTIAID(600);
            troca.setITEM(i);
            troca.setCODPROD_TROCA("BAT60");
            troca.setQUANTIDADE_TROCA(1);
            troca.setCONTA_NO_ESTOQUE(true);
            WarrantyItemDao.getInstance().create(troca);
        }
        // Items 2 + 3 = 5 and trades 1 + 1 = 2, each counted once, so a stock of 25 reads back as
        // 25 − 5 − 2 = 18.
        assertEquals(25 - 5 - 2, ((TBPDT) ProdutoDao.getInstance().queryForId("BAT60")).getESTOQUE(), 0);
    }

    @Test
    public void aCampaignThatLeavesTheClientOutDoesNotTieItsItems() throws Exception {
        // A campaign that leaves out clients 5 and 1 does not tie client 1's items to it.
        DataSet.saveDataOnDB(App.getInstance().getGson().fromJson("{\"TBCAMP\":[{\"CAMPANHAID\":900,\"ATIVO\":true,"
                + "\"EMOPERACAO\":true,\"TIPO\":1,\"FILTRO_CLIENTES\":true,\"REGRA_FILTRO_CLIENTES\":2}],\"TBCAMPFILTROS\":["
                + "{\"ID\":\"900/1/5\",\"CAMPANHAID\":900,\"TIPO\":1,\"VALOR\":5},"
                + "{\"ID\":\"900/1/1\",\"CAMPANHAID\":900,\"TIPO\":1,\"VALOR\":1}]}", DataSet.class), false, null);
        // The item only needs a condition that names campaign 900.
        TBPDTCAM condicao = new TBPDTCAM();
        condicao.setIDCAMPANHA(900);
        ConfirmedItem item = new ConfirmedItem();
        item.setCondicao(condicao);
        assertFalse(CampaignDao.getInstance().isApplicableToClient((TBCLI) ClienteDao.getInstance().queryForId(1L), item));
        // Client 2 is in neither filter, so the campaign applies to it.
        assertTrue(CampaignDao.getInstance().isApplicableToClient((TBCLI) ClienteDao.getInstance().queryForId(2L), item));
    }

    @Test
    public void deletesTheOrderAndStartsANewOneFromASentOrder() throws Exception {
        TBPED aberto = draft(2, false);
        openOrderTab();
        // Delete asks first. The positive button removes the order and its items and shows a
        // success dialog.
        shadowOf(controller.get()).clickMenuItem(R.id.action_delete);
        assertEquals(controller.get().getString(R.string.confirm_delete_order), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Pedido excluído com sucesso!", dialogMessage());
        assertNull(TBPEDDao.getInstance().queryForId(aberto.getPEDIDOID()));
        assertTrue(PedidoItemDao.getInstance().findByPedido(aberto.getPEDIDOID()).isEmpty());

        // A sent order opened from the order list is read-only; "resend" starts a new order.
        TBPED enviado = draft(3, true);
        // Hosted alone in a bare AppCompatActivity with KEY_PEDIDO_ID, outside MainActivity.
        OrderFragment order = OrderFragment.newInstance();
        Bundle args = new Bundle();
        args.putLong("KEY_PEDIDO_ID", enviado.getPEDIDOID());
        order.setArguments(args);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists for the checks that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, order).commitNow();
        assertEquals(String.valueOf(enviado.getPEDIDOID()), text(order.requireView(), R.id.order_id_text));
        assertEquals(View.GONE, order.requireView().findViewById(R.id.button_order_item).getVisibility());

        // Resend empties the id and the items and re-enables the fields, but the sent order's row
        // stays ENVIADO.
        shadowOf(host).clickMenuItem(R.id.action_pedido_reen);
        assertEquals("", text(order.requireView(), R.id.order_id_text));
        assertEquals(0, ((LinearLayout) order.requireView().findViewById(R.id.lyItens)).getChildCount());
        assertEquals(View.VISIBLE, order.requireView().findViewById(R.id.button_order_item).getVisibility());
        assertTrue(order.requireView().findViewById(R.id.et_desconto).isEnabled());
        assertTrue(order.requireView().findViewById(R.id.cb_entrega_imediata).isEnabled());
        assertTrue(((TBPED) TBPEDDao.getInstance().queryForId(enviado.getPEDIDOID())).isENVIADO());
    }

    @Test
    public void showsTheOrderTotalsAndAnItemsPriceSummary() throws Exception {
        draft(2, false);
        OrderFragment order = openOrderTab();

        shadowOf(controller.get()).clickMenuItem(R.id.action_view_totals);
        idle();
        View totals = ((DialogFragment) order.getChildFragmentManager().findFragmentByTag("tag_dialog_fragment")).getDialog().getWindow().getDecorView();
        // Gross: 2 × (450,00 + 87,30 ST); net: 2 × 450,00; IPI 5 %; the net is 16,25 % below gross.
        assertEquals("R$ 1.074,60", text(totals, R.id.totals_valor_total));
        assertEquals("R$ 900,00", text(totals, R.id.totals_valor_total_com_imposto));
        assertEquals("-16,25%", text(totals, R.id.totals_perc_imposto));
        assertEquals("R$ 45,00", text(totals, R.id.totals_valor_ipi));

        ((LinearLayout) order.requireView().findViewById(R.id.lyItens)).getChildAt(0).performClick();
        ConfirmItemActivity confirm = started(controller.get(), ConfirmItemActivity.class);
        confirm.findViewById(R.id.button_summary).performClick();
        idle();
        // The single line's summary: 450,00 per unit, 900,00 for 2 units and 1.074,60 with taxes,
        // the same as the order's totals.
        View summary = ((DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("tag_dialog_fragment")).getDialog().getWindow().getDecorView();
        assertEquals("R$ 450,00", text(summary, R.id.price_summary_valor_unitario));
        assertEquals("R$ 900,00", text(summary, R.id.price_summary_valor_total));
        assertEquals("R$ 1.074,60", text(summary, R.id.price_summary_valor_total_com_imposto));
    }

    @Test
    public void distributesTheOrdersBonusAmongTheClerks() throws Exception {
        TBPDT bat60 = ProdutoDao.getInstance().queryForId("BAT60");
        bat60.setBONUSGERAR(true);
        bat60.setBONUSVALOR(new BigDecimal("10"));
        ProdutoDao.getInstance().update(bat60);
        TBPED pedido = draft(2, false);
        openOrderTab();
        MainActivity main = controller.get();

        // Closing finds 2 × 10,00 of bonus for client 1 and offers to distribute it.
        shadowOf(main).clickMenuItem(R.id.action_validate_close);
        assertEquals(main.getString(R.string.order_detect_bonus), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Accepting records a pending bonus in AppPrefs.
        assertTrue(AppPrefs.getInstance().hasBonus());
        // Until it is distributed, the main screen reminds of it as money.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(again.getString(R.string.bonus_pendente, "20,00"), dialogMessage());

        // The intent for BonusActivity was recorded on the first MainActivity when the bonus
        // dialog was accepted.
        BonusActivity bonus = started(main, BonusActivity.class);
        ListView clerks = bonus.findViewById(R.id.list_clerks);
        assertEquals("Marcos Dias", ((Clerk) clerks.getAdapter().getItem(0)).getBalNome());
        clerks.getAdapter().getView(0, null, clerks).performClick();
        // 30 is more than the 20,00 available, so it is refused with the limit in the message.
        onlyEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("30");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(bonus.getString(R.string.bonus_valor_acima, "20,00"), dialogMessage());

        clerks.getAdapter().getView(0, null, clerks).performClick();
        onlyEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("20");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(bonus.getString(R.string.bonus_distribuido), dialogMessage());
        // The clerk's share is stored under the key "1/1/" followed by the order id and holds the
        // full 20.
        assertEquals(20, ((TBPEDBAL) BalconistaOrderItemDao.getInstance().queryForId("1/1/" + pedido.getPEDIDOID())).getVALOR(), 0);
        // Distributing the whole amount clears the pending flag.
        assertFalse(AppPrefs.getInstance().hasBonus());
    }

    @Test
    public void checksTheSyncAgeWhenTheOrderScreenResumesWithAnOrder() throws Exception {
        openOrderTab();
        // With no open order, the screen starts no sync-date check.
        assertNull(startedCheck());

        draft(2, false);
        // A draft made after opening is found on the next resume, which starts the check with a
        // KEY_RECEIVER extra.
        controller.pause().resume();
        assertTrue(startedCheck().hasExtra("KEY_RECEIVER"));
    }

    /** The sync-date check the main screen started, if any (other services are skipped). */
    private Intent startedCheck() {
        // Takes started services one at a time until the check turns up. Those before it leave the
        // queue, so a later call sees only services started afterwards.
        for (Intent i; (i = shadowOf(controller.get()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(CheckLastSyncDateService.class.getName()))
                return i;
        }
        return null;
    }

    @Test
    public void aScannedTableCodePicksTheTable() throws Exception {
        // With TRABALHA_MESA on, the order screen offers a table and its scan icon.
        SellerDao.getInstance().updateRaw("UPDATE TBVEN SET TRABALHA_MESA = 1 WHERE CODVEND = ?", "101");
        App.reloadSeller();
        OrderFragment order = openOrderTab();
        MainActivity main = controller.get();

        order.requireView().findViewById(R.id.iv_scan_mesa).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned text has spaces around 02 and still picks table 02, Balcão.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, " 02 "));
        assertEquals("02: Balcão", text(order.requireView(), R.id.textview_mesa));

        order.requireView().findViewById(R.id.iv_scan_mesa).performClick();
        // Code 99 matches no table, so a toast reports it.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "99"));
        assertEquals(main.getString(R.string.mesa_not_found), ShadowToast.getTextOfLatestToast());
    }
}
