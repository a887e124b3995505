/*
 * Opens the profile screen through the More menu on a device prepared by TestData.licensedDevice
 * and checks five labels against that user's data. The servers are stopped in finally, so a failed
 * assertion does not leave them running.
 */
package com.lorrevio.erp.ui.mais.perfil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.ui.mais.MoreFragment;
import com.lorrevio.erp.ui.mais.MoreMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import testsupport.TestData;

/** Job 6: the profile, from the More menu (Ana works with occurrences, which take the tab). */
@RunWith(RobolectricTestRunner.class)
public class PerfilTest {

    @Test
    public void profileShowsTheSeller() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            MoreFragment more = MoreMenu.open();
            PerfilActivity perfil = MoreMenu.tap(more, R.id.btnOcorrencia, PerfilActivity.class);
            // Runs pending main-looper work so the labels are filled before they are read;
            // anything queued on the looper would otherwise not have run yet.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("Ana Souza", text(perfil, R.id.perfilNome));
            assertEquals("101", text(perfil, R.id.perfilCodigo));
            assertEquals("ana", text(perfil, R.id.perfilLogin));
            assertEquals("1", text(perfil, R.id.perfilPda));
            assertEquals("1.0", text(perfil, R.id.perfilVersao));
        } finally {
            servers.stop();
        }
    }

    /**
     * Reads a label's current text as a String. The cast expects each id passed to be a TextView;
     * any other view fails the test with a ClassCastException.
     */
    private static String text(PerfilActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
