/*
 * Exercises MainActivity on a licensed device with READ_MEDIA_IMAGES granted. A serial unknown to
 * the server is refused with a dialog and a logout. Each bottom tab swaps in its own fragment, and
 * a seller without occurrences gets the profile tab in place of the occurrences one. Back asks
 * before finishing. The main looper is idled after clicks, so posted work such as fragment
 * transactions and dialog handlers has run before the asserts.
 */
package com.lorrevio.erp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPRM;
import com.lorrevio.erp.ui.login.LoginActivity;
import com.lorrevio.erp.ui.mais.MoreFragment;
import com.lorrevio.erp.ui.ocorrencia.OcorrenciasActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import agenda.ui.TabsFragment;
import app.dao.ParametroDao;
import app.dao.SellerDao;
import app.pricing.AppPrefs;
import clientlist.ClientListFragment;
import perfil.PerfilFragment;
import standin.StandIns;
import testsupport.TestData;

/** Jobs 3, 5 and 6: the session check, the tabs, the exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandIns servers;

    @Before
    public void licensedDevice() throws Exception {
        servers = TestData.licensedDevice();
        // Granted on the application before any activity is built, so every screen started in
        // these tests already holds it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void foreignSerialIsRefusedAndLogsOut() throws Exception {
        // Only the stored parameter row changes; the server's records stay as the licensed setup
        // left them.
        TBPRM parametro = App.getParametro();
        parametro.setSERIAL("SRV-FOREIGN-0001");
        ParametroDao.getInstance().update(parametro);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.device_not_authorized), shadowOf(dialog).getMessage().toString());
        // While the device is refused, the tabs are not there, so tab_pedido is not in the view
        // tree.
        assertNull(main.findViewById(R.id.tab_pedido));

        // Confirming the dialog logs out, starts LoginActivity and finishes the main screen.
        // Idling lets the click's work run before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPrefs.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The licensed seller gets the occurrences tab, so the profile tab is hidden. The last tab
        // test shows the reverse.
        assertEquals(View.GONE, main.findViewById(R.id.tab_perfil).getVisibility());

        assertTabShows(main, R.id.tab_agenda, TabsFragment.class);
        assertTabShows(main, R.id.tab_clientes, ClientListFragment.class);
        assertTabShows(main, R.id.tab_mais, MoreFragment.class);
        assertTabShows(main, R.id.tab_pedido, OrderFragment.class);

        // The occurrences tab starts a separate activity rather than swapping a fragment.
        main.findViewById(R.id.tab_ocorrencia).performClick();
        assertEquals(OcorrenciasActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sellerWithoutOccurrencesHasTheProfileTab() throws Exception {
        // The builder has no where clause, so every seller row gets TEM_OCORRENCIA false.
        UpdateBuilder<?, ?> seller = SellerDao.getInstance().updateBuilder();
        seller.updateColumnValue("TEM_OCORRENCIA", false);
        seller.update();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.tab_ocorrencia).getVisibility());
        assertTabShows(main, R.id.tab_perfil, PerfilFragment.class);
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back only shows the confirmation; the activity keeps running until its positive button
        // is clicked.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.confirm_exit), shadowOf(dialog).getMessage().toString());
        assertFalse(main.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    /**
     * The tab must end up selected, and the fragment in main_fragment_container must be exactly
     * the given class; a subclass fails the equality. The idle in between lets the fragment
     * transaction commit.
     */
    private static void assertTabShows(MainActivity main, int tab, Class<?> screen) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(tab).isSelected());
        assertEquals(screen, main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getClass());
    }
}
