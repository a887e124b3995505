// Stand-in for MPAndroidChart's BarEntry, v2 API (MPAndroidChart is not served): a (stacked) value
// at an x index.
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float[] vals;
    private final int xIndex;

    public BarEntry(float[] vals, int xIndex) {
        this.vals = vals;
        this.xIndex = xIndex;
    }

    /** The sum of the stacked values. */
    public float getVal() {
        float sum = 0f;
        for (float v : vals) {
            sum += v;
        }
        return sum;
    }

    public int getXIndex() {
        return xIndex;
    }
}
