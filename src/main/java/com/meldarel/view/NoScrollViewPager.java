package com.meldarel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The swipe-toggle ViewPager under the name MyOrdersActivity uses.
 */
public class NoScrollViewPager extends IsScrollViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true allows swiping between pages.
     */
    public void setScanScroll(boolean scanScroll) {
        setScrollble(scanScroll);
    }
}
