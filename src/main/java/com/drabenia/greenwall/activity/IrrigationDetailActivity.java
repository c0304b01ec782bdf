/*
 * Edits one irrigation group of a piece of equipment: form fields are filled from the group and
 * equipment passed in the launch extras, and the user picks a weekly or day-count cycle, a start
 * date and a list of time shifts. Shifts are edited in AddTimeActivity under request code 0 and
 * merged back into the group's water list in onActivityResult. onSave sends the whole group to an
 * add or update endpoint, chosen by whether the group id is -1. After a successful save or delete,
 * an IrrigationNeedRefreshEvent is posted and a time-slot download is requested. canChecked and
 * cycleDay are shared by the spinner, the cycle dialog, initDataToView, getShowStr and both save
 * requests.
 */
package com.drabenia.greenwall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.adapter.TimeAdapter;
import com.drabenia.greenwall.bean.ActiveBean;
import com.drabenia.greenwall.bean.CustomTimeListBean;
import com.drabenia.greenwall.bean.DelTimeBean;
import com.drabenia.greenwall.bean.EqInfoBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.bean.UpdateAlarmStatusBean;
import com.drabenia.greenwall.bean.WaterTimeBean;
import com.drabenia.greenwall.dialog.LoadingDialog;
import com.drabenia.greenwall.event.IrrigationNeedRefreshEvent;
import com.drabenia.greenwall.view.DelDialog;
import com.drabenia.greenwall.view.ListDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IrrigationDetailActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.type_sp)
    Spinner type_sp;
    @ViewInject(R.id.delayTime_et)
    EditText delayTime_et;
    @ViewInject(R.id.save_btn)
    Button save_btn;
    @ViewInject(R.id.markWaterMeter_et)
    EditText markWaterMeter_et;
    @ViewInject(R.id.lastAverageWaterMeter_et)
    TextView lastAverageWaterMeter_et;
    @ViewInject(R.id.maxWaterMeterPercent_et)
    EditText maxWaterMeterPercent_et;
    @ViewInject(R.id.minWaterMeterPercent_et)
    EditText minWaterMeterPercent_et;
    @ViewInject(R.id.start_time_tv)
    TextView start_time_tv;
    @ViewInject(R.id.time_lv)
    ListView time_lv;
    @ViewInject(R.id.circle_result_tv)
    TextView circle_result_tv;
    //删除按钮
    @ViewInject(R.id.delete_btn)
    Button delete_btn;
    /**
     * 周几的集合
     */
    private List<CustomTimeListBean> weeks = new ArrayList<>();
    /**
     * 天数的集合
     */
    private List<CustomTimeListBean> days = new ArrayList<>();
    //是否能够选中
    private boolean canChecked = true;

    /**
     * In weekly mode this holds weekday codes, each followed by a comma (Monday and Wednesday give
     * "1,3,"). In day mode it holds one day count such as "3". An empty value makes onSave refuse
     * to submit.
     */
    private String cycleDay;//服务器返回的循环天数或者周期日期
    /**
     * Spinner position whose mode is already applied. initDataToView sets it before calling
     * setSelection, so the listener returns early and keeps the cycleDay loaded from the group
     * instead of clearing it.
     */
    private int currentPosi = 0;//当前是哪个
    private EqInfoBean.EquipmentBean mEquipmentBean;
    private TimeAdapter timeAdapter;
    private WaterTimeBean.WaterGroupsBean mWaterGroupsBean;
    /**
     * Used only to choose the title; after a successful add it becomes false.
     */
    private boolean isNewAdd = false;
    @ViewInject(R.id.group_name_et)
    EditText group_name_et;//分组名称
    @ViewInject(R.id.end_delayTime_et)
    EditText end_delayTime_et;//校正时间
    /**
     * The value "1" greys out the save and delete buttons in initViewsAndEvents.
     */
    private String state;
    //加载
    private LoadingDialog loadingDialog;
    /**
     * Shift last tapped in the list; it is sent to AddTimeActivity as "wl_data".
     */
    private WaterTimeBean.WaterGroupsBean.WaterListBean mWaterListBean;
    /**
     * Index returned by AddTimeActivity, defaulting to 65; changeItem compares it with the list
     * size to decide between overwrite and append.
     */
    private int position;
    /**
     * Written by changeItem and reset to false by onActivityResult after an in-place update.
     */
    private boolean isItem = false;//班次是否是旧的

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_irrigation_detail;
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
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // "data" and "state" are dereferenced in initViewsAndEvents without null checks, so every
        // caller has to supply them. "eq_data" is needed for the flow fallback and every request.
        mEquipmentBean = extras.getParcelable("eq_data");
        mWaterGroupsBean = extras.getParcelable("data");
        isNewAdd = extras.getBoolean("isNewAdd");
        state = extras.getString("state");
    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setTranslucent(this);
        // State "1" makes both action buttons grey with black text and sets them non-clickable.
        if (state.equals("1")) {
            save_btn.setBackgroundColor(Color.GRAY);
            save_btn.setTextColor(Color.BLACK);
            save_btn.setClickable(false);
            delete_btn.setBackgroundColor(Color.GRAY);
            delete_btn.setTextColor(Color.BLACK);
            delete_btn.setClickable(false);
        }
        // Groups with relayType "1" cannot be deleted from this screen because the button is
        // hidden.
        if (mWaterGroupsBean.getRelayType().equals("1")) {
            delete_btn.setVisibility(View.GONE);
        }
        if (isNewAdd) {
            title_tv.setText("新增浇灌组");
        } else {
            title_tv.setText(mWaterGroupsBean.getGroupName());
        }

        // The adapter is built on the group's own water list, not a copy. Edits made by changeItem
        // and appends made in onActivityResult therefore appear after notifyDataSetChanged.
        timeAdapter = new TimeAdapter(this, R.layout.item_time, mWaterGroupsBean.getWaterList());
        time_lv.setAdapter(timeAdapter);

        time_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped index travels with the shift, so the result can overwrite that same
                // entry. For example, tapping the second row sends position 1, and changeItem
                // later updates index 1.
                mWaterListBean = timeAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("wl_data", mWaterListBean);
                bundle.putInt("position", position);
                LogUtils.i(TAG_LOG, "timeAdapter中的position=" + position);
                goForResult(AddTimeActivity.class, 0, bundle);
            }
        });


        // When the group has no stored average flow, the equipment's average flow is shown and
        // later submitted as lastAverageWaterMeter.
        if (TextUtils.isEmpty(mWaterGroupsBean.getLastAverageWaterMeter())) {
            //默认取管路上的平均流量
            lastAverageWaterMeter_et.setText(mEquipmentBean.getAverageWaterMeter());
        } else {
            lastAverageWaterMeter_et.setText(mWaterGroupsBean.getLastAverageWaterMeter());
        }
        // Numeric getters are turned into text with + "". The focus listeners below then treat a 0
        // as blank while the field is being edited.
        markWaterMeter_et.setText(mWaterGroupsBean.getMarkWaterMeter() + "");
        delayTime_et.setText(mWaterGroupsBean.getDelayTime() + "");
        maxWaterMeterPercent_et.setText(mWaterGroupsBean.getMaxWaterMeterPercent() + "");
        minWaterMeterPercent_et.setText(mWaterGroupsBean.getMinWaterMeterPercent() + "");
        group_name_et.setText(mWaterGroupsBean.getGroupName() + "");
        end_delayTime_et.setText(mWaterGroupsBean.getEndDelayTime() + "");


        // Weekday entries pair a display label with server codes "1" to "7". Monday starts
        // checked, but initDataToView clears every flag and sets them again from cycleDay.
        weeks.add(new CustomTimeListBean("星期一", "1", true));
        weeks.add(new CustomTimeListBean("星期二", "2", false));
        weeks.add(new CustomTimeListBean("星期三", "3", false));
        weeks.add(new CustomTimeListBean("星期四", "4", false));
        weeks.add(new CustomTimeListBean("星期五", "5", false));
        weeks.add(new CustomTimeListBean("星期六", "6", false));
        weeks.add(new CustomTimeListBean("星期日", "7", false));


        // Day-count entries 1 to 31 use the same string for label and server code. In day mode,
        // cycleDay is the code of a single entry.
        days.add(new CustomTimeListBean("1", "1", false));
        days.add(new CustomTimeListBean("2", "2", false));
        days.add(new CustomTimeListBean("3", "3", false));
        days.add(new CustomTimeListBean("4", "4", false));
        days.add(new CustomTimeListBean("5", "5", false));
        days.add(new CustomTimeListBean("6", "6", false));
        days.add(new CustomTimeListBean("7", "7", false));
        days.add(new CustomTimeListBean("8", "8", false));
        days.add(new CustomTimeListBean("9", "9", false));
        days.add(new CustomTimeListBean("10", "10", false));
        days.add(new CustomTimeListBean("11", "11", false));
        days.add(new CustomTimeListBean("12", "12", false));
        days.add(new CustomTimeListBean("13", "13", false));
        days.add(new CustomTimeListBean("14", "14", false));
        days.add(new CustomTimeListBean("15", "15", false));
        days.add(new CustomTimeListBean("16", "16", false));
        days.add(new CustomTimeListBean("17", "17", false));
        days.add(new CustomTimeListBean("18", "18", false));
        days.add(new CustomTimeListBean("19", "19", false));
        days.add(new CustomTimeListBean("20", "20", false));
        days.add(new CustomTimeListBean("21", "21", false));
        days.add(new CustomTimeListBean("22", "22", false));
        days.add(new CustomTimeListBean("23", "23", false));
        days.add(new CustomTimeListBean("24", "24", false));
        days.add(new CustomTimeListBean("25", "25", false));
        days.add(new CustomTimeListBean("26", "26", false));
        days.add(new CustomTimeListBean("27", "27", false));
        days.add(new CustomTimeListBean("28", "28", false));
        days.add(new CustomTimeListBean("29", "29", false));
        days.add(new CustomTimeListBean("30", "30", false));
        days.add(new CustomTimeListBean("31", "31", false));
        // Spinner position 0 is the weekly cycle, and any other position is the day cycle. A real
        // change of type wipes cycleDay and its text, so codes from one mode are never submitted
        // under the other cycleType.
        type_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (currentPosi == i) {
                    return;
                }
                currentPosi = i;
                if (i == 0) {
                    canChecked = true;
                } else {
                    canChecked = false;
                }

                cycleDay = "";
                circle_result_tv.setText("");

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // initDataToView must run after weeks and days are filled because it sets their check
        // flags. getInfo then refreshes the equipment asynchronously and calls initDataToView
        // again when it answers.
        initDataToView();
        getInfo();

        // On focus, a blank or zero value is cleared so the user types over it. On losing focus,
        // an empty field is set back to "0". The four listeners that follow apply the same rule to
        // their own fields.
        markWaterMeter_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(markWaterMeter_et.getText().toString()) || Double.parseDouble(markWaterMeter_et.getText().toString()) == 0) {
                        markWaterMeter_et.setText("");
                    }
                } else {
                    if (TextUtils.isEmpty(markWaterMeter_et.getText().toString()) || Double.parseDouble(markWaterMeter_et.getText().toString()) == 0) {
                        markWaterMeter_et.setText("0");
                    }
                }
            }
        });
        delayTime_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(delayTime_et.getText().toString()) || Double.parseDouble(delayTime_et.getText().toString()) == 0) {
                        delayTime_et.setText("");
                    }
                } else {
                    if (TextUtils.isEmpty(delayTime_et.getText().toString()) || Double.parseDouble(delayTime_et.getText().toString()) == 0) {
                        delayTime_et.setText("0");
                    }
                }
            }
        });

        end_delayTime_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(end_delayTime_et.getText().toString()) || Double.parseDouble(end_delayTime_et.getText().toString()) == 0) {
                        end_delayTime_et.setText("");
                    }
                } else {
                    if (TextUtils.isEmpty(end_delayTime_et.getText().toString()) || Double.parseDouble(end_delayTime_et.getText().toString()) == 0) {
                        end_delayTime_et.setText("0");
                    }
                }
            }
        });
        maxWaterMeterPercent_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(maxWaterMeterPercent_et.getText().toString()) || Double.parseDouble(maxWaterMeterPercent_et.getText().toString()) == 0) {
                        maxWaterMeterPercent_et.setText("");
                    }
                } else {
                    if (TextUtils.isEmpty(maxWaterMeterPercent_et.getText().toString()) || Double.parseDouble(maxWaterMeterPercent_et.getText().toString()) == 0) {
                        maxWaterMeterPercent_et.setText("0");
                    }
                }
            }
        });
        minWaterMeterPercent_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(minWaterMeterPercent_et.getText().toString()) || Double.parseDouble(minWaterMeterPercent_et.getText().toString()) == 0) {
                        minWaterMeterPercent_et.setText("");
                    }
                } else {
                    if (TextUtils.isEmpty(minWaterMeterPercent_et.getText().toString()) || Double.parseDouble(minWaterMeterPercent_et.getText().toString()) == 0) {
                        minWaterMeterPercent_et.setText("0");
                    }
                }
            }
        });
        // Created last, but used only inside network callbacks and dialogs that run after this
        // method returns.
        loadingDialog = new LoadingDialog(IrrigationDetailActivity.this);
    }

    @Event({R.id.save_btn, R.id.back_ll, R.id.circle_result_tv, R.id.start_time_tv, R.id.delete_btn, R.id.add_time_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_btn:
                onSave();
                break;
            case R.id.back_ll:
                finish();
                break;
            case R.id.circle_result_tv:
                final ListDialog dialog;
                // Weekly mode opens the dialog on weeks, and day mode opens it on days. The
                // confirm handler reads the check flags back from that same list object.
                if (canChecked) {
                    dialog = new ListDialog(IrrigationDetailActivity.this, weeks, canChecked);
                } else {
                    dialog = new ListDialog(IrrigationDetailActivity.this, days, canChecked);
                }

                dialog.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        cycleDay = "";
                        StringBuilder sb = new StringBuilder();
                        // Day mode keeps only the first checked entry, so checking day 3 gives
                        // cycleDay "3". Weekly mode joins every checked code with a trailing
                        // comma, so Monday and Friday give "1,5,".
                        if (!canChecked) {
                            for (int i = 0; i < days.size(); i++) {
                                CustomTimeListBean bean = days.get(i);
                                if (bean.isIschecked()) {
                                    cycleDay = days.get(i).getServerStr();
                                    break;
                                }
                            }
                        } else {
                            for (int i = 0; i < weeks.size(); i++) {
                                CustomTimeListBean bean = weeks.get(i);
                                if (bean.isIschecked()) {
                                    sb.append(weeks.get(i).getServerStr());
                                    sb.append(",");
                                }
                            }
                            cycleDay = sb.toString();
                        }
                        // When nothing was checked, cycleDay stays empty and the label is cleared,
                        // which blocks onSave until a cycle is chosen.
                        if (!TextUtils.isEmpty(cycleDay)) {
                            circle_result_tv.setText(getShowStr());
                        } else {
                            circle_result_tv.setText("");
                        }


                    }
                });
                dialog.show();
                break;
            case R.id.start_time_tv:
                //新建一个日历类
                Calendar calendar = Calendar.getInstance();
                //获取日历类当前的日期
                calendar.setTimeInMillis(System.currentTimeMillis());
                //设置年为日历的YEAR字段的值
                final int year = calendar.get(Calendar.YEAR);
                //月是从零开始的，需要加一
                final int month = calendar.get(Calendar.MONTH) + 1;
                //设置天为日历的DAY_OF_MONTH字段的值
                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Opens a date picker preselected to today. Its result becomes the startWaterDate
                // sent by both save requests.
                final DatePicker picker = new DatePicker(this);
                //设置选择器是否可以在外部点击取消
                picker.setCanceledOnTouchOutside(true);
                //使用权重
                picker.setUseWeight(true);
                //设置选择器最上边的文本距离屏幕的内边距
                picker.setTopPadding(ConvertUtils.toPx(this, 10));
                // Bounds the dates the wheels can offer, using the picker's one-based months,
                // which matches the +1 applied to Calendar.MONTH above.
                picker.setRangeEnd(2111, 1, 11);
                picker.setRangeStart(2016, 8, 29);
                //设置选择器中默认选中的位置,月天都从1开始的
                LogUtils.i(TAG_LOG, "年：" + year + "月：" + month + "日:" + day);
                picker.setSelectedItem(year, month, day);
                //选择时不重置其中一个滚轮
                picker.setResetWhileWheel(false);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // The picked parts are joined as year-month-day, and this exact text is
                        // posted as startWaterDate.
                        start_time_tv.setText(year + "-" + month + "-" + day);
                    }
                });
                // While the wheels move, the title shows the date that is currently selected but
                // not yet confirmed.
                picker.setOnWheelListener(new DatePicker.OnWheelListener() {
                    @Override
                    public void onYearWheeled(int index, String year) {
                        picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
                    }

                    @Override
                    public void onMonthWheeled(int index, String month) {
                        picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
                    }

                    @Override
                    public void onDayWheeled(int index, String day) {
                        picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
                    }
                });
                picker.show();
                break;
            case R.id.delete_btn:
                onDel();
                break;
            case R.id.add_time_btn:
                Bundle bundle = new Bundle();
                // Position 65 marks a new shift: changeItem appends any shift whose position is
                // not below the list size, so this holds while the group has 65 or fewer shifts.
                bundle.putInt("position", 65);
                goForResult(AddTimeActivity.class, 0, bundle);
                break;
        }
    }

    /**
     * 修改目标条目的班次
     *
     * @param waterListBean
     * @param mWaterGroupsBean
     * @param position
     * @return true代表能够找到这个班次，false代表新增班次
     */
    public boolean changeItem(WaterTimeBean.WaterGroupsBean.WaterListBean waterListBean, WaterTimeBean.WaterGroupsBean mWaterGroupsBean, int position) {
        // The loop only locates index position, and the copy goes into the existing bean, keeping
        // its other fields such as the id. With 3 shifts, position 1 updates entry 1 and returns
        // true, while position 65 returns false.
        int size = mWaterGroupsBean.getWaterList().size();
        LogUtils.i(TAG_LOG, "size=" + size);
        LogUtils.i(TAG_LOG, "回传的position=" + position);
        if (position < size) {
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    mWaterGroupsBean.getWaterList().get(i).setStartTime(waterListBean.getStartTime());
                    mWaterGroupsBean.getWaterList().get(i).setEndTime(waterListBean.getEndTime());
                    mWaterGroupsBean.getWaterList().get(i).setTimeName(waterListBean.getTimeName());
                    isItem = true;
                    break;
                }
            }
        } else {
            // A position at or beyond the list size is reported as a new shift, and the caller
            // appends it.
            isItem = false;
        }
        return isItem;
    }


    public void timeFormatCheck(WaterTimeBean.WaterGroupsBean.WaterListBean waterListBean) {
        // The colon count is the length lost when the colons are stripped. "08:30" (5 characters)
        // becomes "0830" (4), a count of 1, so ":00" is appended to give "08:30:00". Times with
        // zero or two colons are left unchanged.
        int startLength = waterListBean.getStartTime().length() - (waterListBean.getStartTime().replaceAll(":", "")).length();
        int endLength = waterListBean.getEndTime().length() - (waterListBean.getEndTime().replaceAll(":", "")).length();
        if (startLength == 1) {
            waterListBean.setStartTime(waterListBean.getStartTime() + ":00");
        }

        if (endLength == 1) {
            waterListBean.setEndTime(waterListBean.getEndTime() + ":00");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is shared by the edit and add paths. The returned position, not the
        // request code, tells them apart.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            WaterTimeBean.WaterGroupsBean.WaterListBean waterListBean = data.getParcelableExtra("data");
            // The default of 65 makes a missing position behave as a new shift in changeItem.
            position = data.getIntExtra("position", 65);
            if (waterListBean != null) {
                LogUtils.i(TAG_LOG, "waterListBean-->" + waterListBean.getId());

                //检查一下是不是分，秒没有，如果没有自动添加
                timeFormatCheck(waterListBean);
                //修改目标条目的班次
                boolean isItem = changeItem(waterListBean, mWaterGroupsBean, position);
                // The local isItem shadows the field. The field is reset here so a later result
                // starts from false, while an append does not touch it.
                if (isItem) {
                    timeAdapter.notifyDataSetChanged();
                    this.isItem = false;
                } else {
                    mWaterGroupsBean.getWaterList().add(waterListBean);
                    timeAdapter.notifyDataSetChanged();
                }

            }


        }
    }

    public void onSave() {
        // The fields are checked in form order, and only the first empty one is reported. Zero
        // values pass because the focus listeners write "0" instead of leaving a field blank.
        if (TextUtils.isEmpty(group_name_et.getText().toString())) {
            showToast("请设置浇灌组名称");
        } else if (TextUtils.isEmpty(markWaterMeter_et.getText().toString())) {
            showToast("请设置标准流速");
        } else if (TextUtils.isEmpty(delayTime_et.getText().toString())) {
            showToast("请设置充满管道时间");
        } else if (TextUtils.isEmpty(end_delayTime_et.getText().toString())) {
            showToast("请设置校正结束时间");
        } else if (TextUtils.isEmpty(maxWaterMeterPercent_et.getText().toString())) {
            showToast("请设置高流量百分比");
        } else if (TextUtils.isEmpty(minWaterMeterPercent_et.getText().toString())) {
            showToast("请设置低流量百分比");
        } else if (TextUtils.isEmpty(start_time_tv.getText().toString())) {
            showToast("请设置开始日期");
        } else if (TextUtils.isEmpty(cycleDay)) {
            showToast("请设置循环周期");
        } else {
            // A group id of -1 marks a group that is not yet stored on the server. It is added the
            // first time, and after a successful add the stored id routes later saves to update.
            if (mWaterGroupsBean.getGroup_id() == -1) {
                addEqupmentWaterTimeGroup();
            } else {
                updateEqupmentWaterTimeGroup();
            }
        }
    }


    /**
     * 提交数据
     */

    private void addEqupmentWaterTimeGroup() {
        showLoadingDialog();
        //封装班次
        StringBuilder startStrings = new StringBuilder();
        StringBuilder endStrings = new StringBuilder();
        StringBuilder timeNameStrings = new StringBuilder();
        // Shifts become three parallel comma-separated lists in list order. Two shifts give
        // startTime "08:00:00,18:00:00" with endTime and timeName aligned by position. An empty
        // list sends three empty strings.
        for (int i = 0; i < mWaterGroupsBean.getWaterList().size(); i++) {
            if (i == 0) {
                startStrings.append(mWaterGroupsBean.getWaterList().get(i).getStartTime());
                endStrings.append(mWaterGroupsBean.getWaterList().get(i).getEndTime());
                timeNameStrings.append(mWaterGroupsBean.getWaterList().get(i).getTimeName());
            } else {
                startStrings.append("," + mWaterGroupsBean.getWaterList().get(i).getStartTime());
                endStrings.append("," + mWaterGroupsBean.getWaterList().get(i).getEndTime());
                timeNameStrings.append("," + mWaterGroupsBean.getWaterList().get(i).getTimeName());
            }
        }
        // cycleType：1=>星期循环，2=>日期循环
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/addEqupmentWaterTimeGroup");
        params.addBodyParameter("token", LoginUserBean.getInstance().getToken());
        params.addBodyParameter("equipmentNumber", mEquipmentBean.getEquipmentNumber());
        params.addBodyParameter("delayTime", delayTime_et.getText().toString());
        params.addBodyParameter("lastAverageWaterMeter", lastAverageWaterMeter_et.getText().toString());
        params.addBodyParameter("markWaterMeter", markWaterMeter_et.getText().toString());
        params.addBodyParameter("maxWaterMeterPercent", maxWaterMeterPercent_et.getText().toString());
        params.addBodyParameter("minWaterMeterPercent", minWaterMeterPercent_et.getText().toString());
        params.addBodyParameter("cycleType", canChecked ? "1" : "2");
        params.addBodyParameter("cycleDay", cycleDay);
        // New groups are always created with relayType "0", so the delete button stays visible for
        // them.
        params.addBodyParameter("relayType", "0");
        params.addBodyParameter("startWaterDate", start_time_tv.getText().toString());
        params.addBodyParameter("startTime", startStrings.toString());
        params.addBodyParameter("endTime", endStrings.toString());
        params.addBodyParameter("timeName", timeNameStrings.toString());
        params.addBodyParameter("groupName", group_name_et.getText().toString());
        params.addBodyParameter("endDelayTime", end_delayTime_et.getText().toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "addTime=>result=>" + result);
                // The reply is parsed as DelTimeBean. retCode 0 is success, and retCode 1 shows
                // the server's retDesc. Any other code, or a null parse, only ends in onFinished
                // without a message.
                DelTimeBean mAddTimeBean = new Gson().fromJson(result, DelTimeBean.class);

                if (mAddTimeBean != null && mAddTimeBean.getRetCode() == 0) {
                    showToast("保存成功");
                    // Keeping the server id means the next save updates this group instead of
                    // creating a second one, and delete reaches the server.
                    mWaterGroupsBean.setGroup_id(mAddTimeBean.getGroupId());
                    isNewAdd = false;
                    title_tv.setText(group_name_et.getText().toString());
                    EventBus.getDefault().post(new IrrigationNeedRefreshEvent());
                    // The dialog is shown again as non-cancelable while the time-slot download
                    // runs. updateEquipmentWaterGroupLoad dismisses it in its onFinished.
                    loadingDialog.setText("数据更新中...");
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    //下载班次时间段
                    updateEquipmentWaterGroupLoad();
                }
                if (mAddTimeBean != null && mAddTimeBean.getRetCode() == 1) {
                    showToast(mAddTimeBean.getRetDesc(), Toast.LENGTH_LONG);
                    EventBus.getDefault().post(new IrrigationNeedRefreshEvent());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                showToast("保存失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel alike, closing what showLoadingDialog opened
                // at the start of this method.
                dissmissLoadingDialog();
            }
        });
    }

    /**
     * 更新浇灌分组
     */

    private void updateEqupmentWaterTimeGroup() {
        //封装班次
        StringBuilder startStrings = new StringBuilder();
        StringBuilder endStrings = new StringBuilder();
        StringBuilder timeNameStrings = new StringBuilder();
        for (int i = 0; i < mWaterGroupsBean.getWaterList().size(); i++) {
            if (i == 0) {
                startStrings.append(mWaterGroupsBean.getWaterList().get(i).getStartTime());
                endStrings.append(mWaterGroupsBean.getWaterList().get(i).getEndTime());
                timeNameStrings.append(mWaterGroupsBean.getWaterList().get(i).getTimeName());
            } else {
                startStrings.append("," + mWaterGroupsBean.getWaterList().get(i).getStartTime());
                endStrings.append("," + mWaterGroupsBean.getWaterList().get(i).getEndTime());
                timeNameStrings.append("," + mWaterGroupsBean.getWaterList().get(i).getTimeName());
            }
        }
        LogUtils.i(TAG_LOG, "startTime====" + startStrings.toString());
        LogUtils.i(TAG_LOG, "endTime====" + endStrings.toString());
        // Sends the same fields as the add request plus groupId, but no relayType, so the group's
        // relay type is not changed here.
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/updateEqupmentWaterTimeGroup");
        params.addBodyParameter("token", LoginUserBean.getInstance().getToken());
        params.addBodyParameter("equipmentNumber", mEquipmentBean.getEquipmentNumber());
        params.addBodyParameter("groupId", mWaterGroupsBean.getGroup_id() + "");
        params.addBodyParameter("delayTime", delayTime_et.getText().toString());
        params.addBodyParameter("lastAverageWaterMeter", lastAverageWaterMeter_et.getText().toString());
        params.addBodyParameter("markWaterMeter", markWaterMeter_et.getText().toString());
        params.addBodyParameter("maxWaterMeterPercent", maxWaterMeterPercent_et.getText().toString());
        params.addBodyParameter("minWaterMeterPercent", minWaterMeterPercent_et.getText().toString());
        params.addBodyParameter("cycleType", canChecked ? "1" : "2");
        params.addBodyParameter("startWaterDate", start_time_tv.getText().toString());
        params.addBodyParameter("cycleDay", cycleDay);
        params.addBodyParameter("startTime", startStrings.toString());
        params.addBodyParameter("endTime", endStrings.toString());
        params.addBodyParameter("timeName", timeNameStrings.toString());
        params.addBodyParameter("groupName", group_name_et.getText().toString());
        params.addBodyParameter("endDelayTime", end_delayTime_et.getText().toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "addTime=>result=>" + result);
                DelTimeBean mAddTimeBean = new Gson().fromJson(result, DelTimeBean.class);
                // On success the id is already known, so only the refresh event and the time-slot
                // download follow. retCode 1 shows the server's message, as in the add path.
                if (mAddTimeBean != null && mAddTimeBean.getRetCode() == 0) {
                    showToast("保存成功");

                    EventBus.getDefault().post(new IrrigationNeedRefreshEvent());
                    loadingDialog.setText("数据更新中...");
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    //下载班次时间段
                    updateEquipmentWaterGroupLoad();
                }
                if (mAddTimeBean != null && mAddTimeBean.getRetCode() == 1) {
                    showToast(mAddTimeBean.getRetDesc(), Toast.LENGTH_LONG);
                    EventBus.getDefault().post(new IrrigationNeedRefreshEvent());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                showToast("保存失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 删除浇灌班次组
     */
    public void onDel() {
        // Asks for confirmation first. A group with id -1 exists only on this screen, so it is
        // simply closed without a request.
        final DelDialog delDialog = new DelDialog(IrrigationDetailActivity.this);
        delDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delDialog.dismiss();
                if (mWaterGroupsBean.getGroup_id() == -1) {
                    finish();
                } else {
                    showLoadingDialog();

                    RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/deleteEqupmentWaterTimeGroup");
                    params.addBodyParameter("token", LoginUserBean.getInstance().getToken());
                    params.addBodyParameter("groupId", "" + mWaterGroupsBean.getGroup_id());
                    // The same group id is sent under both the groupId and id field names.
                    params.addBodyParameter("id", "" + mWaterGroupsBean.getGroup_id());
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtils.e(TAG_LOG, "delete_btn=>result=>" + result);
                            UpdateAlarmStatusBean delData = new Gson().fromJson(result, UpdateAlarmStatusBean.class);
                            // Only retCode 0 is handled: the refresh is posted, the download is
                            // started, and the screen closes right away without waiting for the
                            // download result. Other codes close the loading dialog without a
                            // message.
                            if (delData != null && delData.getRetCode() == 0) {
                                loadingDialog.setText("数据更新中");
                                loadingDialog.setCancelable(false);
                                EventBus.getDefault().post(new IrrigationNeedRefreshEvent());
                                //下载班次时间段
                                updateEquipmentWaterGroupLoad();
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                            showToast("删除失败");
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {
                            LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
                        }

                        @Override
                        public void onFinished() {
                            dissmissLoadingDialog();
                        }
                    });
                }
            }
        });
        delDialog.show();
    }

    private void initDataToView() {
        // A null group leaves the form as it is.
        if (mWaterGroupsBean == null) {
            return;
        }
        String cycleType = mWaterGroupsBean.getCycleType();
        String startWaterDate = mWaterGroupsBean.getStartWaterDate();
        cycleDay = mWaterGroupsBean.getCycleDay();
        // cycleType "1" selects weekly mode, and any other value, including null, selects day
        // mode. currentPosi is set before setSelection so the spinner listener does not clear
        // cycleDay.
        if (TextUtils.equals(cycleType, "1")) {
            canChecked = true;
            currentPosi = 0;
            type_sp.setSelection(0);
        } else {
            canChecked = false;
            currentPosi = 1;
            type_sp.setSelection(1);
        }
        start_time_tv.setText(startWaterDate);
        // getShowStr reads only cycleDay and the labels, not the check flags, so the label can be
        // built before the flags are reset below.
        if (!TextUtils.isEmpty(cycleDay)) {
            circle_result_tv.setText(getShowStr());
        } else {
            circle_result_tv.setText("");
        }
        //根据cycleDay设置是那几天被选中
        if (!canChecked) {
            // Every day flag is cleared first, then the single entry whose code equals cycleDay is
            // checked. For example, "3" checks only the third entry.
            for (int i = 0; i < days.size(); i++) {
                days.get(i).setIschecked(false);
            }
            for (int i = 0; i < days.size(); i++) {
                CustomTimeListBean bean = days.get(i);
                if (TextUtils.equals(bean.getServerStr(), cycleDay)) {
                    bean.setIschecked(true);
                    break;
                }
            }

        } else {
            for (int i = 0; i < weeks.size(); i++) {
                weeks.get(i).setIschecked(false);
            }
            // Every code in the comma list is matched against the weekday codes. "1,5," checks the
            // first and fifth entries, because String.split drops the trailing empty piece.
            String[] ss = cycleDay.split(",");
            for (int i = 0; i < ss.length; i++) {
                for (int j = 0; j < weeks.size(); j++) {
                    if (TextUtils.equals(ss[i], weeks.get(j).getServerStr())) {
                        weeks.get(j).setIschecked(true);
                    }
                }
            }

        }

    }

    /**
     * 请求获取设备信息
     */
    private void getInfo() {
        // With no equipment there is no number to query, so the request is skipped.
        if (mEquipmentBean == null) {
            return;
        }

        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/queryEquipmentBytNumber");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        params.addQueryStringParameter("equipmentNumber", mEquipmentBean.getEquipmentNumber());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getUserInfo=>result=>" + result);
                EqInfoBean mEqInfoBean = new Gson().fromJson(result, EqInfoBean.class);
                if (mEqInfoBean != null && mEqInfoBean.getEquipment() != null) {
                    // The fresh equipment replaces the one from the extras, which the save, delete
                    // and download requests then use. initDataToView reloads the cycle, start date
                    // and check flags from the group, so a cycle edited before this reply arrives
                    // is reset.
                    mEquipmentBean = mEqInfoBean.getEquipment();
                    initDataToView();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Builds the label shown for cycleDay. Weekly codes are mapped to their weekday labels, so
     * "1,5," gives the first and fifth labels joined by a comma. Day mode returns cycleDay as it
     * is, and an empty cycleDay gives an empty string.
     */
    private String getShowStr() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(cycleDay)) {
            if (canChecked) {
                String[] ss = cycleDay.split(",");
                for (int i = 0; i < ss.length; i++) {
                    for (int j = 0; j < weeks.size(); j++) {
                        if (TextUtils.equals(ss[i], weeks.get(j).getServerStr())) {
                            // A separator is added before every code except the first one in
                            // cycleDay.
                            if (i == 0) {
                                sb.append(weeks.get(j).getShowStr());
                            } else {
                                sb.append(",");
                                sb.append(weeks.get(j).getShowStr());
                            }
                        }
                    }
                }
            } else {
                sb.append(cycleDay);
            }
        }
        return sb.toString();
    }


    /**
     * 下载班次时间段
     */
    private void updateEquipmentWaterGroupLoad() {
        // Asks for the group's time slots to be loaded onto the equipment, identified by its id
        // rather than its number, with "mobile" fixed to "app".
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2/m_equipment/updateEquipmentWaterGroupLoad");
        params.addQueryStringParameter("equipmentId", mEquipmentBean.getEquipmentId());
        params.addQueryStringParameter("mobile", "app");
        LogUtils.i(TAG_LOG, "更新浇灌时间段已发送");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "updateEquipmentWaterGroup=>result=>" + result);
                ActiveBean activePointBean = new Gson().fromJson(result, ActiveBean.class);
                // retCode 0 and 1 each show a toast. Other codes, or a reply that fails to parse,
                // show nothing.
                if (activePointBean != null && activePointBean.getRetCode() == 0) {
                    showToast("时间段下载成功");
                } else if (activePointBean != null && activePointBean.getRetCode() == 1) {
                    showToast("时间段下载失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                showToast("时间段下载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
            }

            @Override
            public void onFinished() {
                // Closes the non-cancelable dialog that the save paths show before calling this
                // method, whatever the outcome.
                loadingDialog.dismiss();
            }
        });
    }
}
