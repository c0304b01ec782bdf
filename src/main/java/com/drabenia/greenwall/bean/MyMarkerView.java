/*
 * Fills a chart popup with two readings at the highlighted point. The constructor binds two text
 * views from the given layout. When the chart is a LineChart, refreshContent writes the first data
 * set's value as temperature in ℃ and the second's as humidity or water content in %, and then
 * lets the base class lay out the marker.
 */
package com.drabenia.greenwall.bean;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.drabenia.greenwall.R;

import java.util.List;

public class MyMarkerView extends MarkerView {

    private TextView tvContent;
    private TextView tvContent1;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
        tvContent1 = findViewById(R.id.tvContent1);

    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        Chart view = getChartView();

        if (view instanceof LineChart) { // 获取 chart


            LineData lineData = ((LineChart) view).getLineData();

            List<ILineDataSet> iLineDataSets = lineData.getDataSets();
            for (int i = 0; i < iLineDataSets.size(); i++) {
                LineDataSet iLineDataSet = (LineDataSet) iLineDataSets.get(i);
                // The entry's x is cut to an int and used as a list index in every set, so x must
                // equal the entry's position; for x = 3.0 the fourth value of each set is shown.
                float  value = iLineDataSet.getValues().get((int) e.getX()).getY();
                if (i == 0) {
                    tvContent.setText( "温度:" + value + "℃");
                } else if (i == 1) {
                    tvContent1.setText("湿度/含水率:" + value + "%");
                }
            }
        }
        super.refreshContent(e, highlight);
    }


    @Override
    public MPPointF getOffset() {
        // A y offset of minus the marker height, for example -80 for an 80-pixel marker, puts the
        // marker's bottom edge on the point and its left edge at the point's x.
        return new MPPointF(0, -getHeight());
    }

}
