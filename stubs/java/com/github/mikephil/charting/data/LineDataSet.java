// Stand-in for the MPAndroidChart library's LineDataSet: only the members this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public LineDataSet(List<Entry> values, String label) { super(values, label); }

    /** Styling: this stand-in draws every line 2dp wide with 3dp dots in the set's color. */
    public void setCircleColor(int color) { }
    public void setLineWidth(float dp) { }
    public void setCircleRadius(float dp) { }
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) { }
    public void setHighlightLineWidth(float dp) { }
    public void setHighLightColor(int color) { }
    public void setDrawFilled(boolean filled) { }
}
