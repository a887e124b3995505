/*
 * Takes an expense report through its whole life from the More menu. A new report is refused
 * without an account, saved once an account and a value are set, listed after a result, edited,
 * and finally deleted. Under Robolectric, started screens are only queued, so the test keeps the
 * list's intent and hands the result back itself. message() reads the refusal text from the latest
 * dialog.
 */
package com.lorrevio.erp.ui.mais.rdv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBRDV;
import com.lorrevio.erp.ui.mais.MoreFragment;
import com.lorrevio.erp.ui.mais.MoreMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.dao.RdvDao;
import standin.StandIns;
import testsupport.TestData;

/** Job 44: expense reports — list, create, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class RdvTest {

    @Test
    public void expenseIsCreatedEditedAndDeleted() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            MoreFragment more = MoreMenu.open();
            RdvListActivity list = MoreMenu.tap(more, R.id.btnRdv, RdvListActivity.class);
            ListView rows = list.findViewById(R.id.listview);
            // The list starts with two reports; the new one must make it three.
            assertEquals(2, rows.getAdapter().getCount());

            // New: without an account it is refused; then saved with the next id, unsent.
            shadowOf(list).clickMenuItem(R.id.action_new);
            // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity. The
            // copy kept here is handed back to the list later with receiveResult.
            Intent newIntent = shadowOf(list).peekNextStartedActivity();
            RdvActivity rdv = MoreMenu.started(list, RdvActivity.class);
            // Saving before an account is chosen shows a dialog with the select-account message,
            // which message() reads.
            rdv.findViewById(R.id.button_save).performClick();
            assertEquals(rdv.getString(R.string.msg_select_plano_contas), message());
            rdv.findViewById(R.id.textview_plano_contas).performClick();
            // Item 0 of the accounts dialog picks the first account, which satisfies the account
            // check on the next save.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            ((EditText) rdv.findViewById(R.id.edittext_valor)).setText("3500");
            // The value field reads its digits as cents: typing 3500 stores 35.0, and the editor
            // later shows it as 35,00 with a comma decimal.
            rdv.findViewById(R.id.button_save).performClick();
            // The save is expected to use id 3, one past the two existing reports.
            TBRDV saved = RdvDao.getInstance().queryForId(3L);
            assertEquals(35.0, saved.getVALOR(), 0.001);
            assertFalse(saved.isENVIADO());

            // RESULT_OK is delivered to the list with the intent kept above, and idling the main
            // looper runs the queued work before the count is checked.
            shadowOf(list).receiveResult(newIntent, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, rows.getAdapter().getCount());

            // Edit the new one (listed first), then delete it.
            rows.performItemClick(null, 0, rows.getAdapter().getItemId(0));
            // Clicking row 0 opens the editor on the newest report. Its field shows 35,00, and
            // typing 4200 saves 42.0, again with two implied decimals.
            RdvActivity edit = MoreMenu.started(list, RdvActivity.class);
            EditText valor = edit.findViewById(R.id.edittext_valor);
            assertEquals("35,00", valor.getText().toString());
            valor.setText("4200");
            edit.findViewById(R.id.button_save).performClick();
            assertEquals(42.0, RdvDao.getInstance().queryForId(3L).getVALOR(), 0.001);

            // Deleting from the editor's menu removes the stored row, so queryForId returns null.
            shadowOf(edit).clickMenuItem(R.id.action_delete);
            assertNull(RdvDao.getInstance().queryForId(3L));
        } finally {
            servers.stop();
        }
    }

    /**
     * Reads the text of the latest dialog through android.R.id.message, the id the platform alert
     * layout gives its message view.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
