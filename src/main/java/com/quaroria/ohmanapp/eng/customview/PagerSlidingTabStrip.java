package com.quaroria.ohmanapp.eng.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab strip over a ViewPager: the astuetz PagerSlidingTabStrip library view under the app's own
 * name. Tabs are TextViews, or ImageButtons when the pager's adapter is an IconTabProvider.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    /**
     * Extends the library's interface, so the library sees adapters implementing this one as icon
     * adapters.
     */
    public interface IconTabProvider extends com.astuetz.PagerSlidingTabStrip.IconTabProvider {
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
