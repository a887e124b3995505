/*
 * Walks through the message screens opened from the Mais menu in a single sequence: the list, a
 * message opened from it, its deletion, writing a new one, the sent filter and finally a
 * SynchronizeService run. The screens share the database and the list activity.
 * ViewMessageActivity and NewMessageActivity are built from intents the list started, and the
 * result of the write screen goes back to the list with an intent peeked before it was consumed.
 * The final sync checks in the server's TBAVS rows that the new message and the deactivation of
 * message 1 arrived.
 */
package com.lorrevio.erp.ui.mais.mensagem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBAVS;
import com.lorrevio.erp.request.SynchronizeService;
import com.lorrevio.erp.ui.mais.MoreFragment;
import com.lorrevio.erp.ui.mais.MoreMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.dao.AvisoDao;
import standin.StandIns;
import testsupport.ServiceRun;
import testsupport.TestData;

/** Jobs 45 and 46: messages — list and filter, read and delete, write; the sync sends them. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void readDeleteAndWriteReachTheServerOnSync() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            MoreFragment more = MoreMenu.open();
            MessageListActivity list = MoreMenu.tap(more, R.id.btnMessages, MessageListActivity.class);
            ListView listView = list.findViewById(R.id.listView);
            // Received by Ana (user 11): messages 1 (unread, newest) and 2.
            assertEquals(2, listView.getAdapter().getCount());
            // The action bar counter shows the unread messages: 1 of the 2 listed.
            assertEquals("1", ((TextView) list.getSupportActionBar().getCustomView().findViewById(R.id.messageCountView)).getText().toString());

            // Read message 1, then delete it.
            listView.getAdapter().getView(0, null, listView).performClick();
            ViewMessageActivity view = MoreMenu.started(list, ViewMessageActivity.class);
            assertEquals("Meta de dezembro", ((TextView) view.findViewById(R.id.messageSubject)).getText().toString());
            shadowOf(view).clickMenuItem(R.id.action_delete);
            // Confirming the delete keeps message 1's row, marks it read and inactive, and
            // finishes the viewer.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TBAVS read = (TBAVS) AvisoDao.getInstance().queryForId(1L);
            assertTrue(read.isLIDO());
            assertFalse(read.isATIVO());
            assertTrue(view.isFinishing());

            // Write one: an empty subject is refused, then it is saved as a new local message.
            shadowOf(list).clickMenuItem(R.id.action_add);
            // peekNextStartedActivity leaves the intent queued, so started can still consume it;
            // the peeked intent is kept to answer with receiveResult later.
            Intent writeIntent = shadowOf(list).peekNextStartedActivity();
            NewMessageActivity write = MoreMenu.started(list, NewMessageActivity.class);
            // Saving with the subject still empty has to show the refusal.
            shadowOf(write).clickMenuItem(R.id.action_save);
            assertEquals("Informe o assunto!", message());
            ((EditText) write.findViewById(R.id.newMessageSubject)).setText("Entrega urgente");
            ((EditText) write.findViewById(R.id.newMessage)).setText("Cliente 2 pede entrega amanhã");
            shadowOf(write).clickMenuItem(R.id.action_save);
            assertEquals("Mensagem criada com sucesso!", message());
            // The new local message is read back by id -1, and its subject is stored upper-cased.
            TBAVS created = (TBAVS) AvisoDao.getInstance().queryForId(-1L);
            assertEquals("ENTREGA URGENTE", created.getASSUNTO());

            // Back in the list, the "sent" filter shows it.
            shadowOf(list).receiveResult(writeIntent, Activity.RESULT_OK, null);
            // RESULT_OK from the write screen updates the list; item 1 of the filter dialog is the
            // sent filter, which leaves only the new message.
            list.getSupportActionBar().getCustomView().findViewById(R.id.messageShowFilterView).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            assertEquals(1, listView.getAdapter().getCount());

            // ServiceRun.start returns the run's result, and its code field has to be 8001.
            assertEquals(8001, ServiceRun.start(SynchronizeService.class, new Intent()).code);
            boolean sent = false;
            for (JsonObject row : servers.erp.rows("TBAVS")) {
                // sent becomes true once any row has the new subject and sender user 11, so one
                // pass over the rows covers both checks.
                sent |= "ENTREGA URGENTE".equals(row.get("ASSUNTO").getAsString()) && row.get("USUIDENV").getAsLong() == 11;
                // Row 1 has to arrive inactive, which is how the delete reaches the server.
                if (row.get("AVISOID").getAsLong() == 1) {
                    assertFalse(row.get("ATIVO").getAsBoolean());
                }
            }
            assertTrue(sent);
        } finally {
            servers.stop();
        }
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
