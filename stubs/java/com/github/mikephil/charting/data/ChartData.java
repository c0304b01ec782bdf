// Stand-in for the MPAndroidChart library's ChartData: the data sets a chart shows.
package com.github.mikephil.charting.data;

import java.util.List;

public class ChartData<S> {
    protected List<S> dataSets;

    public ChartData(List<S> dataSets) { this.dataSets = dataSets; }

    public List<S> getDataSets() { return dataSets; }
    public int getDataSetCount() { return dataSets.size(); }

    /** The set at index, or null. */
    public S getDataSetByIndex(int index) { return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null; }

    /** Nothing is cached: the chart reads the sets when it draws. */
    public void notifyDataChanged() { }
}
