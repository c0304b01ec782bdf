/*
 * Lets the user name a watering time slot and pick its start and end times, then returns the slot
 * to the caller as an activity result. When a slot arrives in the wl_data extra the screen edits
 * it; otherwise a new one is created on save. The position extra is passed back untouched so the
 * caller can tell which list entry the result belongs to.
 */
package com.drabenia.greenwall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.jaeger.library.StatusBarUtil;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.WaterTimeBean;

import java.util.Calendar;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddTimeActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.time_name_et)
    EditText time_name_et;
    @ViewInject(R.id.start_time_tv)
    TextView start_time_tv;
    @ViewInject(R.id.end_time_tv)
    TextView end_time_tv;
    /**
     * Slot being edited, or null when adding; on save it is filled from the fields and returned
     * under the data key.
     */
    private WaterTimeBean.WaterGroupsBean.WaterListBean mWaterListBean;
    /**
     * List index from the caller, returned unchanged with the result; getInt gives 0 when the
     * extra is absent.
     */
    private int position;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_time;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        //添加或修改的数据
        mWaterListBean = extras.getParcelable("wl_data");
        position = extras.getInt("position");
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setTranslucent(this);
        // A passed slot switches the screen to edit mode and pre-fills the name and both times.
        if (mWaterListBean != null) {
            title_tv.setText("修改时间段");
            time_name_et.setText(mWaterListBean.getTimeName());
            start_time_tv.setText(mWaterListBean.getStartTime().toString());
            end_time_tv.setText(mWaterListBean.getEndTime().toString());
        } else {
            title_tv.setText("添加时间段");
        }
    }

    @Event(value = {R.id.back_ll, R.id.start_time_tv, R.id.end_time_tv, R.id.save_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.start_time_tv:
                // Each tap builds a fresh 24-hour picker covering 00:00 to 23:59. It starts at the
                // current clock time, not at the time already shown in the field.
                TimePicker startPicker = new TimePicker(this, TimePicker.HOUR_24);
                startPicker.setUseWeight(false);
                startPicker.setCycleDisable(false);
                startPicker.setRangeStart(0, 0);//00:00
                startPicker.setRangeEnd(23, 59);//23:59
                Calendar calendar = Calendar.getInstance();
                startPicker.setSelectedItem(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                startPicker.setTopLineVisible(false);
                startPicker.setPadding(ConvertUtils.toPx(this, 15));
                // The picked hour and minute strings are joined as hour:minute, the same text that
                // save copies into the slot.
                startPicker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        start_time_tv.setText(hour + ":" + minute);
                    }
                });
                startPicker.show();
                break;
            case R.id.end_time_tv:
                // Same setup as the start picker. The end time is not compared with the start, so
                // a slot such as 22:00 to 06:00 is accepted.
                TimePicker endPicker = new TimePicker(this, TimePicker.HOUR_24);
                endPicker.setUseWeight(false);
                endPicker.setCycleDisable(false);
                endPicker.setRangeStart(0, 0);//00:00
                endPicker.setRangeEnd(23, 59);//23:59
                Calendar calendar2 = Calendar.getInstance();
                endPicker.setSelectedItem(calendar2.get(Calendar.HOUR_OF_DAY), calendar2.get(Calendar.MINUTE));
                endPicker.setTopLineVisible(false);
                endPicker.setPadding(ConvertUtils.toPx(this, 15));
                endPicker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        end_time_tv.setText(hour + ":" + minute);
                    }
                });
                endPicker.show();
                break;
            // Name, start and end must all be non-empty, checked in that order with a toast for
            // the first missing one.
            case R.id.save_btn:
                if (TextUtils.isEmpty(time_name_et.getText().toString())) {
                    showToast("请先设置时间名称");
                    return;
                }
                if (TextUtils.isEmpty(start_time_tv.getText().toString())) {
                    showToast("请先设置开始时间");
                    return;
                }
                if (TextUtils.isEmpty(end_time_tv.getText().toString())) {
                    showToast("请先设置结束时间");
                    return;
                }
                // Adding creates the slot here, so the result always carries a non-null slot.
                if (mWaterListBean == null) {
                    mWaterListBean = new WaterTimeBean.WaterGroupsBean.WaterListBean();
                }
                mWaterListBean.setStartTime(start_time_tv.getText().toString());
                mWaterListBean.setEndTime(end_time_tv.getText().toString());
                mWaterListBean.setTimeName(time_name_et.getText().toString());

                // The caller reads data and position from the result extras; setResult comes
                // before finish so the result is delivered.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", mWaterListBean);
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
