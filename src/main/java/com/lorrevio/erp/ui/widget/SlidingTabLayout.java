/*
 * Builds one equal-width TextView per page title of the ViewPager's adapter. A tap on a tab
 * switches the page, and each page change recolours the tabs and redraws the underline under the
 * tab at the pager's current item. updateTabs and onDraw both read the colorizer for each tab, so
 * setCustomTabColorizer has to run before setViewPager.
 */
package com.lorrevio.erp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.FormatUtils;

/**
 * Tab strip for a ViewPager: one tab per page title, a tap selects the page, and the selected tab
 * is underlined. Tab texts and the underline take their colours from the tab colorizer.
 */
public class SlidingTabLayout extends LinearLayout {

    private final Paint indicatorPaint = new Paint();
    private TabColorizer tabColorizer;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; turning that off lets onDraw paint the underline.
        setWillNotDraw(false);
    }

    /**
     * Tabs always share the width evenly, as the agenda asks.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        updateTabs();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Old tabs are dropped, so calling this again rebuilds the strip from the new adapter's
        // titles.
        removeAllViews();
        final PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            tab.setPadding(FormatUtils.dpToPx(16), FormatUtils.dpToPx(12), FormatUtils.dpToPx(16), FormatUtils.dpToPx(12));
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // Width 0 with weight 1 splits the strip evenly: with four pages each tab gets a
            // quarter of the width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        updateTabs();
    }

    private int getTabColor(int position) {
        // The same per-position colour is used for the tab text and for the underline, and it
        // needs a colorizer to be set.
        return tabColorizer.getIndicatorColor(position);
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getTabColor(i));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a pager is attached, or when the current item has no tab, as
        // with an adapter whose count grew after setViewPager.
        if (viewPager == null || viewPager.getCurrentItem() >= getChildCount()) {
            return;
        }
        final View selected = getChildAt(viewPager.getCurrentItem());
        indicatorPaint.setColor(getTabColor(viewPager.getCurrentItem()));
        // The underline is 3dp tall, runs from the selected tab's left edge to its right edge and
        // sits at the bottom of the strip.
        canvas.drawRect(selected.getLeft(), getHeight() - FormatUtils.dpToPx(3), selected.getRight(), getHeight(), indicatorPaint);
    }

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }
}
