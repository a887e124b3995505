// Stand-in for Android-ViewPagerIndicator's IconPagerAdapter (viewpagerindicator is not served):
// a pager adapter that gives one icon per page to IconPageIndicator.
package com.viewpagerindicator;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
