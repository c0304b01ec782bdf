// Stand-in for the MPAndroidChart library's Highlight: only the members this app calls.
package com.github.mikephil.charting.highlight;

/** The highlighted point: its x, y and data set. */
public class Highlight {
    private final float x, y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public int getDataSetIndex() { return dataSetIndex; }
}
