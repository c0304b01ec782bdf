// Stand-in for the MagicIndicator library's CommonNavigator: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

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

    public CommonNavigator(Context context) { super(context); }

    public void setAdjustMode(boolean adjust) { adjustMode = adjust; }
    public void setAdapter(CommonNavigatorAdapter adapter) { this.adapter = adapter; }

    /** The title at index, or null. */
    public IPagerTitleView getPagerTitleView(int index) { return (IPagerTitleView) strip.getChildAt(index); }

    @Override
    public void onAttachToMagicIndicator() {
        removeAllViews();
        strip = new LinearLayout(getContext());
        addView(strip, -1, -1);
        Context c = getContext();
        for (int i = 0; i < adapter.getCount(); i++) {
            strip.addView((View) adapter.getTitleView(c, i), adjustMode
                    ? new LinearLayout.LayoutParams(0, -1, adapter.getTitleWeight(c, i)) : new LinearLayout.LayoutParams(-2, -1));
        }
        IPagerIndicator indicator = adapter.getIndicator(c);
        if (indicator != null) addView((View) indicator, -1, -1);
        onPageSelected(current);
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        int n = strip == null ? 0 : strip.getChildCount();
        for (int i = 0; i < n; i++) {
            if (i == position) getPagerTitleView(i).onSelected(i, n);
            else getPagerTitleView(i).onDeselected(i, n);
        }
    }
}
