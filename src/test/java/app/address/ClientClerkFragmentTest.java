/*
 * Drives EditClientActivity under Robolectric through three cases: adding two clerks to client 1,
 * trying to delete a clerk that an unsent order names, and adding on client 3 a bank account
 * already held by a clerk of client 1. Each check reads the newest dialog's message, so the checks
 * must follow the order of the clicks.
 */
package app.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLIBAL;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBPEDBAL;
import com.lorrevio.erp.ui.cliente.edit.EditClientActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.dao.BalconistaOrderItemDao;
import app.dao.ClerkAccountDao;
import app.dao.TBPEDDao;
import testsupport.TestData;

/** Job 31: add a clerk with a bank account to a client; the two guards of the clerk page. */
@RunWith(RobolectricTestRunner.class)
public class ClientClerkFragmentTest {

    @Test
    public void clerkWithAccountIsStored() throws Exception {
        // The licensed-device setup seeds the data and its servers are stopped at once, because
        // this test needs only the stored rows.
        TestData.licensedDevice().stop();
        // An unsent order names the client's clerk Marcos Dias (NUMITEM 1).
        TBPED order = new TBPED();
        order.setPEDIDOID(900);
        order.setCLIENTEID(1);
        order.setENVIADO(false);
        // The order is saved unsent, with an item for client 1 at NUMITEM 1, and the deletion
        // attempt below relies on it.
        TBPEDDao.getInstance().create(order);
        TBPEDBAL named = new TBPEDBAL();
        named.setPEDIDOID(900);
        named.setCLIENTEID(1);
        named.setNUMITEM(1);
        BalconistaOrderItemDao.getInstance().create(named);
        EditClientActivity activity = Robolectric.buildActivity(EditClientActivity.class,
                new Intent().putExtra("KEY_CLIENTE_ID", 1L)).setup().get();
        // Lets the posted work finish so the clerk cards are drawn; the single card is the clerk
        // already stored for client 1.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout cards = activity.findViewById(R.id.clerksContainer);
        assertEquals(1, cards.getChildCount());

        // A clerk without a bank account, then one with an account next to it.
        type(activity, R.id.clerkNameField, "Lia Rocha");
        // The first clerk is saved with only a name and the mesmo_titular checkbox clicked, with
        // no bank fields filled.
        activity.findViewById(R.id.checkbox_mesmo_titular).performClick();
        activity.findViewById(R.id.salvarButton).performClick();
        type(activity, R.id.clerkNameField, "Pedro Lima");
        type(activity, R.id.holderNameField, "Pedro Lima");
        activity.findViewById(R.id.bankInput).performClick();
        // Picks the second entry of the bank list dialog; the bank code asserted below is the one
        // that entry stores.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        type(activity, R.id.agencyField, "0001");
        type(activity, R.id.accountField, "9876");
        activity.findViewById(R.id.salvarButton).performClick();

        assertEquals("Balconista adicionado com sucesso!", shownMessage());
        assertEquals(3, cards.getChildCount());
        // The second clerk added on the device is the one stored under NUMITEM -2.
        TBCLIBAL clerk = (TBCLIBAL) ClerkAccountDao.getInstance().queryBuilder().where().eq("NUMITEM", -2L).queryForFirst();
        assertEquals("Pedro Lima", clerk.getBALNOME());
        assertEquals("237", clerk.getTITCODBANCO());
        assertEquals("9876", clerk.getTITCONTA());

        // The clerk named in the unsent order stays.
        cards.getChildAt(0).findViewById(R.id.clerkTitle).performClick();
        // Confirms the deletion in the dialog; the idle lets the refusal message appear.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Não foi possível excluir o balconista.", shownMessage());
        // Still three cards, so the clerk named in the order was kept.
        assertEquals(3, cards.getChildCount());

        // On another client, the account of client 1's clerk is refused.
        activity = Robolectric.buildActivity(EditClientActivity.class,
                new Intent().putExtra("KEY_CLIENTE_ID", 3L)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, R.id.clerkNameField, "Rui Costa");
        type(activity, R.id.holderNameField, "Rui Costa");
        activity.findViewById(R.id.bankInput).performClick();
        // Bank entry 0 with this agency and account matches the account seeded for client 1's
        // clerk, so the save is refused with a message naming that clerk and client.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        type(activity, R.id.agencyField, "1234");
        type(activity, R.id.accountField, "12345");
        activity.findViewById(R.id.salvarButton).performClick();
        assertEquals("Conta já cadastrada para o Balconista: Marcos Dias do cliente Mercado Bom Preço Ltda-1", shownMessage());
    }

    private static void type(EditClientActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the message view of the last dialog shown, whichever kind of dialog it is.
     */
    private static String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
