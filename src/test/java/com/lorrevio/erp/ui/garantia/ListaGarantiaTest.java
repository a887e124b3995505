/*
 * Lists the seller's warranty claims, opens the single one the loaded data holds, and checks that
 * editing and deleting it reach the database. The open helper goes through the list screen and
 * builds the claim screen from the intent the list started. The tests reuse GarantiaTest's dialog
 * helpers, and each test starts and stops its own servers.
 */
package com.lorrevio.erp.ui.garantia;

import static com.lorrevio.erp.ui.garantia.GarantiaTest.confirmDialog;
import static com.lorrevio.erp.ui.garantia.GarantiaTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBGAR;
import com.lorrevio.erp.enums.StatusGarantia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dao.WarrantyDao;
import app.dao.WarrantyItemDao;
import standin.StandIns;
import testsupport.TestData;

/** Jobs 48 and 49: list the warranty claims, open one and edit it; delete one. */
@RunWith(RobolectricTestRunner.class)
public class ListaGarantiaTest {

    /** Opens the list and taps the claim with the given id. */
    private static GarantiaActivity open(long garantiaId) {
        ListaGarantiaActivity lista = Robolectric.buildActivity(ListaGarantiaActivity.class).setup().get();
        ListView list = lista.findViewById(R.id.lista_garantia);
        // The seller's one claim from the full load.
        assertEquals(1, list.getCount());
        // The loop clicks every row whose id matches and does not stop at the first one. The
        // started intent is then checked to carry that id.
        for (int i = 0; i < list.getCount(); i++) {
            if (((TBGAR) list.getItemAtPosition(i)).getGARANTIAID() == garantiaId) {
                list.performItemClick(null, i, i);
            }
        }
        // If no row matched, nothing was started and the test fails here instead of opening a
        // different claim.
        Intent toGarantia = shadowOf(lista).getNextStartedActivity();
        assertEquals(garantiaId, toGarantia.getLongExtra("KEY_GARANTIA_ID", 0));
        // Built from the same intent, so the claim screen loads the claim whose id was just
        // checked.
        return Robolectric.buildActivity(GarantiaActivity.class, toGarantia).setup().get();
    }

    @Test
    public void opensAClaimAndSavesTheEdit() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            GarantiaActivity garantia = open(8001);
            assertEquals("Mercado Bom Preço Ltda",
                    ((TextView) garantia.findViewById(R.id.garantia_cliente_razao_social)).getText().toString());
            EditText observacao = garantia.findViewById(R.id.observacao_garantia);
            assertEquals("Bateria não segura carga", observacao.getText().toString());

            observacao.setText("Bateria trocada na loja");
            // Saving an existing claim waits for the confirmation below, after which the screen
            // finishes.
            shadowOf(garantia).clickMenuItem(R.id.save_garantia);
            confirmDialog();
            assertTrue(garantia.isFinishing());

            TBGAR saved = (TBGAR) WarrantyDao.getInstance().queryForId(8001L);
            assertEquals("Bateria trocada na loja", saved.getOBSERVACAO());
            // Saved again on the device, the synchronized claim is open until it is sent.
            assertEquals(StatusGarantia.ABERTO.getCode(), saved.getSTATUS());
            // The claim still has its one item after the edit is saved.
            assertEquals(1, WarrantyItemDao.getInstance().countByWarranty(8001));
        } finally {
            servers.stop();
        }
    }

    @Test
    public void deletesAClaimWithItsItems() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            GarantiaActivity garantia = open(8001);
            // Deleting asks first, and the message read after confirming is the claim-deleted
            // text.
            shadowOf(garantia).clickMenuItem(R.id.excluir_garantia);
            confirmDialog();
            assertEquals(garantia.getString(R.string.garantia_excluida), dialogMessage());

            // The claim row and every item row with its id are gone.
            assertNull(WarrantyDao.getInstance().queryForId(8001L));
            assertEquals(0, WarrantyItemDao.getInstance().countByWarranty(8001));
        } finally {
            servers.stop();
        }
    }
}
