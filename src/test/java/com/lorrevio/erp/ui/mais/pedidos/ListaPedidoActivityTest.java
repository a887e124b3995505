/*
 * Exercises ListaPedidoActivity on orders written straight to the database with closedOrder, which
 * other tests also use. @Before gets the servers from TestData.licensedDevice, grants the media
 * permission and runs AsyncTasks inline; @After stops the servers. Context-menu actions are
 * invoked by calling onContextItemSelected with a fake item whose menu info is position 0, so
 * every action applies to the first order in the list. Results are read from the activity's result
 * intent, the next started activity or the latest dialog. Sending runs the SynchronizeService the
 * screen started, through runStartedSync, and then checks the server's received orders and the
 * local ENVIADO and CONFIRMADO flags.
 */
package com.lorrevio.erp.ui.mais.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBPEDITEM;
import com.lorrevio.erp.db.model.TBPRM;
import com.lorrevio.erp.request.SynchronizeService;
import com.lorrevio.erp.ui.MainActivity;
import com.lorrevio.erp.ui.OrderFragment;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.dao.ParametroDao;
import app.dao.PedidoItemDao;
import app.dao.ProdutoDao;
import app.dao.TBPEDDao;
import app.pricing.AppPrefs;
import standin.StandIns;
import testsupport.TestData;

/** Jobs 15 to 19: the order list by status, reopen/duplicate, sending, PDF and text copies. */
@RunWith(RobolectricTestRunner.class)
public class ListaPedidoActivityTest {

    /**
     * Servers handle for the current test, set in licensedDevice and stopped in stopServers.
     */
    private StandIns servers;

    @Before
    public void licensedDevice() throws Exception {
        servers = TestData.licensedDevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // AsyncTask work runs on the calling thread, so the screen's loading is done within setup
        // and each click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    /** A closed order of seller 101 with one item: BAT60 × quantity at 450,00. */
    public static TBPED closedOrder(long clienteId, double quantity, boolean enviado, boolean confirmado) throws SQLException {
        TBPED pedido = new TBPED();
        // Each order takes its id from AppPrefs.nextPedidoId; tests compare list rows, result
        // extras and server rows against this id.
        pedido.setPEDIDOID(AppPrefs.getInstance().nextPedidoId());
        pedido.setCLIENTEID(clienteId);
        pedido.setCODVEND(101);
        pedido.setCODFORMAPAG(1);
        pedido.setDATABRIUPDA(new Date());
        pedido.setDATAFECHOUPDA(new Date());
        // The total equals the single item, quantity × 450: quantity 2 gives 900 and quantity 1
        // gives 450.
        pedido.setVALORTOTAL(quantity * 450);
        pedido.setFECHADO(true);
        pedido.setENVIADO(enviado);
        pedido.setCONFIRMADO(confirmado);
        TBPEDDao.getInstance().create(pedido);
        TBPEDITEM item = new TBPEDITEM();
        item.setPEDIDOID(pedido.getPEDIDOID());
        item.setITEM(1);
        item.setCODPROD("BAT60");
        item.setOPERACAOID(1);
        item.setUNIDADEID(1);
        // The quantity also drives the stock check: the duplicate test uses 30 units to go beyond
        // the stock.
        item.setITEMQUANTPED(quantity);
        item.setITEMVALUNIT(450);
        item.setGERFIN(true);
        item.setKIT(false);
        item.setMOVIMENTAESTOQUE(true);
        item.setUSACAMPANHA(false);
        item.setCAMPTEMAMARRACAO(false);
        item.setEHCAMPANHAPREVENCIDO(false);
        PedidoItemDao.getInstance().create(item);
        return pedido;
    }

    @Test
    public void listsTheOrdersOfTheChosenStatus() throws Exception {
        // The default status lists only the unsent order, and only for that status is send-all
        // offered.
        TBPED naoEnviado = closedOrder(1, 2, false, false);
        TBPED confirmado = closedOrder(2, 1, true, true);
        ListaPedidoActivity activity = open();
        ListView list = activity.findViewById(R.id.list_pedidos);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(naoEnviado.getPEDIDOID(), ((TBPED) list.getAdapter().getItem(0)).getPEDIDOID());
        assertTrue(sendAllOffered(activity));

        activity.findViewById(R.id.tv_status).performClick();
        // Item 3 of the status dialog is the confirmed status, whose rows are labelled
        // Confirmados.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();

        list = activity.findViewById(R.id.list_pedidos);
        assertEquals(confirmado.getPEDIDOID(), ((TBPED) list.getAdapter().getItem(0)).getPEDIDOID());
        TextView status = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_pedido_status);
        assertEquals("Confirmados", status.getText().toString());
        // The total sums the listed orders: one order of 1 × 450 gives R$ 450,00.
        assertEquals("Total: R$ 450,00", ((TextView) activity.findViewById(R.id.tv_pedidos_total)).getText().toString());
        // With confirmed orders listed, send-all is not offered.
        assertFalse(sendAllOffered(activity));
    }

