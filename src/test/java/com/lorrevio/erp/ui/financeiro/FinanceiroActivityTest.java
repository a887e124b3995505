/*
 * Records a receipt against one receivable and checks that it reaches the ERP server. The test
 * first lets the seller and payment method 1 receive on the route, then opens the receivables
 * screen from the more menu and types an amount into the edit dialog of receivable 7002. It checks
 * the stored TBFIN_REC row, then runs the synchronize service and checks the rows the server
 * received. The servers come from TestData.licensedDevice() and are stopped in the finally block,
 * so a failed assertion does not leave them running.
 */
package com.lorrevio.erp.ui.financeiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBFIN_REC;
import com.lorrevio.erp.request.SynchronizeService;
import com.lorrevio.erp.ui.mais.MoreFragment;
import com.lorrevio.erp.ui.mais.MoreMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dao.FinancialReceiptDao;
import app.dao.PaymentMethodDao;
import app.dao.SellerDao;
import standin.StandIns;
import testsupport.ServiceRun;
import testsupport.TestData;

/** Job 40: receivables, and a receipt recorded on the route that the sync sends. */
@RunWith(RobolectricTestRunner.class)
public class FinanceiroActivityTest {

    @Test
    public void receiptRecordedOnAReceivableReachesTheServer() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            // A seller who receives on the route, in cash ("À vista", a method of client 2).
            SellerDao.getInstance().updateBuilder().updateColumnValue("RECEBEROTA", true).update();
            UpdateBuilder cash = PaymentMethodDao.getInstance().updateBuilder();
            cash.updateColumnValue("RECEBEROTA", true).where().eq("CODFORMAPAG", 1L);
            cash.update();
            App.reloadSeller();

            MoreFragment more = MoreMenu.open();
            FinanceiroActivity screen = MoreMenu.tap(more, R.id.btnFinanceiro, FinanceiroActivity.class);
            ExpandableListView list = screen.findViewById(R.id.list_financeiro);
            ReceivableAdapter adapter = (ReceivableAdapter) list.getExpandableListAdapter();
            // There are three receivables. The loop finds receivable 7002 by its FINANCEIROID
            // rather than relying on its position in the list.
            assertEquals(3, adapter.getGroupCount());
            int group = 0;
            while (adapter.getGroup(group).getFINANCEIROID() != 7002) {
                group++;
            }

            // Builds a fresh group view through the adapter and clicks its edit button, which
            // opens the receipt dialog read on the next line.
            adapter.getGroupView(group, true, null, list).findViewById(R.id.finEditar).performClick();
            AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) form.findViewById(R.id.recebimentoValor)).setText("15050");
            form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper lets the work posted by the positive button finish before the
            // database is queried.
            shadowOf(Looper.getMainLooper()).idle();

            // Looks the receipt up by its string key, which begins with the receivable id 7002.
            TBFIN_REC receipt = (TBFIN_REC) FinancialReceiptDao.getInstance().queryForId("7002/1/1");
            assertEquals(150.5, receipt.getVALOR(), 0.001);
            assertEquals(1, receipt.getCODFORMAPAGREAL());
            // The receipt is still unsent, so the synchronize run has it to send, and the
            // receivable now shows it as its one child row.
            assertFalse(receipt.isENVIADO());
            assertEquals(1, adapter.getChildrenCount(group));

            // Runs the synchronize service to completion with an empty intent and checks its
            // result code before the server's rows are read.
            assertEquals(8001, ServiceRun.start(SynchronizeService.class, new Intent()).code);
            boolean received = false;
            for (JsonObject row : servers.erp.rows("TBFIN_REC")) {
                // The OR runs over every TBFIN_REC row the server holds. The check passes if any
                // row matches both id 7002 and exactly 150.5.
                received |= row.get("FINANCEIROID").getAsLong() == 7002 && row.get("VALOR").getAsDouble() == 150.5;
            }
            assertTrue(received);
        } finally {
            servers.stop();
        }
    }
}
