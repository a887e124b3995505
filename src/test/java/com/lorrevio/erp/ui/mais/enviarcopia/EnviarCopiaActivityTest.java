/*
 * Tests the send-copy screen with one closed, unsent order that
 * ListaPedidoActivityTest.closedOrder makes for client 1. The @Before step runs AsyncTasks inline
 * and picks the first client in the picker dialog, which fills the e-mail field. Each test then
 * uses the send menu item and reads either the mails written to the server's outbox directory or
 * the latest dialog's message. @After stops the servers.
 */
package com.lorrevio.erp.ui.mais.enviarcopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.ui.mais.pedidos.ListaPedidoActivityTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandIns;
import testsupport.TestData;

/** Job 20: e-mail a copy of a client's pending orders. */
@RunWith(RobolectricTestRunner.class)
public class EnviarCopiaActivityTest {

    private StandIns servers;
    private TBPED pedido;
    private EnviarCopiaActivity activity;

    @Before
    public void chooseTheClientOfAPendingOrder() throws Exception {
        servers = TestData.licensedDevice();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Client 1, quantity 2, neither sent nor confirmed: the order that is pending for this
        // client.
        pedido = ListaPedidoActivityTest.closedOrder(1, 2, false, false);
        activity = Robolectric.buildActivity(EnviarCopiaActivity.class).setup().get();
        activity.findViewById(R.id.edit_client).performClick();
        // Item 0 has to be the client of that order, since the address and mail checks depend on
        // it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void mailsTheCopyToTheClientsAddress() throws Exception {
        assertEquals("compras@bompreco.invalid", ((EditText) activity.findViewById(R.id.edit_email)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_send_copy);
        // The idle runs what the send posted, so the result dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one file in the outbox means one mail was written for the copy.
        File[] mails = servers.erp.outbox().listFiles();
        assertEquals(1, mails.length);
        String mail = new String(Files.readAllBytes(mails[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(mail.contains("To: compras@bompreco.invalid"));
        // In the mail body the order id comes after the label and a newline.
        assertTrue(mail.contains("Pedido: \n" + pedido.getPEDIDOID()));
        assertEquals("Cópia enviada com sucesso!", shownMessage());
    }

    @Test
    public void anEmptyAddressIsRefused() throws Exception {
        ((EditText) activity.findViewById(R.id.edit_email)).setText("");

        // The empty address is refused before anything is sent, so the outbox stays at zero files.
        shadowOf(activity).clickMenuItem(R.id.action_send_copy);

        assertEquals("Defina o E-MAIL de envio!", shownMessage());
        assertEquals(0, servers.erp.outbox().listFiles().length);
    }

    private static String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
