// Stand-in for the AndroidPicker library: the dialog its TimePicker and DatePicker share.
package cn.qqtheme.framework.picker;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/** A dialog: title and submit button over a row of NumberPicker wheels; back or a touch outside cancels. */
public abstract class WheelDialog {
    protected final Activity activity;
    protected NumberPicker[] wheels;
    private Dialog dialog;
    private TextView titleView;
    private CharSequence title = "", submitText = "确定";
    private int titleColor = 0xFF000000, padding, topPadding;
    private boolean useWeight, cycle = true, outsideCancels = true;

    protected WheelDialog(Activity activity) { this.activity = activity; }

    public void setTitleText(CharSequence text) {
        title = text;
        if (titleView != null) titleView.setText(text);
    }

    public void setTitleTextColor(int color) { titleColor = color; }
    public void setSubmitText(CharSequence text) { submitText = text; }
    public void setPadding(int px) { padding = px; }
    public void setTopPadding(int px) { topPadding = px; }
    /** Styling this stand-in does not draw. */
    public void setTopLineVisible(boolean visible) { }
    public void setUseWeight(boolean weight) { useWeight = weight; }
    public void setCycleDisable(boolean disable) { cycle = !disable; }
    public void setCanceledOnTouchOutside(boolean cancel) { outsideCancels = cancel; }

    /** The wheels, in order, with their ranges and values set. */
    protected abstract NumberPicker[] createWheels();

    /** The submit button's work, before the dialog closes. */
    protected abstract void onSubmit();

    public void show() {
        // The library's popup also puts a cancel button in this top bar. Here the bar holds only
        // the title and the submit button, so leaving without submitting takes back or a touch
        // outside.
        LinearLayout root = new LinearLayout(activity), bar = new LinearLayout(activity), row = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, topPadding, padding, 0);
        row.setGravity(Gravity.CENTER);
        row.setPadding(padding, padding, padding, padding);
        Button submit = new Button(activity);
        submit.setText(submitText);
        submit.setOnClickListener(v -> {
            onSubmit();
            dialog.dismiss();
        });
        titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setGravity(Gravity.CENTER);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        bar.addView(submit);
        wheels = createWheels();
        for (NumberPicker p : wheels) {
            p.setWrapSelectorWheel(cycle);
            p.setFormatter(WheelDialog::pad);
            row.addView(p, useWeight ? new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1) : new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        }
        root.addView(bar);
        root.addView(row);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outsideCancels);
        dialog.show();
    }

    /** A wheel of min..max showing value (clamped). */
    protected NumberPicker wheel(int min, int max, int value) {
        NumberPicker p = new NumberPicker(activity);
        range(p, min, max);
        p.setValue(clamp(value, min, max));
        return p;
    }

    static void range(NumberPicker p, int min, int max) {
        p.setMinValue(Math.min(min, p.getMaxValue()));
        p.setMaxValue(max);
        p.setMinValue(min);
    }

    static int clamp(int v, int min, int max) { return Math.max(min, Math.min(max, v)); }

    /** At least two digits: 8 gives "08". */
    static String pad(int v) { return v < 10 ? "0" + v : String.valueOf(v); }
}
