/*
 * Opens the clients tab on the licensed-device data and checks that the online search menu item is
 * shown. It then runs two CNPJ/CPF searches through the dialogs, one found and one not, and checks
 * that the ERP server received the ConsultaClienteOnline call.
 */
package app.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandIns;
import testsupport.TestData;

/** Job 36: online client look-up by CNPJ/CPF (ConsultaClienteOnline) from the client list. */
@RunWith(RobolectricTestRunner.class)
public class ClienteSearchTaskTest {

    @Test
    public void findsTheServersClientByCnpj() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            // AsyncTask bodies now run at once on the calling thread, so after the button click
            // and an idle the result dialog is already shown.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.tab_clientes).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Seller 101 holds TBVEN.PDA_PESQCLION.
            assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.menu_cliente_pesquisar_online).isVisible());

            // Only digits are typed; the result shows name, code, formatted CNPJ/CPF and city on
            // separate lines.
            assertEquals("Auto Peças Central Ltda\nCódigo: 2\nCNPJ/CPF: 22.333.444/0001-02\nCidade: Campinas",
                    search(main, "22333444000102"));
            assertEquals("Cliente não encontrado.", search(main, "11444777000161"));
            assertTrue(servers.erp.calls().contains("ConsultaClienteOnline"));
        } finally {
            servers.stop();
        }
    }

    /**
     * Clicks the menu item, types into the ask dialog's EditText and confirms. It then returns the
     * text of the newest dialog, which is the result.
     */
    private static String search(MainActivity main, String cnpjCpf) {
        shadowOf(main).clickMenuItem(R.id.menu_cliente_pesquisar_online);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(cnpjCpf);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
