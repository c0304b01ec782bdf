/*
 * Edits an equipment's watering cycle: a spinner picks weekly (position 0) or monthly (any other
 * position), a ListDialog picks weekdays or one day of the month, and a DatePicker sets the start
 * date. Shared state ties the pieces together: canChecked (true means weekly), currentPosi (the
 * spinner position last applied), cycleDay (the server-format selection), and the weeks and days
 * lists, whose checked flags carry the current choice. initViewsAndEvents builds both lists, fills
 * the view from the passed bean via initDataToView, then calls getInfo, which reloads the bean
 * from the server and runs initDataToView again. save posts the type, days and start date once
 * both are set.
 */
package com.drabenia.greenwall.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.google.gson.Gson;
import com.drabenia.customlibrary.baseui.BaseFragment;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.CustomTimeListBean;
import com.drabenia.greenwall.bean.EqInfoBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.bean.UpdateAlarmStatusBean;
import com.drabenia.greenwall.view.ListDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 流量与周期
 */
public class TrafficFragment extends BaseFragment {

    @ViewInject(R.id.type_sp)
    Spinner type_sp;

    @ViewInject(R.id.circle_result_tv)
    TextView circle_result_tv;

    @ViewInject(R.id.start_time_tv)
    TextView start_time_tv;

    /**
     * Created anew on every tap of the cycle label, over whichever list matches the current cycle
     * type.
     */
    private ListDialog mListDialog;
    /**
     * Seven weekday entries, each with a display name and a server code from "1" to "7". Their
     * checked flags record the weekly selection. days holds 31 entries whose display name and code
     * are both the day number.
     */
    private List<CustomTimeListBean> weeks = new ArrayList<>();
    private List<CustomTimeListBean> days = new ArrayList<>();

    /**
     * True for a weekly cycle (sent as cycleType "1") and false for monthly ("2"). It selects
     * which list the dialog, getShowStr and initDataToView work on.
     */
    private boolean canChecked = true;
    /**
     * Lets the spinner listener ignore a selection of the position already in effect, such as the
     * first layout callback at position 0 or the one caused by setSelection in initDataToView.
     */
    private int currentPosi = 0;
    private EqInfoBean.EquipmentBean mEquipmentBean;
    /**
     * The selection in server form. Weekly is a comma list of weekday codes, e.g. "1,3," as built
     * by the dialog. Monthly is a single day code, e.g. "15". Empty means nothing is chosen, and
     * save refuses it.
     */
    private String cycleDay;


    public static TrafficFragment getInstance(EqInfoBean.EquipmentBean data){
        TrafficFragment frag = new TrafficFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("data",data);
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    protected void onUserFirstVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_traffic;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {

        mEquipmentBean = getArguments().getParcelable("data");

        // Monday starts checked. The flags are only rewritten by initDataToView when a bean is
        // present.
        weeks.add(new CustomTimeListBean("星期一", "1", true));
        weeks.add(new CustomTimeListBean("星期二", "2", false));
        weeks.add(new CustomTimeListBean("星期三", "3", false));
        weeks.add(new CustomTimeListBean("星期四", "4", false));
        weeks.add(new CustomTimeListBean("星期五", "5", false));
        weeks.add(new CustomTimeListBean("星期六", "6", false));
        weeks.add(new CustomTimeListBean("星期日", "7", false));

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

        // Changing the cycle type clears the chosen days, because weekday codes and day-of-month
        // codes mean different things. The checked flags in the lists are left as they are.
        type_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Without this early return, the callback fired by initDataToView's setSelection
                // would wipe the cycleDay just loaded from the bean.
                if (currentPosi == position) return;

                currentPosi = position;
                if (position == 0) {
                    canChecked = true;
                } else {
                    canChecked = false;
                }

                circle_result_tv.setText("");
                cycleDay = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The view is first filled from the bean handed in, then getInfo fetches fresh data and,
        // on success, fills it again.
        initDataToView();
        getInfo();
    }

    @Event({R.id.circle_result_tv,R.id.save_btn,R.id.start_time_tv})
    private void onClick(View v){
        switch (v.getId()) {
            case R.id.circle_result_tv:
                // The dialog receives the list itself. The confirm handler below reads the
                // selection back from that list's checked flags.
                if (canChecked) {
                    mListDialog = new ListDialog(mActivity, weeks, canChecked);
                }else {
                    mListDialog = new ListDialog(mActivity, days, canChecked);
                }

                mListDialog.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListDialog.dismiss();
                    }
                });

                mListDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListDialog.dismiss();

                        // Rebuilds cycleDay from the checked flags. Monthly takes only the first
                        // checked day. Weekly joins every checked code, each followed by a comma,
                        // e.g. Monday and Wednesday give "1,3,". With nothing checked, cycleDay
                        // stays "" and the label is cleared.
                        cycleDay = "";

                        StringBuilder sb = new StringBuilder();
                        if (!canChecked) {
                            for (int i = 0; i < days.size(); i++) {
                                if (days.get(i).isIschecked()) {
                                    cycleDay = days.get(i).getServerStr();
                                    break;
                                }
                            }
                        } else {
                            for (int i = 0; i < weeks.size(); i++) {
                                if (weeks.get(i).isIschecked()) {
                                    sb.append(weeks.get(i).getServerStr());
                                    sb.append(",");
                                }
                            }

                            cycleDay = sb.toString();
                        }

                        if (!TextUtils.isEmpty(cycleDay)) {
                            // For "1,3,", split drops the trailing empty piece, so the label reads
                            // "星期一,星期三".
                            circle_result_tv.setText(getShowStr());
                        } else {
                            circle_result_tv.setText("");
                        }
                    }
                });
                mListDialog.show();
                break;

            case R.id.start_time_tv:
                // The picker opens on today's date. Calendar months start at 0, hence the +1
                // before passing the month to the picker.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                final int newYear = calendar.get(Calendar.YEAR);
                int newMonth = calendar.get(Calendar.MONTH) + 1;
                int newDay = calendar.get(Calendar.DAY_OF_MONTH);

                final DatePicker picker = new DatePicker(mActivity);
                picker.setCanceledOnTouchOutside(true);
                picker.setUseWeight(true);
                picker.setTopPadding(ConvertUtils.toPx(mActivity, 10));
                picker.setRangeEnd(2111, 1, 11);
                picker.setRangeStart(2016, 8, 29);
                picker.setSelectedItem(newYear, newMonth, newDay);

                picker.setResetWhileWheel(false);
                // The picked date is written as year-month-day from the picker's strings, and that
                // text is later sent as startWaterDate. The wheel listener keeps the title showing
                // the date under the wheels while scrolling.
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        start_time_tv.setText(year + "-" + month + "-" + day);
                    }
                });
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

            case R.id.save_btn:
                // Save needs both a start date in the label and a non-empty cycleDay. Either gap
                // stops with a toast and sends nothing.
                if (TextUtils.isEmpty(start_time_tv.getText().toString())) {
                    showToast("请设置开始日期");
                    return;
                }

                if (TextUtils.isEmpty(cycleDay)) {
                    showToast("请设置循环周期");
                    return;
                }

                save();
                break;
        }
    }

    /**
     * 流量和循环设置
     */
    private void save() {
        // Without a bean there is no equipment number to address, so nothing is sent.
        if (null == mEquipmentBean) return;

        RequestParams params = new RequestParams("https://203.0.113.1:16003/LQB2_M/equipment/setEquipmentWaterType");
        params.addBodyParameter("token", LoginUserBean.getInstance().getToken());
        params.addBodyParameter("equipmentNumber", mEquipmentBean.getEquipmentNumber());
        // Sent as a form POST. cycleType follows canChecked: "1" weekly, "2" monthly, matching how
        // initDataToView reads "1" back as weekly.
        params.addBodyParameter("cycleType", canChecked ? "1" : "2");
        params.addBodyParameter("cycleDay", cycleDay);
        params.addBodyParameter("startWaterDate", start_time_tv.getText().toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "save=>result=>" + result);
                // The server message is shown whatever its code, and the local bean is not updated
                // from this reply.
                UpdateAlarmStatusBean  mBean = new Gson().fromJson(result, UpdateAlarmStatusBean.class);
                if (mBean != null) {
                    showToast(mBean.getRetDesc());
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
     * 获取流量和循环设置信息
     */
    private void getInfo() {
        // Looks the equipment up by its number, using the bean received through the arguments.
        if (null == mEquipmentBean) return;

        RequestParams params = new RequestParams("https://203.0.113.1:16003/LQB2_M/equipment/queryEquipmentBytNumber");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        params.addQueryStringParameter("equipmentNumber", mEquipmentBean.getEquipmentNumber());

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getUserInfo=>result=>" + result);
                EqInfoBean mEqInfoBean = new Gson().fromJson(result, EqInfoBean.class);
                if (null != mEqInfoBean && null != mEqInfoBean.getEquipment()) {
                    // Replaces the bean with the server copy and repaints. On error or an empty
                    // reply, the view keeps the data from the passed bean.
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
     * Copies the bean's cycle type, start date and days into the spinner, labels and list flags.
     */
    private void initDataToView() {
        if (null == mEquipmentBean) return;

        // Any cycleType other than "1", including null, is treated as monthly.
        String cycleType = mEquipmentBean.getCycleType();
        String startWaterDate = mEquipmentBean.getStartWaterDate();
        cycleDay = mEquipmentBean.getCycleDay();

        //cycleType 1 周循环
        if (TextUtils.equals(cycleType, "1")) {
            // currentPosi is set before setSelection, so the listener's callback for this
            // programmatic change returns early instead of clearing cycleDay.
            currentPosi = 0;
            canChecked = true;
            type_sp.setSelection(0);
        } else {
            canChecked = false;
            currentPosi = 1;
            type_sp.setSelection(1);
        }

        start_time_tv.setText(startWaterDate);

        if (!TextUtils.isEmpty(cycleDay)) {
            circle_result_tv.setText(getShowStr());
        } else {
            circle_result_tv.setText("");
        }

        // All flags are cleared first so earlier choices do not linger. Monthly then checks the
        // single day whose code equals cycleDay, e.g. "15" checks day 15.
        if (!canChecked) {
            for (int i = 0; i < days.size(); i++) {
                days.get(i).setIschecked(false);
            }

            for (int j = 0; j < days.size(); j++) {
                if (TextUtils.equals(days.get(j).getServerStr(), cycleDay)) {
                    days.get(j).setIschecked(true);
                    break;
                }
            }
        } else {
            for (int i = 0; i < weeks.size(); i++) {
                weeks.get(i).setIschecked(false);
            }

            // An empty cycleDay would split into one empty piece, so it becomes an empty array.
            // Each code then checks its weekday, e.g. "2,5" checks Tuesday and Friday, and unknown
            // codes check nothing.
            String[] split = TextUtils.isEmpty(cycleDay) ? new String[0] : cycleDay.split(",");
            for (int j = 0; j < split.length; j++) {

                for (int k = 0; k < weeks.size(); k++) {
                    if (TextUtils.equals(split[j], weeks.get(k).getServerStr())) {
                        weeks.get(k).setIschecked(true);
                    }
                }
            }
        }

    }

    /**
     * Weekly maps each code in cycleDay to its weekday name and joins the names with commas, e.g.
     * "3,7" gives "星期三,星期日". Monthly returns cycleDay unchanged, and an empty cycleDay gives "".
     */
    private String getShowStr() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(cycleDay)) {
            if (canChecked) {
                String[] split = cycleDay.split(",");
                for (int i = 0; i < split.length; i++) {
                    for (int j = 0; j < weeks.size(); j++) {
                        if (TextUtils.equals(split[i], weeks.get(j).getServerStr())) {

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
}
