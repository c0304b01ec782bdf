// Stand-in for the MPAndroidChart library's XAxis: only the members this app calls.
package com.github.mikephil.charting.components;

/** Labels are drawn at the bottom wherever positioned. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) { this.position = position; }
    public XAxisPosition getPosition() { return position; }
    public void setAvoidFirstLastClipping(boolean avoid) { }
}
