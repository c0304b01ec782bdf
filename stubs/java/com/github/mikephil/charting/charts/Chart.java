// Stand-in for the MPAndroidChart library's Chart: keeps what the app sets and draws the entries plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Draws each set as bars (BarChart) or a dotted line (LineChart) in equal x slots, the first set's x
 * labels through the x axis formatter, and the marker at the highlight. A tap highlights the nearest
 * entry of the first set.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private MarkerView marker;
    private Highlight highlight;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = 0xFF000000;
    private boolean highlightPerTap = true;
    private float minX, maxX, minY, maxY, left, slot, bottom, unitY;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
    }

    public void setData(T data) { this.data = data; highlight = null; invalidate(); }
    public T getData() { return data; }
    /** Redraws from the sets' current entries. */
    public void notifyDataSetChanged() { invalidate(); }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public void setNoDataText(String text) { noDataText = text; }
    public void setNoDataTextColor(int color) { noDataTextColor = color; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public MarkerView getMarker() { return marker; }
    /** Styling and gestures this stand-in does not have. */
    public void setPinchZoom(boolean enabled) { }
    public void setScaleYEnabled(boolean enabled) { }
    public void setDoubleTapToZoomEnabled(boolean enabled) { }
    public void setHighlightPerDragEnabled(boolean enabled) { }
    public void setLogEnabled(boolean enabled) { }
    public void setDrawGridBackground(boolean enabled) { }
    public void setDrawBorders(boolean enabled) { }

    private DataSet<?> set(int i) { return data == null ? null : (DataSet<?>) data.getDataSetByIndex(i); }

    /** Highlights the entry of set dataSetIndex nearest to x and refreshes the marker with it; no entry clears the highlight. */
    public void highlightValue(float x, int dataSetIndex) {
        DataSet<?> s = set(dataSetIndex);
        Entry e = s == null ? null : s.getEntryForXValue(x);
        highlight = e == null ? null : new Highlight(e.getX(), e.getY(), dataSetIndex);
        // Unlike MPAndroidChart, which refreshes the marker each time it draws it, this stub
        // refreshes the marker only here, once per highlight.
        if (e != null && marker != null) marker.refreshContent(e, highlight);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!highlightPerTap || !scale()) return super.onTouchEvent(ev);
        // The highlight comes only on ACTION_UP and only from set 0; the library finds taps
        // through its gesture handling and searches every set.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) highlightValue((ev.getX() - left) / slot - 0.5f + minX, 0);
        return true;
    }

    private float px(Entry e) { return left + (e.getX() - minX + 0.5f) * slot; }
    private float py(float y) { return bottom - (y - minY) * unitY; }

    /** Fits all entries to the view; false when there are none. Bars and a start-at-zero axis include y = 0. */
    private boolean scale() {
        boolean zero = bars() || axisLeft.isStartAtZero(), any = false;
        minX = minY = zero ? 0 : Float.MAX_VALUE;
        maxX = maxY = zero ? 0 : -Float.MAX_VALUE;
        for (int i = 0; set(i) != null; i++) {
            for (Entry e : set(i).getValues()) {
                if (!any) minX = maxX = e.getX();
                any = true;
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        left = 8 * dp;
        slot = (getWidth() - 2 * left) / (maxX - minX + 1);
        bottom = getHeight() - 18 * dp;
        unitY = (bottom - 14 * dp) / Math.max(maxY - minY, 1e-6f);
        return any;
    }

    private boolean bars() { return this instanceof BarChart; }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * dp);
        paint.setStrokeWidth(2 * dp);
        if (!scale()) {
            paint.setColor(noDataTextColor);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        for (int i = 0; set(i) != null; i++) {
            DataSet<?> s = set(i);
            Entry prev = null;
            int k = 0;
            for (Entry e : s.getValues()) {
                float x = px(e), y = py(e.getY());
                paint.setColor(s.getColor(k++));
                if (bars()) canvas.drawRect(x - slot * 0.4f, Math.min(y, py(0)), x + slot * 0.4f, Math.max(y, py(0)), paint);
                else canvas.drawCircle(x, y, 3 * dp, paint);
                if (prev != null && !bars()) canvas.drawLine(px(prev), py(prev.getY()), x, y, paint);
                prev = e;
            }
        }
        paint.setColor(0xFF444444);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            for (Entry e : set(0).getValues()) {
                String label = xAxis.getValueFormatter() == null ? "" + Math.round(e.getX()) : xAxis.getValueFormatter().getFormattedValue(e.getX(), xAxis);
                canvas.drawText(label, px(e), getHeight() - 4 * dp, paint);
            }
        }
        if (highlight != null && marker != null) {
            MPPointF off = marker.getOffset();
            // The marker is drawn at the point plus its offset with no clamping, while the library
            // shifts it back inside the chart near the edges.
            canvas.translate(left + (highlight.getX() - minX + 0.5f) * slot + off.x, py(highlight.getY()) + off.y);
            marker.draw(canvas);
        }
    }
}
