// Stand-in for the MPAndroidChart library's DataSet: the entries, label and colors of a line or bar set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet<E extends Entry> {
    protected List<E> values;
    private final String label;
    private List<Integer> colors = Collections.singletonList(0xFF8CEAFF);
    private IValueFormatter valueFormatter;

    public DataSet(List<E> values, String label) {
        this.values = values;
        this.label = label;
    }

    /** The list given, not a copy: the chart draws its current entries. */
    public List<E> getValues() { return values; }
    public void setValues(List<E> values) { this.values = values; }
    public int getEntryCount() { return values.size(); }
    public String getLabel() { return label; }

    /** The entry whose x is nearest to x, or null when there is none. */
    public E getEntryForXValue(float x) {
        E best = null;
        for (E e : values) if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) best = e;
        return best;
    }

    public void setColor(int color) { colors = Collections.singletonList(color); }
    public void setColors(List<Integer> colors) { this.colors = new ArrayList<>(colors); }
    public int getColor() { return getColor(0); }
    /** Colors repeat over the entries. */
    public int getColor(int index) { return colors.get(index % colors.size()); }
    public void setValueFormatter(IValueFormatter f) { valueFormatter = f; }
    public IValueFormatter getValueFormatter() { return valueFormatter; }
    /** Styling this stand-in does not use: it draws no value texts. */
    public void setDrawValues(boolean draw) { }
    public void setHighlightEnabled(boolean enabled) { }
    public void setValueTextSize(float sp) { }
}
