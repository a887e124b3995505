// Stand-in for Android-ViewPagerIndicator's PageIndicator (viewpagerindicator is not served): only
// the members the app calls. IconPageIndicator is the view that implements it.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator {

    /** Binds the indicator to the pager, which must already have its adapter. */
    void setViewPager(ViewPager view);

    /** Moves the pager and the indicator to the page. */
    void setCurrentItem(int item);

    /** The listener that receives the pager's page events through the indicator. */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
