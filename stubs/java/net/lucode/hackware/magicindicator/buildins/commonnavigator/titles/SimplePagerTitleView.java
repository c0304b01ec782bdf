// Stand-in for the MagicIndicator library's SimplePagerTitleView: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** Centred text in the normal color, or the selected color while its page is shown. */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor, selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int color) { normalColor = color; }
    public void setSelectedColor(int color) { selectedColor = color; }
    @Override public void onSelected(int index, int totalCount) { setTextColor(selectedColor); }
    @Override public void onDeselected(int index, int totalCount) { setTextColor(normalColor); }
    @Override public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) { }
    @Override public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) { }
}
