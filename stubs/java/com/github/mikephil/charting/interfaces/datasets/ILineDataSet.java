// Stand-in for the MPAndroidChart library's ILineDataSet: the type LineData holds.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getValues();
    String getLabel();
}
