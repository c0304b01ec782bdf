// Stand-in for the MPAndroidChart library's Legend: only the members this app calls.
package com.github.mikephil.charting.components;

/** This stand-in draws no legend. */
public class Legend {
    public enum LegendPosition { RIGHT_OF_CHART, RIGHT_OF_CHART_INSIDE, BELOW_CHART_LEFT }

    public enum LegendForm { NONE, SQUARE, CIRCLE, LINE }

    public void setTextSize(float sp) { }
    public void setPosition(LegendPosition position) { }
    public void setForm(LegendForm form) { }
    public void setFormSize(float dp) { }
    public void setFormLineWidth(float dp) { }
    public void setWordWrapEnabled(boolean wrap) { }
}
