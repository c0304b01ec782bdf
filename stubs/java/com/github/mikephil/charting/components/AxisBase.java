// Stand-in for the MPAndroidChart library's AxisBase: only the members this app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {
    private IAxisValueFormatter valueFormatter;
    private boolean enabled = true, drawLabels = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }

    public void setValueFormatter(IAxisValueFormatter f) { valueFormatter = f; }
    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }
    public void setDrawLabels(boolean draw) { drawLabels = draw; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    /** Styling this stand-in does not draw: it labels every entry of the first set. */
    public void setLabelCount(int count) { }
    public void setLabelCount(int count, boolean force) { }
    public void setGranularity(float g) { }
    public void setDrawGridLines(boolean draw) { }
    public void setDrawAxisLine(boolean draw) { }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { }
}
