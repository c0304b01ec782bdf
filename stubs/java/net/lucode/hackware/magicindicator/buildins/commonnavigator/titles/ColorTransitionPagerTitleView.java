// Stand-in for the MagicIndicator library's ColorTransitionPagerTitleView: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/** A simple title: its color switches when the page is selected (no blending while scrolling). */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    public ColorTransitionPagerTitleView(Context context) { super(context); }
}
