// Stand-in for the AndroidPicker library's DatePicker: only the members this app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.Calendar;

/** Year, month and day wheels within the range; month and day are 1-based, given as two-digit strings. */
public class DatePicker extends WheelDialog {
    private int[] start = {2000, 1, 1}, end = {2100, 12, 31}, sel;
    private boolean resetWhileWheel = true;
    private OnYearMonthDayPickListener pickListener;
    private OnWheelListener wheelListener;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar c = Calendar.getInstance();
        sel = new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    public void setRangeStart(int year, int month, int day) { start = new int[]{year, month, day}; }
    public void setRangeEnd(int year, int month, int day) { end = new int[]{year, month, day}; }
    public void setSelectedItem(int year, int month, int day) { sel = new int[]{year, month, day}; }
    public void setResetWhileWheel(boolean reset) { resetWhileWheel = reset; }
    public void setOnDatePickListener(OnYearMonthDayPickListener l) { pickListener = l; }
    public void setOnWheelListener(OnWheelListener l) { wheelListener = l; }
    public String getSelectedYear() { return String.valueOf(read()[0]); }
    public String getSelectedMonth() { return pad(read()[1]); }
    public String getSelectedDay() { return pad(read()[2]); }

    /** The date on the wheels (or selected, before show), clamped into the range and the month. */
    private int[] read() {
        int[] d = wheels == null ? sel.clone() : new int[]{wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue()};
        for (int f = 0; f < 3; f++) d[f] = clamp(d[f], min(f, d), max(f, d));
        return d;
    }

    /** Least value of field f (0 year, 1 month, 2 day) given the fields before it. */
    private int min(int f, int[] d) {
        return f == 0 || d[0] == start[0] && (f == 1 || d[1] == start[1]) ? start[f] : 1;
    }

    private int max(int f, int[] d) {
        if (f == 0) return end[0];
        Calendar c = Calendar.getInstance();
        c.set(d[0], d[1] - 1, 1);
        int last = f == 1 ? 12 : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        return d[0] == end[0] && (f == 1 || d[1] == end[1]) ? Math.min(end[f], last) : last;
    }

    @Override
    protected NumberPicker[] createWheels() {
        int[] d = read();
        wheels = new NumberPicker[]{wheel(start[0], end[0], d[0]), new NumberPicker(activity), new NumberPicker(activity)};
        sync(d);
        for (int i = 0; i < 3; i++) {
            int f = i;
            wheels[i].setOnValueChangedListener((p, o, n) -> wheeled(f));
        }
        return wheels;
    }

    private void sync(int[] d) {
        for (int f = 1; f < 3; f++) {
            range(wheels[f], min(f, d), max(f, d));
            wheels[f].setValue(d[f]);
        }
    }

    private void wheeled(int f) {
        int[] d = read();
        for (int g = f + 1; resetWhileWheel && g < 3; g++) d[g] = min(g, d);
        sync(d);
        int index = d[f] - wheels[f].getMinValue();
        if (wheelListener == null) return;
        if (f == 0) wheelListener.onYearWheeled(index, getSelectedYear());
        else if (f == 1) wheelListener.onMonthWheeled(index, getSelectedMonth());
        else wheelListener.onDayWheeled(index, getSelectedDay());
    }

    @Override
    protected void onSubmit() {
        sel = read();
        if (pickListener != null) pickListener.onDatePicked(String.valueOf(sel[0]), pad(sel[1]), pad(sel[2]));
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);
        void onMonthWheeled(int index, String month);
        void onDayWheeled(int index, String day);
    }
}
