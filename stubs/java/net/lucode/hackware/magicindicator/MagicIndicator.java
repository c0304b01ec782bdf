// Stand-in for the MagicIndicator library's MagicIndicator: only the members this app calls.
package net.lucode.hackware.magicindicator;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/** Shows its navigator and tells it the selected page. */
public class MagicIndicator extends FrameLayout implements ViewPager.OnPageChangeListener {
    private IPagerNavigator navigator;

    public MagicIndicator(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setNavigator(IPagerNavigator navigator) {
        removeAllViews();
        this.navigator = navigator;
        addView((View) navigator, MATCH_PARENT, MATCH_PARENT);
        navigator.onAttachToMagicIndicator();
    }

    /**
     * Unlike the library, which passes scroll offsets to its navigator, this stub drops them, so
     * the navigator changes only on page selection.
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        if (navigator != null) navigator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) { }
}
