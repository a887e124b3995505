package com.lorrevio.erp.ui.mais.clientes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;
import testsupport.TestData;

/** Job 33: the client report for a filter picked from its dialog. */
@RunWith(RobolectricTestRunner.class)
public class ReportClientActivityTest {

    @Test
    public void listsTheClientsOfThePickedFilter() throws Exception {
        StandIns servers = TestData.licensedDevice();
        servers.stop();
        ReportClientActivity activity = Robolectric.buildActivity(ReportClientActivity.class).setup().get();

        activity.findViewById(R.id.client_filter).performClick();
        // "Clientes fora do foco": the seller's clients with FOCO off, by name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        assertEquals("Clientes fora do foco", ((TextView) activity.findViewById(R.id.client_filter)).getText().toString());
        ListView list = activity.findViewById(R.id.report_list);
        assertEquals("Auto Peças Central Ltda", ((TBCLI) list.getAdapter().getItem(0)).getRAZAOSOCIAL_NOME());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Código: 2", ((TextView) row.findViewById(R.id.cli_idcli)).getText().toString());
        // The report reads no phone or contact: their lines are not shown.
        assertEquals(View.GONE, row.findViewById(R.id.cli_fone1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.cli_contatocli).getVisibility());
    }
}