    @Test
    public void reopensAnOrderInTheOrderScreenAndDuplicatesOne() throws Exception {
        TBPED pedido = closedOrder(1, 2, false, false);
        // A real MainActivity is needed because the edit action returns to it: its Pedido button
        // starts the list for a result, and that recorded intent is the one receiveResult answers.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mais).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnPedido).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;

        ListaPedidoActivity lista = open();
        // Edit sets a result with the order id and no duplicate flag; handed to MainActivity, it
        // opens OrderFragment with those arguments.
        lista.onContextItemSelected(contextItem(R.id.menu_pedidos_editar));
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(lista).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        OrderFragment order = (OrderFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertEquals(pedido.getPEDIDOID(), order.getArguments().getLong("KEY_PEDIDO_ID"));
        assertFalse(order.getArguments().getBoolean("KEY_DUPLICAR_PEDIDO"));

        // A new list is opened because the previous one has already set its result.
        lista = open();
        // The visualizar item returns the same order id with KEY_DUPLICAR_PEDIDO set to true.
        lista.onContextItemSelected(contextItem(R.id.menu_pedidos_visualizar));
        assertEquals(Activity.RESULT_OK, shadowOf(lista).getResultCode());
        assertEquals(pedido.getPEDIDOID(), shadowOf(lista).getResultIntent().getLongExtra("KEY_PEDIDO_ID", 0));
        assertTrue(shadowOf(lista).getResultIntent().getBooleanExtra("KEY_DUPLICAR_PEDIDO", false));
    }

    @Test
    public void duplicatingIsRefusedWhenTheStockIsShortAndStockIsBlocked() throws Exception {
        closedOrder(1, 30, false, false);
        TBPRM parametro = App.getParametro();
        parametro.setBLOQUEIAESTOQUE(1);
        ParametroDao.getInstance().update(parametro);
        // The parameter row is saved with BLOQUEIAESTOQUE 1 and reloaded into App before the
        // screen opens, so the 30-unit order meets stock blocking.
        App.reloadParametro();

        ListaPedidoActivity lista = open();
        lista.onContextItemSelected(contextItem(R.id.menu_pedidos_visualizar));

        assertEquals(lista.getString(R.string.produto_sem_estoque), shownMessage());
        // No result intent means the list handed no order back.
        assertNull(shadowOf(lista).getResultIntent());
    }

    @Test
    public void sendAllSendsTheOrdersWhichTheServerThenConfirms() throws Exception {
        TBPED a = closedOrder(1, 2, false, false);
        TBPED b = closedOrder(2, 1, false, false);
        // An order still open is not sent, and stays unsent.
        TBPED aberto = closedOrder(1, 1, false, false);
        // Clearing FECHADO after create keeps the order in the database but marks it open, and
        // send-all has to skip it.
        aberto.setFECHADO(false);
        TBPEDDao.getInstance().update(aberto);
        // BAT45 exists before the sync, so its absence afterwards comes from the update.
        assertNotNull(ProdutoDao.getInstance().queryForId("BAT45"));
        ListaPedidoActivity activity = open();

        // Send-all starts SynchronizeService, which runStartedSync runs to its end with the
        // screen's receiver.
        shadowOf(activity).clickMenuItem(R.id.menu_pedidos_enviar_todos);
        runStartedSync(activity);

        // Only the two closed orders reach the server.
        assertEquals(2, servers.erp.orders().size());
        for (TBPED pedido : new TBPED[]{a, b}) {
            TBPED stored = (TBPED) TBPEDDao.getInstance().queryForId(pedido.getPEDIDOID());
            assertTrue(stored.isENVIADO());
            assertTrue(stored.isCONFIRMADO());
        }
        assertFalse(((TBPED) TBPEDDao.getInstance().queryForId(aberto.getPEDIDOID())).isENVIADO());
        // BAT45 is inactive on the server: the update deletes it.
        assertNull(ProdutoDao.getInstance().queryForId("BAT45"));
        // The update brings the company's parameters row, whose serial is not this device's.
        assertEquals(activity.getString(R.string.serial_error), shownMessage());
    }

    @Test
    public void resendingAnUnconfirmedOrderSendsItAloneAfterTheDeviceCheck() throws Exception {
        TBPED perdido = closedOrder(1, 2, true, false);
        TBPED outro = closedOrder(2, 1, false, false);
        ListaPedidoActivity activity = open();
        activity.findViewById(R.id.tv_status).performClick();
        // Item 2 of the status dialog lists orders already sent but not confirmed, which is where
        // perdido appears.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();

        // The resend action asks for confirmation; accepting runs the device check before the
        // service is started.
        activity.onContextItemSelected(contextItem(R.id.menu_pedidos_pendencia));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // No licence service answers here: the failed device check cleared the stored server and
        // codes, which a licensed device keeps.
        assertNull(AppPrefs.getInstance().getBaseUrl());
        assertFalse(((TBPED) TBPEDDao.getInstance().queryForId(perdido.getPEDIDOID())).isENVIADO());
        // Restoring the server URL, vendor 101 and branch 1 lets the already started service reach
        // the server.
        AppPrefs.getInstance().setServerUrl(servers.erp.baseUrl());
        AppPrefs.getInstance().setVendorCode(101);
        AppPrefs.getInstance().setBranchCode(1);
        runStartedSync(activity);

        // Only perdido is sent; outro, though unsent, is not part of a single resend.
        assertEquals(1, servers.erp.orders().size());
        assertEquals(perdido.getPEDIDOID(), servers.erp.orders().get(0).get("PEDIDOID").getAsLong());
        assertTrue(((TBPED) TBPEDDao.getInstance().queryForId(perdido.getPEDIDOID())).isCONFIRMADO());
        assertFalse(((TBPED) TBPEDDao.getInstance().queryForId(outro.getPEDIDOID())).isENVIADO());
    }

    @Test
    public void sharesTheOrderAsThePdfTheServerMade() throws Exception {
        closedOrder(1, 2, false, false);
        ListaPedidoActivity activity = open();

        // Option 0 of the share dialog is the PDF made by the server.
        chooseShareOption(activity, 0);

        // No toast means no error was shown while the PDF was fetched.
        assertNull(ShadowToast.getTextOfLatestToast());
        Intent share = sharedIntent();
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(servers.erp.calls().contains("EncaminhaPDF"));
        // The last segment of the shared Uri names the file in the cache directory, and its first
        // four bytes have to be the PDF header.
        byte[] pdf = Files.readAllBytes(new File(activity.getCacheDir(), uri.getLastPathSegment()).toPath());
        assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
    }

    @Test
    public void sharesTheOrderAsText() throws Exception {
        TBPED pedido = closedOrder(1, 2, false, false);
        // Two units at a price the seller set: the line shows the unit price, not the total.
        TBPEDITEM item = PedidoItemDao.getInstance().findByPedido(pedido.getPEDIDOID()).get(0);
        item.setPRECOALTERADO(true);
        PedidoItemDao.getInstance().update(item);
        ListaPedidoActivity activity = open();

        // Option 1 of the share dialog is plain text, which needs no call to the server.
        chooseShareOption(activity, 1);

        String text = sharedIntent().getStringExtra(Intent.EXTRA_TEXT);
        // The text itself is the assertion message, so a failure shows what was shared.
        assertTrue(text, text.startsWith("*Mensagem do vendedor*\n*PEDIDO*\n" + pedido.getPEDIDOID()));
        assertTrue(text, text.contains("Valor: R$ 450"));
        assertFalse(servers.erp.calls().contains("EncaminhaPDF"));
    }

    /**
     * Builds the screen through its whole lifecycle and idles, so the list is loaded before the
     * test reads it.
     */
    private static ListaPedidoActivity open() {
        ListaPedidoActivity activity = Robolectric.buildActivity(ListaPedidoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Builds the options menu into a RoboMenu directly, so the test can tell whether send-all is
     * offered for the current status.
     */
    private static boolean sendAllOffered(ListaPedidoActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.menu_pedidos_enviar_todos) != null;
    }

    /** The context menu's item for the first order of the list. */
    private static MenuItem contextItem(int id) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // Position 0 and id 0 with no target view: every context action acts on the first
                // order of the list.
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        };
    }

    /**
     * Opens the send choice dialog through the context menu, clicks the given option in its list
     * and idles so the choice's work completes.
     */
    private static void chooseShareOption(ListaPedidoActivity activity, int option) {
        activity.onContextItemSelected(contextItem(R.id.menu_pedidos_enviar));
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_items)).performItemClick(option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent sharedIntent() {
        // The next started activity is read from the application's shadow and has to be a chooser;
        // the share intent itself is the one in EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Runs the SynchronizeService the screen started, with the screen's own receiver. */
    private static void runStartedSync(ListaPedidoActivity activity) throws InterruptedException {
        // Takes the service intent the screen started and runs it the way MoreMenu.run does, so
        // results reach the screen's own receiver.
        Intent intent = shadowOf(activity).getNextStartedService();
        IntentService service = Robolectric.buildService(SynchronizeService.class, intent).create().startCommand(0, 1).get();
        // Polls every 20 ms for up to 120 seconds until the service stops itself; after a timeout
        // the idle still runs and the assertions decide.
        for (long end = System.currentTimeMillis() + 120000; !shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Text of the latest dialog's message view.
     */
    private static String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
