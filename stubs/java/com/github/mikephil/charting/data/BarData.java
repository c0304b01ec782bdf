// Stand-in for the MPAndroidChart library's BarData: only the members this app calls.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet... dataSets) { super(Arrays.asList(dataSets)); }
}
