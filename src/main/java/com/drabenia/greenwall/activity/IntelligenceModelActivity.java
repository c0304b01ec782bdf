/*
 * Shows and edits one irrigation device's smart-mode settings: a moisture threshold, a seep time,
 * and each valve group's enable flag and watering duration. getInfo fetches the current values,
 * fills the text views and the datas list behind the adapter, and mHandler repeats it every 10
 * seconds until onDestroy. Each edit opens a dialog or time picker, shows loadingDialog, sends a
 * GET request, then dismisses the dialog and reports the reply's retDesc. setSeepTime and
 * setHumidityGuard reload through getInfo, while setRelaysInfo takes the relay list from its own
 * reply. A state extra of "1" turns edits into an offline toast, and the mode button asks the
 * server for model "2" and posts an IrrigationNeedRefreshEvent when it succeeds.
 */
package com.drabenia.greenwall.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.adapter.IntelligenceAdapter;
import com.drabenia.greenwall.bean.ActiveBean;
import com.drabenia.greenwall.bean.EqInfoBean;
import com.drabenia.greenwall.bean.IntelligenceBean;
import com.drabenia.greenwall.bean.ModelChangeBean;
import com.drabenia.greenwall.dialog.LoadingDialog;
import com.drabenia.greenwall.dialog.SetIdDialog;
import com.drabenia.greenwall.event.IrrigationNeedRefreshEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * state and mEquipmentBean from the extras are read in initViewsAndEvents, in the row listener and
 * in every poll, so the starting screen must supply both.
 */
