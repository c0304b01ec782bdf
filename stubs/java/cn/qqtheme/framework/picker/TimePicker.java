// Stand-in for the AndroidPicker library's TimePicker: only the members this app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

/** Wheels for hour (0-23) and minute within the range; submit gives both as two-digit strings. */
public class TimePicker extends WheelDialog {
    public static final int HOUR_24 = 3;
    private int startHour, startMinute, endHour = 23, endMinute = 59, hour, minute;
    private OnTimePickListener listener;

    /** Every mode shows 24 hours. */
    public TimePicker(Activity activity, int mode) { super(activity); }

    public void setRangeStart(int hour, int minute) { startHour = hour; startMinute = minute; }
    public void setRangeEnd(int hour, int minute) { endHour = hour; endMinute = minute; }
    public void setSelectedItem(int hour, int minute) { this.hour = hour; this.minute = minute; }
    public void setOnTimePickListener(OnTimePickListener listener) { this.listener = listener; }

    @Override
    protected NumberPicker[] createWheels() {
        NumberPicker h = wheel(startHour, endHour, hour), m = new NumberPicker(activity);
        h.setOnValueChangedListener((p, o, n) -> minutes(n, m));
        minutes(h.getValue(), m);
        m.setValue(clamp(minute, m.getMinValue(), m.getMaxValue()));
        return new NumberPicker[]{h, m};
    }

    private void minutes(int h, NumberPicker m) {
        range(m, h == startHour ? startMinute : 0, h == endHour ? endMinute : 59);
    }

    @Override
    protected void onSubmit() {
        hour = wheels[0].getValue();
        minutes(hour, wheels[1]);
        minute = wheels[1].getValue();
        if (listener != null) listener.onTimePicked(pad(hour), pad(minute));
    }

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }
}
