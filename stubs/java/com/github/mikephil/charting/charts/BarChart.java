// Stand-in for MPAndroidChart's BarChart, v2 API (MPAndroidChart is not served): a plain View that
// draws the bars of its BarData, grouped by x index, with their values and a legend. Only the
// members the app calls; touch and zoom are not offered.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private BarData data;
    private String description = "Description";
    private String noDataText = "No chart data available.";

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    // This view handles no touch, pinch or double tap, so these switches have nothing to turn off.

    public void setTouchEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Unlike MPAndroidChart, this draws no y axis, grid lines or animation: only bars, values,
        // x labels, legend and description.
        float w = getWidth(), h = getHeight(), pad = 16 * density, legend = 24 * density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null || data.getDataSets().isEmpty()) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(noDataText, w / 2, h / 2, paint);
            return;
        }
        int groups = Math.max(1, data.getXVals().size());
        int sets = data.getDataSets().size();
        float max = 0f;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                max = Math.max(max, e.getVal());
            }
        }
        if (max <= 0f) {
            max = 1f;
        }
        float top = pad + 14 * density, bottom = h - pad - legend;
        float groupWidth = (w - 2 * pad) / groups;
        float barWidth = groupWidth / (sets + 1);
        paint.setColor(Color.GRAY);
        canvas.drawLine(pad, bottom, w - pad, bottom, paint);
        for (int s = 0; s < sets; s++) {
            IBarDataSet set = data.getDataSets().get(s);
            for (BarEntry e : set.getEntries()) {
                float left = pad + e.getXIndex() * groupWidth + barWidth / 2 + s * barWidth;
                // Negative sums are drawn with no height, where MPAndroidChart draws them below
                // zero; heights scale to the largest sum, so 5 against a max of 10 fills half the
                // plot.
                float barTop = bottom - (bottom - top) * Math.max(0f, e.getVal()) / max;
                paint.setColor(set.getColor());
                canvas.drawRect(left, barTop, left + barWidth, bottom, paint);
                paint.setColor(Color.BLACK);
                paint.setTextSize(set.getValueTextSize() * density);
                canvas.drawText(String.valueOf(e.getVal()), left + barWidth / 2, barTop - 4 * density, paint);
            }
            // Legend: a colour square and the label, one slot per data set
            float x = pad + s * (w - 2 * pad) / sets;
            paint.setColor(set.getColor());
            canvas.drawRect(x, h - pad - 10 * density, x + 10 * density, h - pad, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel(), x + 14 * density, h - pad, paint);
            paint.setTextAlign(Paint.Align.CENTER);
        }
        for (int g = 0; g < data.getXVals().size(); g++) {
            canvas.drawText(data.getXVals().get(g), pad + (g + 0.5f) * groupWidth, bottom + 14 * density, paint);
        }
        if (description != null && !description.isEmpty()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            // MPAndroidChart draws the description at the bottom right; here it goes at the top
            // right.
            canvas.drawText(description, w - pad, pad, paint);
        }
    }
}
