/*
 * Opens EditClientActivity for client 1 and checks how saves are recorded. Each changed field
 * becomes a change row in ClientFieldChangeDao and is also written to the client row. Field
 * requests stored as TBCLIALTCAM rows with ATUALIZAR set block the save until every requested
 * field has been changed. Both tests need only the local data prepared by licensedDevice, so its
 * servers are stopped at once. Both also idle the main looper after setup so the form is filled
 * before any field is typed.
 */
package com.lorrevio.erp.ui.cliente.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ERPMTSPDACLIENTESALTCAMPOS;
import com.lorrevio.erp.db.model.TBCLIALTCAM;
import com.lorrevio.erp.enums.CamposClienteEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dao.ClientFieldChangeDao;
import app.dao.ClienteDao;
import testsupport.TestData;

/** Job 30: edit a client; the changed field is kept as a TBCLIALTCAM row for the sync. */
@RunWith(RobolectricTestRunner.class)
public class EditClientActivityTest {

    @Test
    public void changedFieldIsRecordedForTheSync() throws Exception {
        TestData.licensedDevice().stop();
        EditClientActivity activity = Robolectric.buildActivity(EditClientActivity.class,
                new Intent().putExtra("KEY_CLIENTE_ID", 1L)).setup().get();
        // Idling lets client 1's data reach the form before fields are overwritten.
        shadowOf(Looper.getMainLooper()).idle();

        // A company, its CNPJ kept as digits.
        assertEquals("Pessoa jurídica", ((TextView) activity.findViewById(R.id.tvTipPes)).getText().toString());
        RegisterClientTest.type(activity, R.id.etContato, "Carla");
        RegisterClientTest.type(activity, R.id.etInscEstadualRg, "ISENTO");
        shadowOf(activity).clickMenuItem(R.id.action_save);

        assertEquals("Cliente alterado com sucesso.", RegisterClientTest.shownMessage());
        // CONTATO was changed, so a change row holds the new value "Carla".
        assertEquals("Carla", ClientFieldChangeDao.getInstance().findByClientAndField(1, CamposClienteEnum.CONTATO.getCodigo()).getINFNOVA());
        assertEquals("ISENTO", ClienteDao.getInstance().queryForId(1L).getINSCESTADUAL_RG());
        // The document field was left as loaded, so no change row exists for it.
        assertNull(ClientFieldChangeDao.getInstance().findByClientAndField(1, CamposClienteEnum.CNPJ_CPF.getCodigo()));
        // The loop counts sync rows carrying either new value. A count of 2 means both edits are
        // queued to go out.
        int sent = 0;
        for (Object row : ClienteDao.getInstance().listCamposAlterados()) {
            String value = ((ERPMTSPDACLIENTESALTCAMPOS) row).getINFNOVA();
            sent += "Carla".equals(value) || "ISENTO".equals(value) ? 1 : 0;
        }
        assertEquals(2, sent);
    }

    @Test
    public void aSaveStoppedByAnUnchangedRequestedFieldKeepsTheRequests() throws Exception {
        TestData.licensedDevice().stop();
        // The office asks for the contact and the e-mail; only the contact is changed at first.
        for (CamposClienteEnum campo : new CamposClienteEnum[]{CamposClienteEnum.CONTATO, CamposClienteEnum.EMAIL}) {
            // Each request row names client 1 and a field code with ATUALIZAR set, which makes it
            // pending until that field changes.
            TBCLIALTCAM pedido = new TBCLIALTCAM();
            pedido.setCLIENTEIDID(1);
            pedido.setCODCAMPO(campo.getCodigo());
            pedido.setATUALIZAR(true);
            ClientFieldChangeDao.getInstance().create(pedido);
        }
        EditClientActivity activity = Robolectric.buildActivity(EditClientActivity.class,
                new Intent().putExtra("KEY_CLIENTE_ID", 1L)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RegisterClientTest.type(activity, R.id.etContato, "Carla");
        shadowOf(activity).clickMenuItem(R.id.action_save);

        // The e-mail is still unchanged, so the save is refused. Both requests stay pending, and
        // the contact's typed value is not recorded yet.
        assertEquals("Nenhuma alteração foi feita no cliente.", RegisterClientTest.shownMessage());
        assertEquals(2, ClientFieldChangeDao.getInstance().findPendingFieldCodes(1).size());
        assertNull(ClientFieldChangeDao.getInstance().findByClientAndField(1, CamposClienteEnum.CONTATO.getCodigo()).getINFNOVA());

        // Once the e-mail is changed too, every requested field differs, so this second save is
        // accepted.
        RegisterClientTest.type(activity, R.id.etEmail, "carla@padaria.com.br");
        shadowOf(activity).clickMenuItem(R.id.action_save);

        assertEquals("Cliente alterado com sucesso.", RegisterClientTest.shownMessage());
        // Both requests are cleared, and the contact is now both recorded as a change and written
        // to the client row.
        assertEquals(0, ClientFieldChangeDao.getInstance().findPendingFieldCodes(1).size());
        assertEquals("Carla", ClientFieldChangeDao.getInstance().findByClientAndField(1, CamposClienteEnum.CONTATO.getCodigo()).getINFNOVA());
        assertEquals("Carla", ClienteDao.getInstance().queryForId(1L).getCONTATO());
    }
}
