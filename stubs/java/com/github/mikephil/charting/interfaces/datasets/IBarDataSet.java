// Stand-in for MPAndroidChart's IBarDataSet (MPAndroidChart is not served): what BarChart needs to
// draw one data set's bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public interface IBarDataSet {

    List<BarEntry> getEntries();

    String getLabel();

    int getColor();

    float getValueTextSize();

    void setValueTextSize(float size);
}