public class IntelligenceModelActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    TextView title_tv;

    /**
     * Shows the target moisture threshold. It also prefills the edit dialog and takes the typed
     * value before the server confirms it.
     */
    @ViewInject(R.id.humidity_value_tv)
    TextView humidity_value_tv;
    /**
     * Shows the current moisture reading as returned by getInfo. Nothing on this screen edits it.
     */
    @ViewInject(R.id.cHumidity_value_tv)
    TextView cHumidity_value_tv;
    /**
     * Shows the seep time as hours and minutes. For example, "01:30" from the server is displayed
     * as 01小时30分钟.
     */
    @ViewInject(R.id.seep_value_tv)
    TextView seep_value_tv;
    @ViewInject(R.id.home_lv)
    ListView home_lv;

    @ViewInject(R.id.model_btn)
    Button model_btn;

    /**
     * Device record passed in. Its model and state decide how the mode button looks, its
     * main-relay flag locks row 0, and a confirmed switch writes model "2" back into it.
     */
    private EqInfoBean.EquipmentBean mEquipmentBean;
    private String equipmentNumber;
    private LoadingDialog loadingDialog;

    /**
     * Backing list shared with intelligenceAdapter. It is cleared and refilled in place so the
     * adapter keeps the same reference.
     */
    private List<IntelligenceBean.RelayBean> datas = new ArrayList<>();

    private IntelligenceAdapter intelligenceAdapter;
    /**
     * Last seep time from getInfo in "H:M" form. It stays null until the first reply, which makes
     * the picker start at 00:00.
     */
    private String seepTime;
    /**
     * "1" means offline. The edit paths then show a toast instead of opening a dialog, and the
     * mode button is made unclickable and gray.
     */
    private String state;
    private SetIdDialog seepTimeDialog;
    /**
     * Created on first use and reused afterwards, so its end-click listener is attached only once.
     */
    private SetIdDialog mHumidityDialog;
    /**
     * Last threshold received from getInfo. It is written back into humidity_value_tv when a
     * threshold update is rejected or fails.
     */
    private String mHumidityGuard;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // state must be present, since it is compared with equals on every edit path and in
        // initViewsAndEvents.
        equipmentNumber = extras.getString("equipmentNumber");
        mEquipmentBean = extras.getParcelable("data");
        state = extras.getString("state");
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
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
        return R.layout.activity_intelligence_model;
    }

    @Override
    protected void initViewsAndEvents() {
        title_tv.setText("智能模式");
        // A single loading dialog serves every request; each success or error callback that
        // finishes an edit dismisses it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setText("设置中，请稍后…");

        intelligenceAdapter = new IntelligenceAdapter(IntelligenceModelActivity.this, R.layout.item_relays_lv, datas);
        // Row callbacks pass three gates in order: offline device, locked main valve (row 0 while
        // the device's main relay is "1"), and a group whose getIsEnable is "0". Only a row that
        // passes all three reaches selectOperation with its type.
        intelligenceAdapter.setOnItemUpdateListener(new IntelligenceAdapter.OnItemUpdateListener() {
            @Override
            public void updateRelays(IntelligenceBean.RelayBean bean, int currentPosition, int type) {
                if (state.equals("1")) {
                    showToast("设备离线！");
                } else {
                    if (currentPosition == 0 && mEquipmentBean.getMainRelay().equals("1")) {//主阀门
                        showToast("主阀不可更改");
                    } else {
                        if ("0".equals(bean.getIsEnable())) {
                            showToast(bean.getGroupName() + "未启用,请前往【设置】页【阀门设置】更改");
                        } else {
                            selectOperation(equipmentNumber, bean, type);
                        }
                    }
                }
            }
        });
        home_lv.setAdapter(intelligenceAdapter);

        // Loads once right away, because the first handler message fires only after 10 seconds.
        getInfo();
        // Offline devices get a gray, unclickable mode button from the start. getInfo may later
        // apply the same look again.
        if (state.equals("1")) {
            model_btn.setClickable(false);
            model_btn.setTextColor(Color.BLACK);
            model_btn.setBackgroundColor(Color.GRAY);
        }

        // Starts the polling loop. Each handled message schedules the next one, so one message 0
        // is pending at a time.
        mHandler.sendEmptyMessageDelayed(0,10000);
    }

    /**
     * On message 0 it refreshes through getInfo and then queues the next poll 10000 ms later.
     * onDestroy removes the pending message to end the loop.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                getInfo();
                mHandler.sendEmptyMessageDelayed(0,10000);
            }
        }
    };



    /**
     * Bound by xUtils view injection to the four listed view ids. Any other view falls through the
     * switch with no effect.
     */
    @Event(value = {R.id.back_ll, R.id.model_btn, R.id.seep_time_ll,R.id.humidity_ll})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                this.finish();
                break;
            case R.id.model_btn://智能模式按钮
                loadingDialog.show();
                // Asks for model "2". The button text and color change only after the server
                // confirms.
                changeEquipmentModel("2");
                break;
            case R.id.humidity_ll://含水率
                if (state.equals("1")) {
                    showToast("设备离线！");
                } else {
                    if (mHumidityDialog == null){
                        // The listener reads the dialog's content when the end button is clicked,
                        // so it always sends whatever the user last typed.
                        mHumidityDialog = new SetIdDialog(this);
                        mHumidityDialog.setDialogTitle("含水率");
                        mHumidityDialog.setOnEndClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mHumidityDialog.dismiss();
                                // Shows the new value before the request is sent. setHumidityGuard
                                // puts mHumidityGuard back if the server rejects it or the call
                                // fails.
                                humidity_value_tv.setText(mHumidityDialog.getContent());
                                loadingDialog.show();
                                setHumidityGuard(equipmentNumber,mHumidityDialog.getContent());
                            }
                        });
                    }
                    // Prefills the dialog only when a value is shown. An empty view leaves
                    // whatever the reused dialog held before.
                    if (!TextUtils.isEmpty(humidity_value_tv.getText().toString())){
                        mHumidityDialog.setEtContent(humidity_value_tv.getText().toString());
                    }
                    mHumidityDialog.show();
                }
                break;
            case R.id.seep_time_ll:
                if (state.equals("1")) {
                    showToast("设备离线！");
                } else {
                    // Passes the cached seepTime, which is null before the first successful
                    // getInfo.
                    changeSeepTime(seepTime);
                }
                break;

        }
    }

    /**
     * 设置下渗时间
     * @param relayTime 当前下渗时间
     */
    private void changeSeepTime(String relayTime) {
        // Null falls back to "00:00", and the value must contain a colon. For example, "02:15"
        // gives hour 2 and minute 15 for setSelectedItem.
        String[] timeArr = (relayTime == null ? "00:00" : relayTime).split(":");
        TimePicker picker = new TimePicker(this, TimePicker.HOUR_24);
        picker.setUseWeight(false);
        picker.setCycleDisable(false);
        //设置开始结束时间
        picker.setRangeStart(0, 0);
        picker.setRangeEnd(23, 59);
        //设置当前时间
        picker.setSelectedItem(Integer.parseInt(timeArr[0]), Integer.parseInt(timeArr[1]));
        picker.setTopLineVisible(false);
        picker.setSubmitText("确定");
        picker.setTitleText("下渗时间");
        picker.setTitleTextColor(Color.GREEN);
        picker.setPadding(ConvertUtils.toPx(this, 15));
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                // This local variable shadows the field. The field changes only when getInfo later
                // returns the stored time.
                String seepTime = hour + ":" + minute;
                loadingDialog.show();
                setSeepTime(equipmentNumber, seepTime);
            }
        });
        picker.show();
    }

    /**
     * Sends the chosen time. On success it shows retDesc and reloads through getInfo whatever the
     * return code, so the screen shows the server's value.
     */
    private void setSeepTime(String equipmentNumber, String relayTime) {
        String url = "https://203.0.113.10:16003/LQB2/m_equipment/setRelayTime";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("equipmentNumber", equipmentNumber);
        params.addQueryStringParameter("mobile", "app");
        params.addQueryStringParameter("relayTime", relayTime);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "setSeepTime=>result=>" + result);
                // The reply is read only for its retDesc text.
                ActiveBean activeBean = new Gson().fromJson(result, ActiveBean.class);
                loadingDialog.dismiss();
                showToast(activeBean.getRetDesc());
                getInfo();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                // On failure the displayed seep time is left untouched, because it was never
                // changed locally.
                loadingDialog.dismiss();
                showToast("下渗时间设置失败");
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
     * 更改设备模式
     * @param model 设备模式
     */
    private void changeEquipmentModel(String model) {

        // This endpoint takes the device as equipmentId, while the other requests send
        // equipmentNumber.
        String url = "https://203.0.113.10:16003/LQB2/m_equipment/changeEquipmentModel";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("equipmentId", equipmentNumber);
        params.addQueryStringParameter("mobile", "app");
        params.addQueryStringParameter("equipmentModel", model);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "changeEquipmentModel=>result=>" + result);
                ModelChangeBean modelChangeBean = new Gson().fromJson(result,ModelChangeBean.class);
                loadingDialog.dismiss();
                // retCode 0 with model "2" marks the button as running, stores the mode in
                // mEquipmentBean and notifies other screens through EventBus. retCode 1 makes the
                // button clickable again with its normal background. Any other code only dismisses
                // the loading dialog.
                if (modelChangeBean != null && modelChangeBean.getRetCode() == 0){
                    if (modelChangeBean.getEquipmentModel().equals("2")) {//智能
                        showToast("智能模式开启成功");
                        mEquipmentBean.setEquipmentModel("2");//更新全局模式
                        EventBus.getDefault().post(new IrrigationNeedRefreshEvent());
                        model_btn.setText("智能模式运行中");
                        model_btn.setBackgroundColor(getResources().getColor(R.color.Azure));
                        // Stays unclickable because the device is already in smart mode.
                        model_btn.setClickable(false);
                    }
                }else if (modelChangeBean != null && modelChangeBean.getRetCode() == 1){
                    showToast("智能模式开启失败");
                    model_btn.setClickable(true);
                    model_btn.setBackgroundResource(R.drawable.auto_control_btn_bg_new);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                loadingDialog.dismiss();
                showToast("智能模式开启失败");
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
     * 获取智能模式信息
     */
    private void getInfo() {
        // Runs on start, on every poll and after a seep-time or accepted threshold change, so it
        // is the main way the screen syncs with the server.
        String url = "https://203.0.113.10:16003/LQB2_M/equipment/getIntelligenceModelInfo";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("equipmentNumber", equipmentNumber);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                IntelligenceBean intelligenceBean = new Gson().fromJson(result, IntelligenceBean.class);
                LogUtils.e(TAG_LOG, "intelligenceBean=>result=>" + result);
                if (intelligenceBean != null) {
                    humidity_value_tv.setText(intelligenceBean.getHumidityGuard());
                    cHumidity_value_tv.setText(intelligenceBean.getHumidity());
                    // relayTime must be in "H:M" form. For example, "00:45" is shown as 00小时45分钟.
                    String[] timeArr = intelligenceBean.getRelayTime().split(":");
                    seep_value_tv.setText(timeArr[0] + "小时" + timeArr[1] + "分钟");
                    // Caches both values: the threshold for rollback and the seep time for the
                    // picker's starting position.
                    mHumidityGuard = intelligenceBean.getHumidityGuard();
                    seepTime = intelligenceBean.getRelayTime();
                    // The offline check here uses the bean's equipmentState, not the state extra.
                    // In both cases the button ends up unclickable while smart mode runs.
                    if (mEquipmentBean.getEquipmentModel().equals("2")){
                        model_btn.setText("智能模式运行中");
                        model_btn.setBackgroundColor(getResources().getColor(R.color.Azure));
                        //判断是否离线
                        if (mEquipmentBean.getEquipmentState().equals("1")) {
                            model_btn.setClickable(false);
                            model_btn.setTextColor(Color.BLACK);
                            model_btn.setBackgroundColor(Color.GRAY);
                        }
                        model_btn.setClickable(false);
                    }
                    // A reply without relays keeps the previous table.
                    if (intelligenceBean.getRelays() != null) {
                        datas.clear();
                        datas.addAll(intelligenceBean.getRelays());
                        intelligenceAdapter.notifyDataSetChanged();
                    }
                }
            }

            // Failures are silent; the next poll 10 seconds later tries again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 设置含水率
     * @param equipmentNumber 设备编号
     * @param humidityGuard 含水率
     */
    private void setHumidityGuard(String equipmentNumber,String humidityGuard) {
        // The reply is parsed as IntelligenceBean only to read retCode and retDesc.
        String url = "https://203.0.113.10:16003/LQB2/m_equipment/setHumidityGuard";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("mobile", "app");
        params.addQueryStringParameter("equipmentNumber", equipmentNumber);
        params.addQueryStringParameter("humidityGuard", humidityGuard);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "humidityGuard=>result=>" + result);
                loadingDialog.dismiss();
                IntelligenceBean intelligenceBean = new Gson().fromJson(result, IntelligenceBean.class);
                if (intelligenceBean != null) {
                    showToast(intelligenceBean.getRetDesc());
                }
                // Only code 0 reloads. Any other code, or a null parse, restores the last
                // threshold from getInfo.
                if (intelligenceBean != null && intelligenceBean.getRetCode() == 0) {
                    LogUtils.i(TAG_LOG, "描述" + intelligenceBean.getRetDesc());
                    getInfo();
                }else {
                    //恢复为原来的含水率
                    humidity_value_tv.setText(mHumidityGuard);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
                showToast("含水率设置失败");
                // Rolls back the value shown at the click, since the request never reached a
                // result.
                humidity_value_tv.setText(mHumidityGuard);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 操作
     *
     * @param equipmentNumber 设备Id
     * @param type            操作类型，0 为修改浇灌时长
     * @param relayBean       行对象
     */
    private void selectOperation(final String equipmentNumber, final IntelligenceBean.RelayBean relayBean, int type) {
        // type 0 edits the watering duration. Any other type toggles the enable flag after a
        // confirmation dialog.
        if (type == 0) {//主阀
            changeDurationTime(equipmentNumber, relayBean);
        } else {//是否启用
            // Toggling keeps the row's current duration and flips only the enable value sent: "0"
            // becomes "1" and anything else becomes "0".
            if (relayBean.getEnable().equals("0")) {//未启用，点击询问启用
                new MaterialDialog.Builder(this).title("提示").content("启用" + relayBean.getGroupName() + "?").negativeColor(getResources().getColor(R.color.black_txt)).positiveColor(getResources().getColor(R.color.black_txt)).positiveText("确认").negativeText("取消").onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button sends the request; cancelling or dismissing
                        // does nothing.
                        if (which == DialogAction.POSITIVE) {
                            loadingDialog.show();
                            setRelaysInfo(equipmentNumber, relayBean, relayBean.getDurationTime(), "1");
                        }
                    }
                }).show();
            } else {
                new MaterialDialog.Builder(this).title("提示").content("不启用" + relayBean.getGroupName() + "?").negativeColor(getResources().getColor(R.color.black_txt)).positiveColor(getResources().getColor(R.color.black_txt)).positiveText("确认").negativeText("取消").onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            loadingDialog.show();
                            setRelaysInfo(equipmentNumber, relayBean, relayBean.getDurationTime(), "0");
                        }
                    }
                }).show();
            }
        }

    }

    /**
     * 设置浇灌时间
     * @param equipmentNumber 设备编号
     * @param relayBean 行对象
     */
    private void changeDurationTime(final String equipmentNumber, final IntelligenceBean.RelayBean relayBean) {
        // durationTime must be in "H:M" form. For example, "00:30" opens the picker at 0 hours and
        // 30 minutes.
        String[] timeArr = relayBean.getDurationTime().split(":");
        TimePicker picker = new TimePicker(this, TimePicker.HOUR_24);
        picker.setUseWeight(false);
        picker.setCycleDisable(false);
        //设置开始结束时间
        picker.setRangeStart(0, 0);
        picker.setRangeEnd(23, 59);
        //设置当前时间
        picker.setSelectedItem(Integer.parseInt(timeArr[0]), Integer.parseInt(timeArr[1]));
        picker.setTopLineVisible(false);
        picker.setSubmitText("确认");
        picker.setTitleText("改变 [" + relayBean.getGroupName() + "] 浇灌时长?");
        picker.setTitleTextColor(Color.GREEN);
        picker.setPadding(ConvertUtils.toPx(this, 15));
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                String durationTime = hour + ":" + minute;
                loadingDialog.show();
                // Sends the row's current enable value unchanged, so a duration edit never toggles
                // the group.
                setRelaysInfo(equipmentNumber, relayBean, durationTime, relayBean.getEnable());
            }
        });
        picker.show();
    }

    /**
     * 修改间隔阀和主阀门接口
     * @param equipmentNumber 设备编号
     * @param relayBean 行对象
     * @param durationTime 浇灌时长
     * @param enable 是否启用
     */
    private void setRelaysInfo(String equipmentNumber, IntelligenceBean.RelayBean relayBean, String durationTime, String enable) {
        // One request serves both duration edits and enable toggles, with groupId naming the row
        // to change.
        String url = "https://203.0.113.10:16003/LQB2/m_equipment/setRelaysInfo";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("mobile", "app");
        params.addQueryStringParameter("equipmentNumber", equipmentNumber);
        params.addQueryStringParameter("groupId", relayBean.getGroupId());
        params.addQueryStringParameter("enable", enable);
        params.addQueryStringParameter("durationTime", durationTime);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "setRelaysInfo=>result=>" + result);
                IntelligenceBean intelligenceBean = new Gson().fromJson(result, IntelligenceBean.class);
                // On code 0 the relay list in the reply replaces the whole table, without a
                // separate getInfo call.
                if (intelligenceBean != null && intelligenceBean.getRetCode() == 0) {
                    LogUtils.i(TAG_LOG, "描述" + intelligenceBean.getRetDesc());
                    datas.clear();
                    datas.addAll(intelligenceBean.getRelays());
                    intelligenceAdapter.notifyDataSetChanged();
                }
                // Dismissed after the table update, so the spinner stays until the new rows are in
                // place.
                loadingDialog.dismiss();
                if (intelligenceBean != null) {
                    showToast(intelligenceBean.getRetDesc());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
                showToast("设置失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * EventBus delivers this event type to this subscriber on the main thread, including the one
     * this screen posts after a mode switch.
     */
    public void onEventMainThread(IrrigationNeedRefreshEvent event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }
}
