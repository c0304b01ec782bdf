// Stand-in for the MagicIndicator library's CommonNavigator: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** The adapter's titles in a row (weighted in adjust mode) under its indicator; they hear selected / deselected. */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private LinearLayout strip;
    private int current;

    /**
     * Until onAttachToMagicIndicator builds the strip, getPagerTitleView throws a
     * NullPointerException in this stub, where the library returns null.
     */
    public CommonNavigator(Context context) { super(context); }

    public void setAdjustMode(boolean adjust) { adjustMode = adjust; }
    public void setAdapter(CommonNavigatorAdapter adapter) { this.adapter = adapter; }

    /** The title at index, or null. */
    public IPagerTitleView getPagerTitleView(int index) { return (IPagerTitleView) strip.getChildAt(index); }

    @Override
    public void onAttachToMagicIndicator() {
        removeAllViews();
        strip = new LinearLayout(getContext());
        addView(strip, MATCH_PARENT, MATCH_PARENT);
        Context c = getContext();
        for (int i = 0; i < adapter.getCount(); i++) {
            strip.addView((View) adapter.getTitleView(c, i), adjustMode
                    ? new LinearLayout.LayoutParams(0, MATCH_PARENT, adapter.getTitleWeight(c, i)) : new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT));
        }
        IPagerIndicator indicator = adapter.getIndicator(c);
        if (indicator != null) addView((View) indicator, MATCH_PARENT, MATCH_PARENT);
        onPageSelected(current);
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        // Titles only ever hear onSelected and onDeselected here. The library's navigator also
        // sends onEnter and onLeave while a page scrolls, and it scrolls a title row that is wider
        // than the view.
        int n = strip == null ? 0 : strip.getChildCount();
        for (int i = 0; i < n; i++) {
            if (i == position) getPagerTitleView(i).onSelected(i, n);
            else getPagerTitleView(i).onDeselected(i, n);
        }
    }
}
