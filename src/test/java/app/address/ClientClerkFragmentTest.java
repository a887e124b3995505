package app.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLIBAL;
import com.lorrevio.erp.ui.cliente.edit.EditClientActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.dao.ClerkAccountDao;
import testsupport.TestData;

/** Job 31: add a clerk with a bank account to a client. */
@RunWith(RobolectricTestRunner.class)
public class ClientClerkFragmentTest {

    @Test
    public void clerkWithAccountIsStored() throws Exception {
        TestData.licensedDevice().stop();
        EditClientActivity activity = Robolectric.buildActivity(EditClientActivity.class,
                new Intent().putExtra("KEY_CLIENTE_ID", 1L)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout cards = activity.findViewById(R.id.clerksContainer);
        assertEquals(1, cards.getChildCount());

        type(activity, R.id.clerkNameField, "Pedro Lima");
        type(activity, R.id.holderNameField, "Pedro Lima");
        activity.findViewById(R.id.bankInput).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        type(activity, R.id.agencyField, "0001");
        type(activity, R.id.accountField, "9876");
        activity.findViewById(R.id.salvarButton).performClick();

        assertEquals("Balconista adicionado com sucesso!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(2, cards.getChildCount());
        TBCLIBAL clerk = (TBCLIBAL) ClerkAccountDao.getInstance().queryBuilder().where().eq("NUMITEM", -1L).queryForFirst();
        assertEquals("Pedro Lima", clerk.getBALNOME());
        assertEquals("237", clerk.getTITCODBANCO());
        assertEquals("9876", clerk.getTITCONTA());
    }

    private static void type(EditClientActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
