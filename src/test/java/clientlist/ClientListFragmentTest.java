/*
 * Opens the clients tab on seeded data and taps a row. It then starts ClientActivity with the
 * Intent the tap produced and checks that the client's record fills its fields.
 */
package clientlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.ui.MainActivity;
import com.lorrevio.erp.ui.cliente.view.ClientActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import testsupport.TestData;

/** Job 28: browse the clients tab and open one client. */
@RunWith(RobolectricTestRunner.class)
public class ClientListFragmentTest {

    @Test
    public void tappedClientOpensWithItsRecord() throws Exception {
        StandIns servers = TestData.licensedDevice();
        // The setup seeds the data, and its servers are stopped before the screen opens, so
        // nothing here reaches them.
        servers.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_clientes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The seller's active clients, by name.
        ListView list = main.findViewById(R.id.cliente_lista);
        assertEquals(3, list.getAdapter().getCount());
        // Row position 1 is expected to hold client 1, as the next assertion checks through the
        // Intent's extra.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        // The default of 0 makes a missing extra fail the check instead of passing it.
        assertEquals(1L, open.getLongExtra("KEY_CLIENTE_ID", 0));

        // Building the activity from the captured Intent opens it just as the tap would have.
        ClientActivity client = Robolectric.buildActivity(ClientActivity.class, open).setup().get();
        assertEquals("Mercado Bom Preço Ltda", text(client, R.id.EditTextClientRazaoSocialNome));
        assertEquals("Rota de segunda", text(client, R.id.textViewRota));
        assertEquals("João Pereira", text(client, R.id.EditTextClientSocioNome));
        assertEquals("Distribuidora Alfa", text(client, R.id.EditTextClientRefNome));
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
