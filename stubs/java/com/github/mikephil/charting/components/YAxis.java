// Stand-in for the MPAndroidChart library's YAxis: only the members this app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean startAtZero;

    /** The values then rise from 0 even when all are above it. */
    public void setStartAtZero(boolean start) { startAtZero = start; }
    public boolean isStartAtZero() { return startAtZero; }
    public void setDrawZeroLine(boolean draw) { }
}
