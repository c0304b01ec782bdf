// Stand-in for the MagicIndicator library's LinePagerIndicator: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/** Takes the line's styling but draws nothing: the selected title shows by its color alone. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    public LinePagerIndicator(Context context) { super(context); }

    public void setMode(int mode) { }
    public void setRoundRadius(float r) { }
    public void setLineHeight(float h) { }
    public void setLineWidth(float w) { }
    public void setYOffset(float y) { }
    public void setStartInterpolator(Interpolator i) { }
    public void setEndInterpolator(Interpolator i) { }
    public void setColors(Integer... colors) { }
}
