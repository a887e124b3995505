/*
 * Opens three report screens in sequence from one Mais fragment through MoreMenu.tap, which clicks
 * a button and builds the activity from the recorded intent. The commission screen is checked as
 * soon as it is built. The stock and billing screens are first driven through date pickers with
 * pickDate, which needs the picker to be shown as a DialogFragment tagged tag_dialog_fragment. The
 * billing filter passes its range to the list screen only through the intent that MoreMenu.started
 * picks up after the confirm menu item.
 */
package com.lorrevio.erp.ui.mais;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.lorrevio.erp.R;
import com.lorrevio.erp.ui.mais.comissao.ComissionActivity;
import com.lorrevio.erp.ui.mais.estoque.EstoqueActivity;
import com.lorrevio.erp.ui.mais.faturamento.FaturamentoFilterActivity;
import com.lorrevio.erp.ui.mais.faturamento.FaturamentoListActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import testsupport.TestData;

/** Jobs 42, 43 and 39: commission statement, stock list by date, billing report. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Test
    public void commissionStockAndBillingShowTheLoadedData() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            MoreFragment more = MoreMenu.open();

            ComissionActivity comission = MoreMenu.tap(more, R.id.btnComissao, ComissionActivity.class);
            ExpandableListView months = comission.findViewById(R.id.list_comission);
            // One month with a blocked value (status 1), holding the items due in it.
            assertEquals(1, months.getExpandableListAdapter().getGroupCount());
            // Child count of group 0, the only month, is the number of items due in it.
            assertEquals(2, months.getExpandableListAdapter().getChildrenCount(0));

            EstoqueActivity estoque = MoreMenu.tap(more, R.id.btnProduto, EstoqueActivity.class);
            ListView stock = estoque.findViewById(R.id.stock_list);
            // The click on the date field shows the picker; pickDate then sets the day and
            // confirms it.
            estoque.findViewById(R.id.text_date).performClick();
            pickDate(estoque, 2026, Calendar.DECEMBER, 1);
            // The products updated that day, scrap left out.
            for (long end = System.currentTimeMillis() + 10000; stock.getAdapter().getCount() < 4 && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(4, stock.getAdapter().getCount());
            // The field shows the picked day as dd/MM/yyyy; Calendar months are zero-based, so
            // Calendar.DECEMBER is shown as 12.
            assertEquals("01/12/2026", ((TextView) estoque.findViewById(R.id.text_date)).getText().toString());

            FaturamentoFilterActivity filter = MoreMenu.tap(more, R.id.btnFaturamento, FaturamentoFilterActivity.class);
            filter.findViewById(R.id.faturamentoDataInicio).performClick();
            pickDate(filter, 2026, Calendar.NOVEMBER, 1);
            filter.findViewById(R.id.faturamentoDataFim).performClick();
            pickDate(filter, 2026, Calendar.NOVEMBER, 30);
            // The confirm action starts the list screen; started asserts its class and builds it
            // from that intent.
            shadowOf(filter).clickMenuItem(R.id.action_confirm);
            FaturamentoListActivity billing = MoreMenu.started(filter, FaturamentoListActivity.class);
            // Ana's orders billed in November, with their commission and net totals.
            assertEquals(2, ((ExpandableListView) billing.findViewById(R.id.faturamentoOrderList)).getExpandableListAdapter().getGroupCount());
            // Totals are shown with a comma decimal separator and a dot for thousands.
            assertEquals("38,48", ((TextView) billing.findViewById(R.id.faturamentoComissao)).getText().toString());
            assertEquals("1.179,90", ((TextView) billing.findViewById(R.id.faturamentoLiquido)).getText().toString());
        } finally {
            servers.stop();
        }
    }

    /**
     * The first idle lets the DialogFragment shown by the click attach so it can be found by tag.
     * updateDate plus the positive button fire the screen's date callback, and the second idle
     * runs what that callback posts. month is zero-based, as in Calendar.
     */
    private static void pickDate(AppCompatActivity screen, int year, int month, int day) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("tag_dialog_fragment");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
