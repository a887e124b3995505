/*
 * Registers a new client through EditClientActivity from start to finish. The test fills the form
 * and gets the street from a postcode lookup served by a local CepServer on port 8092. It then
 * confirms the address, picks four list values, adds references, a partner and a clerk, and saves.
 * The client takes id -1, and the asserts check its row, each child table under it and the lists
 * queued for sync. A second test saves an empty form and expects a refusal with nothing stored.
 * The static helpers type, pickItem and shownMessage are also used by EditClientActivityTest.
 */
package com.lorrevio.erp.ui.cliente.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.dao.ClerkAccountDao;
import app.dao.ClientPartnerDao;
import app.dao.ClientPaymentMethodDao;
import app.dao.ClientReferenceDao;
import app.dao.ClientSellerDao;
import app.dao.ClienteDao;
import standin.CepServer;
import standin.StandIns;
import testsupport.TestData;

/** Job 29: register a client, its address looked up by postcode. */
@RunWith(RobolectricTestRunner.class)
public class RegisterClientTest {

    @Test
    public void newClientIsSavedWithTheLookedUpAddress() throws Exception {
        StandIns servers = TestData.licensedDevice();
        // ViaCepClient reads viacep_base_url, http://127.0.0.1:8092/.
        CepServer ceps = new CepServer(8092, new File("stubs/server/data"));
        ceps.start();
        try {
            EditClientActivity activity = open();
            // Tapping the person-type field opens a list dialog, and pickItem then clicks its
            // second entry.
            activity.findViewById(R.id.tvTipPes).performClick();
            pickItem(1);
            type(activity, R.id.etCnpjCpf, "11444777000161");
            type(activity, R.id.etInscEstadualRg, "ISENTO");
            type(activity, R.id.etRazaoSocialNome, "Padaria Nova");
            type(activity, R.id.etFoneFixo1, "1133334444");
            type(activity, R.id.etContato, "Rita");

            EditText cep = activity.findViewById(R.id.etCep1);
            // The postcode is set while its field has focus, then focus moves to the number field.
            // That is the sequence this test uses to start the lookup.
            cep.requestFocus();
            cep.setText("01304001");
            activity.findViewById(R.id.etNumero1).requestFocus();
            TextView street = activity.findViewById(R.id.etLogradouro1);
            // The loop polls at most 2400 times at 25 ms each, about 60 seconds. It idles the
            // looper each time so a posted result is applied, and stops as soon as the street has
            // text.
            for (int i = 0; i < 2400 && street.getText().length() == 0; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Rua Augusta", street.getText().toString());
            type(activity, R.id.etNumero1, "700");
            // This click opens a confirm dialog, and its positive button accepts the looked-up
            // address.
            activity.findViewById(R.id.tv_save).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Each picker opens a list dialog, and the first entry is chosen for all four.
            for (int picker : new int[]{R.id.tvCanal, R.id.tvTipoFiscal, R.id.tvRota, R.id.tvAreaAtuacao}) {
                activity.findViewById(picker).performClick();
                pickItem(0);
            }
            // Two commercial references, a partner and a clerk without a bank account, entered
            // before the client exists.
            for (String reference : new String[]{"Atacado Sul", "Moinho Norte"}) {
                // Each pass fills the reference dialog fields and adds one entry, giving two
                // references.
                type(activity, R.id.txt_reference_dialog, reference);
                type(activity, R.id.txt_telefone_dialog, "1133335555");
                activity.findViewById(R.id.lay_btn_add_reference).performClick();
            }
            activity.findViewById(R.id.contactTypeInput).performClick();
            pickItem(0);
            // The CPF is typed with punctuation and is expected to be stored as digits only.
            type(activity, R.id.contactCpfField, "529.982.247-25");
            type(activity, R.id.contactNameField, "Rita Lopes");
            activity.findViewById(R.id.saveButton).performClick();
            type(activity, R.id.clerkNameField, "Lia Rocha");
            activity.findViewById(R.id.checkbox_mesmo_titular).performClick();
            activity.findViewById(R.id.salvarButton).performClick();
            // Only this final save creates the client, and it stores the entries added earlier
            // under it.
            shadowOf(activity).clickMenuItem(R.id.action_save);

            assertEquals("Cliente cadastrado com sucesso.", shownMessage());
            // This is the first client created on the device, so it takes id -1.
            TBCLI saved = ClienteDao.getInstance().queryForId(-1L);
            assertEquals("Padaria Nova", saved.getRAZAOSOCIAL_NOME());
            assertEquals("São Paulo", saved.getENDCIDADE2());
            assertEquals("SP", saved.getENDUF1());
            assertNotNull(ClientSellerDao.getInstance().findByClientAndSeller(-1L));
            // The payment method row is looked up by a string key built from client -1 and 1.
            assertNotNull(ClientPaymentMethodDao.getInstance().queryForId("-1/1"));
            // They are stored under the client and go out with it in the sync.
            assertEquals(2, ClientReferenceDao.getInstance().listByClient(-1L).size());
            // Both references are also listed as changed, so they go out with the client in the
            // sync.
            assertEquals(2, ClienteDao.getInstance().listRefComAlteradas().size());
            assertEquals("52998224725", ClientPartnerDao.getInstance().listByClient(-1L).get(0).getCPF());
            assertEquals(1, ClienteDao.getInstance().listSociosAlterados().size());
            assertEquals("Lia Rocha", ClerkAccountDao.getInstance().listActiveByClient(-1L).get(0).getBALNOME());
            assertEquals(1, ClerkAccountDao.getInstance().listChanged().size());
        } finally {
            ceps.stop();
            servers.stop();
        }
    }

    @Test
    public void emptyDocumentIsRefused() throws Exception {
        // Only local data is needed, so the servers are stopped at once.
        TestData.licensedDevice().stop();
        EditClientActivity activity = open();

        shadowOf(activity).clickMenuItem(R.id.action_save);

        assertEquals("Informe um CPF ou CNPJ!", shownMessage());
        // The refused save creates no row under id -1.
        assertNull(ClienteDao.getInstance().queryForId(-1L));
    }

    /**
     * Idling after setup lets the form's asynchronous loading finish before the test interacts
     * with it.
     */
    private static EditClientActivity open() {
        EditClientActivity activity = Robolectric.buildActivity(EditClientActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void type(EditClientActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks an entry in the most recent AlertDialog, so a list dialog must be open.
     */
    static void pickItem(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /**
     * Reads the message of the dialog shown last, so it must follow the action that opens it.
     */
    static String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
