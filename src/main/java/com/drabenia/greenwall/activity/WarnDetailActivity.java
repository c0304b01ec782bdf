/*
 * Alarm detail screen that can start from a full alarm record (Parcelable "data") or from just an
 * id string ("alarmId"). It fetches the alarm from the server by id and fills the views from
 * whichever record it holds: first the passed one, then the fetched one, which replaces it. On the
 * first fill it posts a status update for the alarm, and the isUpdated flag keeps a later refill
 * from sending it again. The clear button deletes the alarm and closes the screen. Both the status
 * update and the delete post ClearAlarmEvent on the default EventBus.
 */
package com.drabenia.greenwall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.AlarmDetailBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.bean.UpdateAlarmStatusBean;
import com.drabenia.greenwall.bean.WarnInfoBean;
import com.drabenia.greenwall.event.ClearAlarmEvent;

import de.greenrobot.event.EventBus;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WarnDetailActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.eq_name_tv)
    TextView eq_name_tv;
    @ViewInject(R.id.warn_name_tv)
    TextView warn_name_tv;
    @ViewInject(R.id.start_time_tv)
    TextView start_time_tv;
    @ViewInject(R.id.end_time_tv)
    TextView end_time_tv;
    @ViewInject(R.id.warn_info_tv)
    TextView warn_info_tv;
    @ViewInject(R.id.group_name_line)
    View group_name_line;
    @ViewInject(R.id.group_name_ll)
    LinearLayout group_name_ll;
    @ViewInject(R.id.group_name_tv)
    TextView group_name_tv;
    @ViewInject(R.id.end_time_ll)
    LinearLayout end_time_ll;
    /**
     * Current alarm record, replaced by the server copy when getAlarmDetail succeeds.
     */
    private WarnInfoBean.EquipmentsBean mEquipmentsBean;
    /**
     * Set on the first initDataToView call, so updateAlarmStatus is posted at most once per screen
     * instance even though the views can be filled twice.
     */
    private boolean isUpdated = false;
    /**
     * Id used for the detail query. It comes from the extras and is overwritten by the record's id
     * when a record was passed.
     */
    private String alarmId;

    @Override
    protected void getBundleExtras(Bundle extras) {
        mEquipmentsBean = extras.getParcelable("data");
        alarmId = extras.getString("alarmId");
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
    protected int getContentViewLayoutID() {
        return R.layout.activity_warn_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setTranslucent(this);
        title_tv.setText("预警详情");
        if (mEquipmentsBean != null) {
            // A passed record's id takes precedence over the alarmId extra. Concatenating with the
            // empty string turns it into the String the request takes.
            alarmId = mEquipmentsBean.getId() + "";
        }
        // The detail request is asynchronous, so initDataToView below normally fills the views
        // from the passed record first and the server reply refills them later. When only an id
        // was passed, that first call returns at once and the views stay empty until the reply
        // arrives.
        getAlarmDetail();
        initDataToView();
    }

    private void initDataToView() {
        if (mEquipmentsBean == null) return;
        eq_name_tv.setText(mEquipmentsBean.getEquipmentName());
        warn_name_tv.setText(getWarnInfo(mEquipmentsBean.getType()));
        start_time_tv.setText(mEquipmentsBean.getAlarmTime());
        warn_info_tv.setText(mEquipmentsBean.getAlarmMsg());
        // According to the type list on getWarnInfo, types 5 and 6 are connection and
        // disconnection events, and those get no end-time row.
        if (TextUtils.equals(mEquipmentsBean.getType(), "5") ||
                TextUtils.equals(mEquipmentsBean.getType(), "6")) {
            end_time_ll.setVisibility(View.GONE);
        } else {
            end_time_ll.setVisibility(View.VISIBLE);
            end_time_tv.setText(mEquipmentsBean.getEndTime());
        }

        // The group row and its divider line are shown or hidden together.
        if (!TextUtils.isEmpty(mEquipmentsBean.getGroupName())) {
            group_name_ll.setVisibility(View.VISIBLE);
            group_name_line.setVisibility(View.VISIBLE);
            group_name_tv.setText(mEquipmentsBean.getGroupName() + "");
        } else {
            group_name_ll.setVisibility(View.GONE);
            group_name_line.setVisibility(View.GONE);
        }

        //更新警告状态
        if (!isUpdated) {
            isUpdated = true;
            updateAlarmStatus(mEquipmentsBean.getId() + "");
        }

    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Event(value = {R.id.back_ll, R.id.clear_warn_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.clear_warn_btn:
                //清除预警
                if (mEquipmentsBean == null) return;
                deleteAlarm(mEquipmentsBean.getId() + "");
                break;
        }
    }

    /**
     * Posts the token from the saved login together with the alarm id. Whenever the reply parses
     * to an object, it posts ClearAlarmEvent and shows that object's retDesc. Errors and
     * cancellations are only logged, with no toast.
     */
    private void updateAlarmStatus(String alarmId) {
        RequestParams params = new RequestParams("https://203.0.113.1:16003/LQB2_M/equipment/updateAlarmStatus");
        params.addBodyParameter("token", LoginUserBean.getInstance().getToken());
        params.addBodyParameter("id", alarmId);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "updateAlarmStatus=>result=>" + result);
                UpdateAlarmStatusBean updateAlarmStatusBean = new Gson().fromJson(result, UpdateAlarmStatusBean.class);
                if (updateAlarmStatusBean != null) {
                    EventBus.getDefault().post(new ClearAlarmEvent());
                    showToast(updateAlarmStatusBean.getRetDesc());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Returns without any request when no id is known. Only a reply that carries alarm info
     * replaces the record and refills the views; otherwise the passed record stays on screen.
     */
    private void getAlarmDetail() {
        if (TextUtils.isEmpty(alarmId)) return;
        RequestParams params = new RequestParams("https://203.0.113.1:16003/LQB2_M/equipment/queryAlarmById");
        params.addBodyParameter("token", LoginUserBean.getInstance().getToken());
        params.addBodyParameter("alarmId", alarmId);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getAlarmDetail=>result=>" + result);
                AlarmDetailBean alarmDetailBean = new Gson().fromJson(result, AlarmDetailBean.class);
                if (alarmDetailBean != null && alarmDetailBean.getAlarmInfo() != null) {
                    mEquipmentsBean = alarmDetailBean.getAlarmInfo();
                    initDataToView();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Deletes the alarm by the record's id. On a parsed reply it shows the server message,
     * notifies listeners through ClearAlarmEvent, and closes the screen. On error the screen stays
     * open, and the failure is only logged.
     */
    private void deleteAlarm(String alarmId) {
        RequestParams params = new RequestParams("https://203.0.113.1:16003/LQB2_M/equipment/deleteAlarm");
        params.addBodyParameter("token", LoginUserBean.getInstance().getToken());
        params.addBodyParameter("id", alarmId);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "updateAlarmStatus=>result=>" + result);
                UpdateAlarmStatusBean updateAlarmStatusBean = new Gson().fromJson(result, UpdateAlarmStatusBean.class);
                if (updateAlarmStatusBean != null) {
                    showToast(updateAlarmStatusBean.getRetDesc());
                    EventBus.getDefault().post(new ClearAlarmEvent());
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取警告信息
     * type :
     * 1.高流量
     * 2.低流量
     * 3.无水流
     * 4.漏水
     * 5.设备连接
     * 6.设备断开连接
     * 7.水表通讯失败
     * 8.温度通讯失败
     * 9.设备存储错误
     * 10.温度过低
     * 11.雨量警告
     */
    private String getWarnInfo(String type) {
        // type must not be null, because a switch on a String dereferences it. A code not listed
        // falls through every case and leaves the label empty. Example: "7" gives the water-meter
        // communication failure label, while "12" gives a blank label.
        String warnInfo = "";
        switch (type) {
            case "1":
                warnInfo = "高流量";
                break;
            case "2":
                warnInfo = "低流量";
                break;
            case "3":
                warnInfo = "无水流";
                break;
            case "4":
                warnInfo = "漏水";
                break;
            case "5":
                warnInfo = "设备连接";
                break;
            case "6":
                warnInfo = "设备断开连接";
                break;
            case "7":
                warnInfo = "水表通讯失败";
                break;
            case "8":
                warnInfo = "温度通讯失败";
                break;
            case "9":
                warnInfo = "设备存储错误";
                break;
            case "10":
                warnInfo = "温度过低";
                break;
            case "11":
                warnInfo = "雨量警告";
                break;
        }
        return warnInfo;
    }
}
