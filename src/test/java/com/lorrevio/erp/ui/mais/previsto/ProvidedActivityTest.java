/*
 * Opens the goals chart from the More menu and checks the bars for the default type. It then
 * changes the type through the chart-type dialog and checks the same chart again. assertBars reads
 * the first entry of each of the chart's three data sets, in the order planned, achieved,
 * projected.
 */
package com.lorrevio.erp.ui.mais.previsto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.lorrevio.erp.R;
import com.lorrevio.erp.ui.mais.MoreFragment;
import com.lorrevio.erp.ui.mais.MoreMenu;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;
import testsupport.TestData;

/** Job 41: goals, planned against achieved and projected, as bars. */
@RunWith(RobolectricTestRunner.class)
public class ProvidedActivityTest {

    @Test
    public void latestGoalIsChartedAndTheTypeCanBeChanged() throws Exception {
        StandIns servers = TestData.licensedDevice();
        try {
            MoreFragment more = MoreMenu.open();
            ProvidedActivity goals = MoreMenu.tap(more, R.id.btnPrevisto, ProvidedActivity.class);
            BarChart chart = goals.findViewById(R.id.chart);

            // 12/2026, billed: planned 35000, achieved 12000 in 30 days, projected 12000 / 30 * 21.
            assertBars(chart, 35000f, 12000f, 8400f);

            goals.findViewById(R.id.textview_chart_type).performClick();
            // Clicking the label opens a list dialog, and item 2 is the positive-clients type. The
            // chart's data is replaced in place, so the same chart reference is read again. The
            // projection follows the same ratio as before: 20 / 30 * 21 = 14.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            // Positive clients: 45 planned, 20 so far, 14 projected.
            assertBars(chart, 45f, 20f, 14f);
        } finally {
            servers.stop();
        }
    }

    /**
     * Each data set holds one bar, so entry 0 is the only value checked. The 0.01 tolerance
     * absorbs float rounding in results such as 12000 / 30 * 21. A chart without exactly three
     * data sets fails before any value is read.
     */
    private static void assertBars(BarChart chart, float orcado, float realizado, float projetado) {
        List<IBarDataSet> sets = chart.getData().getDataSets();
        assertEquals(3, sets.size());
        assertEquals(orcado, sets.get(0).getEntries().get(0).getVal(), 0.01f);
        assertEquals(realizado, sets.get(1).getEntries().get(0).getVal(), 0.01f);
        assertEquals(projetado, sets.get(2).getEntries().get(0).getVal(), 0.01f);
    }
}
