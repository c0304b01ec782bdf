// Stand-in for the MagicIndicator library's ViewPagerHelper: only the members this app calls.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {
    /** Forwards the pager's page events to the indicator (once, however often bound), from its current page. */
    public static void bind(MagicIndicator indicator, ViewPager pager) {
        pager.removeOnPageChangeListener(indicator);
        pager.addOnPageChangeListener(indicator);
        indicator.onPageSelected(pager.getCurrentItem());
    }
}
