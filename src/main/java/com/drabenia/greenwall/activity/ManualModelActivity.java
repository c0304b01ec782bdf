/*
 * Shows the enabled relay groups of one device and lets the user put the device in manual mode
 * (model "0") and open or close a relay with an auto-off time. getRelay loads the relay list into
 * datas, which the adapter displays. A tap on a row is routed through mode and main-valve checks
 * to updateRelayState, which asks for a time or a confirmation; changeRelayState then sends the
 * request and reloads the list. A handler ticks once a second from initViewsAndEvents until
 * onDestroy, counting down the auto-off times shown. mEquipmentBean is shared state: its model
 * string gates taps and the countdown, and each server response updates it.
 */
package com.drabenia.greenwall.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.adapter.RelayListAdapter;
import com.drabenia.greenwall.bean.EqInfoBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.bean.ModelChangeBean;
import com.drabenia.greenwall.bean.RelayInfoBean;
import com.drabenia.greenwall.dialog.LoadingDialog;
import com.drabenia.greenwall.event.IrrigationNeedRefreshEvent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ManualModelActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.home_lv)
    ListView home_lv;
    @ViewInject(R.id.root_ll)
    LinearLayout root_ll;
    private RelayListAdapter relayListAdapter;
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.manual_model_btn)
    Button manual_model_btn;
    @ViewInject(R.id.right_iv)
    ImageView right_iv;
    private LoadingDialog loadingDialog;
    RelayInfoBean relay = new RelayInfoBean();
    /**
     * Enabled relays shown by the list; passed to the adapter when it is built, then refilled in
     * place by getRelay and updateAutoOffTime, each of which notifies the adapter afterwards.
     */
    private List<RelayInfoBean.RelayBean> datas = new ArrayList<>();
    /**
     * Second list that mirrors datas after each refresh; updateAutoOffTime also uses it as a
     * temporary copy while datas is cleared.
     */
    private List<RelayInfoBean.RelayBean> dataChange = new ArrayList<>();
    /**
     * Only cancelled and cleared here: on refresh, after a relay change and in onDestroy.
     */
    private CountDownTimer timer;
    private CountDownTimer timer1;
    private volatile long lastClickTime = 0;
    private boolean flush = true;

    /**
     * When this is "1", initViewsAndEvents greys out the manual mode button.
     */
    private String state;
    private LoadingDialog relayChangeDialog;
    /**
     * Model string from the last relay-list or relay-change response, passed on to the adapter.
     */
    private String equipmentModel;
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    //跳转intent传过来的值
    private EqInfoBean.EquipmentBean mEquipmentBean;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_manual_model;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getRelay uses this "eq_id" extra, while changeModelToManual takes the id from
        // mEquipmentBean instead.
        equipmentId = extras.getString("eq_id");
        state = extras.getString("state");
        // initViewsAndEvents calls methods on this bean without a null check, so the caller must
        // supply the "mEquipmentBean" extra.
        mEquipmentBean = extras.getParcelable("mEquipmentBean");
    }

    @Override
    protected void initViewsAndEvents() {
        loadingDialog = new LoadingDialog(this);
        StatusBarUtil.setTranslucent(this);
        title_tv.setText("手动模式");
        right_iv.setVisibility(View.VISIBLE);
        // Equipment type "1" has no manual mode button; its relay taps switch to manual mode
        // through confirmSwitchToManual instead.
        if ("1".equals(mEquipmentBean.getEquipmentType())) {
            manual_model_btn.setVisibility(View.GONE);
        }
        if ("1".equals(state)) {
            manual_model_btn.setClickable(false);
            manual_model_btn.setTextColor(Color.BLACK);
            manual_model_btn.setBackgroundColor(Color.GRAY);

        } else {
            // The button is disabled when the device is already in manual mode, so it can only be
            // pressed from another mode.
            if (mEquipmentBean.getEquipmentModel().equals("0")) {
                manual_model_btn.setClickable(false);
                manual_model_btn.setText("处于手动模式");
                manual_model_btn.setBackgroundColor(getResources().getColor(R.color.Azure));
            }
        }

        Glide.with(getBaseContext()).load(R.mipmap.tab_control_select_icon).into(right_iv);
        root_ll.setFocusableInTouchMode(true);
        root_ll.requestFocus();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.rgb(31, 205, 139));
        relayChangeDialog = new LoadingDialog(this);

        // equipmentModel is still null at this point, so the model is set on the next line from
        // the passed-in bean.
        relayListAdapter = new RelayListAdapter(this, R.layout.item_relays_lv, datas, equipmentModel);
        relayListAdapter.setEquipmentModel(mEquipmentBean.getEquipmentModel());
        home_lv.setAdapter(relayListAdapter);
        relayListAdapter.setOnItemUpdateListener(new RelayListAdapter.OnItemUpdateListener() {
            @Override
            public void updateRelays(RelayInfoBean.RelayBean relayBean, int position) {
                // For example, type "2" in model "1" gets only the toast; type "1" in model "1"
                // reaches the confirmation branch; any device in model "0" goes on to the
                // main-valve check and then updateRelayState.
                if (!"1".equals(mEquipmentBean.getEquipmentType()) && !mEquipmentBean.getEquipmentModel().equals("0")) {
                    showToast("请先切换为手动模式!");
                } else if (position == 0 && mEquipmentBean.getMainRelay().equals("1")) {
                    showToast("主阀不可更改");
                } else if ("1".equals(mEquipmentBean.getEquipmentType()) && !mEquipmentBean.getEquipmentModel().equals("0")) {
                    confirmSwitchToManual(relayBean);
                } else {
                    updateRelayState(relayBean);
                }
            }
        });
        // The list is loaded first, and the one-second countdown loop starts one second later.
        getRelay();

        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    //点击按钮改变继电器状态的方法
    private void updateRelayState(final RelayInfoBean.RelayBean relayInfo) {
        // Relay state "1" leads to the open dialog with a time picker; any other state leads to a
        // close confirmation.
        if (relayInfo.getRelayState().equals("1")) {
            String[] split = relayInfo.getAutoOffTime().split(":");
            TimePicker picker = new TimePicker(this, TimePicker.HOUR_24);
            picker.setUseWeight(false);
            picker.setCycleDisable(false);
            picker.setRangeStart(0, 0);
            picker.setRangeEnd(23, 59);
            // autoOffTime must hold at least two colon-separated integer parts, or this line
            // throws; the picker starts at the current hour and minute.
            picker.setSelectedItem(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
            picker.setTopLineVisible(false);
            picker.setSubmitText("打开");
            picker.setTitleText("打开 [" + relayInfo.getGroupName() + "] ?");
            picker.setTitleTextColor(Color.GREEN);
            picker.setPadding(ConvertUtils.toPx(this, 15));
            picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                @Override
                public void onTimePicked(String hour, String minute) {
                    // The picker yields only hour and minute, so seconds are always sent as "00".
                    String autoOffTime = hour + ":" + minute + ":00";
                    //打开
                    relayChangeDialog.show();
                    changeRelayState(relayInfo, autoOffTime);

                }
            });
            picker.show();
        } else {
            //关闭
            new MaterialDialog.Builder(this)
                    .title("提示")
                    .content("确认关闭" + relayInfo.getGroupName() + "？")
                    .negativeColor(getResources().getColor(R.color.black_txt))
                    .positiveColor(getResources().getColor(R.color.black_txt))
                    .positiveText("确认")
                    .negativeText("取消")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (which == DialogAction.POSITIVE) {
                                relayChangeDialog.show();
                                // Closing always sends "00:00:00" as the auto-off time.
                                changeRelayState(relayInfo, "00:00:00");
                            }
                        }
                    }).show();
        }
    }

    private void getRelay() {
        // Loads the device's relay groups. Only a response with retCode 0 replaces the list. A
        // null result, another code, or an error leaves the list and mode unchanged.
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/queryWaterGroupRelay");
        //设备ID
        params.addQueryStringParameter("equipmentId", equipmentId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getRelay=>result=>" + result);
                Gson gson = new Gson();
                RelayInfoBean bean = gson.fromJson(result, RelayInfoBean.class);
                if (bean != null) {
                    if (bean.getRetCode() == 0) {

                        // The mode from the server is written to both the field and the shared
                        // bean, so the tap checks and the countdown follow the server.
                        equipmentModel = bean.getEquipmentModel();
                        mEquipmentBean.setEquipmentModel(bean.getEquipmentModel());
                        datas.clear();
                        dataChange.clear();
                        for (int i = 0; i < bean.getRelayBean().size(); i++) {
                            // Relays whose isEnable is not "1" are left out of the list entirely.
                            if (bean.getRelayBean().get(i).getIsEnable().equals("1")) {
                                datas.add(bean.getRelayBean().get(i));
                            }
                        }
                        // dataChange is rebuilt as a copy of the filtered list.
                        dataChange.addAll(datas);
                        relayListAdapter.setEquipmentModel(equipmentModel);
                        relayListAdapter.notifyDataSetChanged();
                    }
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
                // onFinished runs after success, error and cancel alike, so the pull-to-refresh
                // spinner always stops.
                swipeLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Created on the main thread, so its messages run there and may touch views; each message 0
     * reschedules itself one second later.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                LogUtils.e(TAG_LOG, "模式=" + mEquipmentBean.getEquipmentModel());
                LogUtils.i(TAG_LOG, "Handler  is run");
                //更新时间
                updateAutoOffTime(datas);

                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    private void updateAutoOffTime(List<RelayInfoBean.RelayBean> contents) {
        // Countdown only runs in manual mode; in any other mode the list is left untouched by the
        // tick.
        if (mEquipmentBean.getEquipmentModel().equals("0")) {
            for (int i = 0; i < contents.size(); i++) {
                // Only relays in state "2" count down.
                if (contents.get(i).getRelayState().equals("2")) {
                    // A relay that has reached zero triggers a reload from the server. This
                    // repeats on every tick while it still reads "00:00:00".
                    if (contents.get(i).getAutoOffTime().equals("00:00:00")) {
                        //刷新页面
                        LogUtils.i(TAG_LOG, "刷新页面");
                        getRelay();
                    } else {
                        if (!contents.get(i).getAutoOffTime().equals("00:00:00")) {
                            // Subtracts one second by converting to milliseconds and back, for
                            // example "00:10:00" gives 600000 - 1000 = 599000, which formats as
                            // "00:09:59".
                            contents.get(i).setAutoOffTime(formateTime(formateTime(contents.get(i).getAutoOffTime()) - 1000));
                        }
                    }
                }
            }
            // contents is datas itself, so the items are first copied to dataChange; clearing
            // datas directly would lose them before they could be re-added.
            dataChange.clear();
            dataChange.addAll(contents);
            datas.clear();
            datas.addAll(dataChange);
            equipmentModel = mEquipmentBean.getEquipmentModel();
            relayListAdapter.setEquipmentModel(equipmentModel);

            relayListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Confirms the implied mode switch before the relay dialog. Only the positive button goes on;
     * cancelling drops the tap.
     */
    private void confirmSwitchToManual(final RelayInfoBean.RelayBean relayInfo) {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("此操作将切换设备的模式为手动模式")
                .negativeColor(getResources().getColor(R.color.black_txt))
                .positiveColor(getResources().getColor(R.color.black_txt))
                .positiveText("确认")
                .negativeText("取消")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            updateRelayState(relayInfo);
                        }
                    }
                }).show();
    }


    /**
     * Accumulator shared by formateTime(String), reset to 0 at the start of each call that finds
     * it positive.
     */
    long timeAll;

    /**
     * Writes the given duration into timer through reflection. Any failure, such as a missing
     * field or a null timer, is only logged and leaves the timer as it was.
     */
    private void changeMillisInfuture(long times) {
        LogUtils.e(TAG_LOG, "changeMillisInfuture is run");
        //通过反射获取到private,无法直接访问的变量mMillisInFuture,改变他的值后,就可以随意控制倒计时的时间了
        try {
            Class<?> clazz = Class.forName("android.os.CountDownTimer");
            Field mMillisInFuture = clazz.getDeclaredField("mMillisInFuture");
            mMillisInFuture.setAccessible(true);
            mMillisInFuture.set(timer, times);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG_LOG, "timer反射失败");
        }
    }

    /**
     * Parses "HH:MM:SS" into milliseconds, for example "01:02:03" gives 3600000 + 120000 + 3000 =
     * 3723000. It needs three colon-separated parts, or indexing throws.
     */
    public long formateTime(String times) {
        if (timeAll > 0) {
            timeAll = 0;
        }
        String[] split = times.split(":");
        // When hours are "00" the hour term is skipped, and the reset above is what leaves timeAll
        // at 0 before minutes are added.
        if (!split[0].equals("00")) {
            timeAll = Integer.parseInt(split[0]) * 60 * 60 * 1000;
        }
        if (!split[1].equals("00")) {
            timeAll += Integer.parseInt(split[1]) * 60 * 1000;
        }
        if (!split[2].equals("00")) {
            timeAll += Integer.parseInt(split[2]) * 1000;
        }
        return timeAll;
    }

    /**
     * Hold the two-digit parts of the last time formatted by formateTime(long).
     */
    String h = "";
    String m = "";
    String s = "";

    /**
     * Inverse of formateTime(String): splits milliseconds into hours, minutes and whole seconds,
     * for example 3722000 gives 1, 2 and 2, returned as "01:02:02". Leftover milliseconds are
     * dropped, and hours of 100 or more print with more than two digits.
     */
    public String formateTime(long times) {
        long hours = times / (60 * 60 * 1000);
        long minute = (times - hours * (60 * 60 * 1000)) / (60 * 1000);
        long second = (times - hours * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000;
        // Values under 10 are padded with a leading zero so each part has two digits.
        if (hours < 10) {
            h = 0 + "" + hours;
        } else {
            h = "" + hours;
        }
        if (minute < 10) {
            m = 0 + "" + minute;
        } else {
            m = "" + minute;
        }
        if (second < 10) {
            s = 0 + "" + second;
        } else {
            s = "" + second;
        }
        //返回时间
        return h + ":" + m + ":" + s;
    }

    /**
     * xUtils binds clicks on these three views to this private method.
     */
    @Event(value = {R.id.back_ll, R.id.right_ll, R.id.manual_model_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.manual_model_btn:
                loadingDialog.show();
                // Button shows the switching state until changeModelToManual's callback sets the
                // final text.
                manual_model_btn.setBackgroundColor(Color.BLUE);
                manual_model_btn.setText("正在切换为手动模式");
                changeModelToManual("0");
                break;
            case R.id.back_ll:
                finish();
                break;
            case R.id.right_ll:
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", mEquipmentBean);
                bundle.putString("state", state);
                // Hands the same bean and state to the auto mode screen, and finish keeps only one
                // mode screen on the stack.
                go(AutoModelActivity.class, bundle);
                finish();
                break;
        }
    }


    /**
     * Asks the server to change the device mode; the only caller passes "0", manual mode.
     */
    public void changeModelToManual(String model) {
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2/m_equipment/changeEquipmentModel");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        params.addQueryStringParameter("mobile", "app");
        //设备唯一标识
        params.addQueryStringParameter("equipmentId", mEquipmentBean.getEquipmentId());
        //模式，0为手动模式
        params.addQueryStringParameter("equipmentModel", model);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The loading dialog is dismissed on any successful reply before the body is
                // parsed.
                loadingDialog.dismiss();

                Gson gson = new Gson();
                ModelChangeBean modelChangeBean = gson.fromJson(result, ModelChangeBean.class);
                if (modelChangeBean != null) {
                    // Success needs both retCode 0 and a returned model of "0"; the bean is
                    // updated and other screens are told to refresh. A retCode other than 0 or 1
                    // leaves the button as onClick set it.
                    if (modelChangeBean.getRetCode() == 0) {
                        if (modelChangeBean.getEquipmentModel().equals("0")) {
                            showToast("手动模式切换成功");
                            mEquipmentBean.setEquipmentModel("0");
                            EventBus.getDefault().post(new IrrigationNeedRefreshEvent());
                            manual_model_btn.setText("处于手动模式");
                            manual_model_btn.setBackgroundColor(getResources().getColor(R.color.Azure));
                            manual_model_btn.setClickable(false);
                        }
                    } else if (modelChangeBean.getRetCode() == 1) {
                        showToast("手动模式切换失败");
                        manual_model_btn.setClickable(true);
                        manual_model_btn.setBackgroundResource(R.drawable.auto_control_btn_bg_new);
                        manual_model_btn.setText("开启手动模式");
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                // A network error restores the button so the user can try again.
                loadingDialog.dismiss();
                showToast("手动模式切换失败");
                manual_model_btn.setClickable(true);
                manual_model_btn.setBackgroundResource(R.drawable.auto_control_btn_bg_new);
                manual_model_btn.setText("开启手动模式");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
            }

            @Override
            public void onFinished() {
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Set from the "eq_id" extra and used only for the relay-list request.
     */
    String equipmentId;

    /**
     * The body is empty, so an IrrigationNeedRefreshEvent delivered here, including one this
     * activity posts, changes nothing.
     */
    public void onEventMainThread(IrrigationNeedRefreshEvent event) {

    }

    @Override
    public void onRefresh() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }
        getRelay();
    }

    /**
     * 更改阀门状态
     */
    public void changeRelayState(final RelayInfoBean.RelayBean relayInfo, String time) {
        // A relay in state "0" has no relay configured: no request is sent and the progress dialog
        // opened by the caller is closed.
        if (relayInfo.getRelayState().equals("0")) {
            showToast("此设备未配置继电器");
            relayChangeDialog.dismiss();
        } else {
            RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2/m_equipment/changeWaterGroupRelayState");
            //登陆token
            params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
            params.addQueryStringParameter("mobile", "app");
            params.addQueryStringParameter("equipmentNumber", mEquipmentBean.getEquipmentNumber());
            //阀门Id
            params.addQueryStringParameter("groupId", relayInfo.getGroupId());
            //阀门名称
            params.addQueryStringParameter("groupName", relayInfo.getGroupName());
            // Sends the relay's current state together with the chosen auto-off time.
            params.addQueryStringParameter("relayState", relayInfo.getRelayState());
            //自动关闭剩余时长
            params.addQueryStringParameter("autoOffTime", time);
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.e(TAG_LOG, "getRelayInfo=>result=>" + result);
                    Gson gson = new Gson();
                    RelayInfoBean stateBean = gson.fromJson(result, RelayInfoBean.class);
                    // A reply without a relay list shows no message and does not reload, though
                    // the dialog is still dismissed below.
                    if (stateBean != null && stateBean.getRelayBean() != null) {
                        LogUtils.i(TAG_LOG, "设备模式===" + mEquipmentBean.getEquipmentModel());
                        showToast(stateBean.getRetDesc());
                        if (stateBean.getRetCode() == 0) {
                            // After a successful relay change the local bean is marked manual,
                            // which is how type "1" devices end up in manual mode after
                            // confirmSwitchToManual.
                            mEquipmentBean.setEquipmentModel("0");
                            equipmentModel = stateBean.getEquipmentModel();
                            EventBus.getDefault().post(new IrrigationNeedRefreshEvent());
                        }
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timer1 != null) {
                            timer1.cancel();
                            timer1 = null;
                        }
                        // The list is reloaded whatever the retCode, so rows always reflect the
                        // server after a reply.
                        getRelay();

                    }
                    relayChangeDialog.dismiss();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                    relayChangeDialog.dismiss();
                    showToast("阀门操作失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
                }

                @Override
                public void onFinished() {
                    swipeLayout.setRefreshing(false);
                }
            });
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removing pending message 0 ends the self-rescheduling one-second loop started in
            // initViewsAndEvents.
            mHandler.removeMessages(0);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

}
