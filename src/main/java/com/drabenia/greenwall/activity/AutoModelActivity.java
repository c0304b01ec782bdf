/*
 * Drives a device's automatic irrigation screen: the launch bundle supplies the equipment bean and
 * an online state, the device's watering groups are fetched into a ListView, and buttons start
 * automatic mode, push group times to the device, add a group, or switch to manual mode. Each
 * server call is an asynchronous xUtils GET whose JSON reply Gson parses into a bean before the
 * callback updates buttons, dialogs and toasts. The datas list backs the adapter and is refilled
 * in place on each reload. A state of "1" greys the buttons and turns control actions into an
 * offline warning.
 */
package com.drabenia.greenwall.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.adapter.NewIrrigationAdapter;
import com.drabenia.greenwall.bean.ActiveBean;
import com.drabenia.greenwall.bean.EqInfoBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.bean.ModelChangeBean;
import com.drabenia.greenwall.bean.WaterTimeBean;
import com.drabenia.greenwall.dialog.LoadingDialog;
import com.drabenia.greenwall.event.IrrigationNeedRefreshEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 自动控制
 */

public class AutoModelActivity extends BaseActivity {
    /**
     * Device this screen acts on, read from the "data" extra; its id and number feed every
     * request, and getInfo can replace it with a fresh copy from the server.
     */
    private EqInfoBean.EquipmentBean mEquipmentBean;

    @ViewInject(R.id.title_tv)
    TextView title_tv;

    @ViewInject(R.id.right_iv)
    ImageView right_iv;

    @ViewInject(R.id.model_btn)
    Button model_btn;

    @ViewInject(R.id.update_water_group_btn)
    Button update_water_group_btn;

    @ViewInject(R.id.add_btn)
    Button add_btn;

    @ViewInject(R.id.root_time_lv)
    ListView root_time_lv;

    /**
     * Copied from the "state" extra and passed on to every screen opened from here; "1" greys out
     * the buttons and blocks control with an offline warning, while any other value leaves the
     * update and add buttons as the layout defines them.
     */
    private String state;

    private EqInfoBean mInfoBean;
    /**
     * Backing list handed to the adapter by reference, so it is cleared and refilled in place
     * rather than replaced, with notifyDataSetChanged after each change.
     */
    private List<WaterTimeBean.WaterGroupsBean> datas = new ArrayList<>();

    private NewIrrigationAdapter mIrrigationAdapter;
    WaterTimeBean.WaterGroupsBean waterGroupsBean1 = new WaterTimeBean.WaterGroupsBean();

    /**
     * Shown while a group is being enabled or disabled; updateWaterGroupDialog covers the mode
     * change and the group-time upload.
     */
    private LoadingDialog loadingDialog;
    private LoadingDialog updateWaterGroupDialog;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Precondition: both extras must be present, because initViewsAndEvents calls methods on
        // the bean and switches on state before any null check.
        mEquipmentBean = extras.getParcelable("data");
        state = extras.getString("state");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_auto_model;
    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setTranslucent(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setText("设置中,请稍后…");
        LogUtils.i(TAG_LOG, "设备模式=" + mEquipmentBean.getEquipmentModel());

        title_tv.setText("自动模式");
        right_iv.setVisibility(View.VISIBLE);

        // The right icon is swapped to the manual-mode image; its container right_ll is the
        // control that opens ManualModelActivity.
        Glide.with(getBaseContext()).load(R.mipmap.shou_dong_icon).into(right_iv);
        mIrrigationAdapter = new NewIrrigationAdapter(this, R.layout.item_irrigation, datas);
        // The adapter's change callback, fired with the group from its row, is routed into the
        // enable/disable confirmation flow.
        mIrrigationAdapter.setChangeItemListener(new NewIrrigationAdapter.ChangeItemListener() {
            @Override
            public void changeRelays(WaterTimeBean.WaterGroupsBean bean) {
                changeRelaysEnableStatus(bean);
            }
        });
        root_time_lv.setAdapter(mIrrigationAdapter);
        root_time_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 is locked when the equipment's main relay flag is "1", so the first group
                // cannot be opened; with mainRelay "0", row 0 opens like any other enabled group.
                if (position == 0 && mEquipmentBean.getMainRelay().equals("1")) {
                    showToast("主阀不可更改");
                } else {
                    // A group whose isEnable is "0" only gets a toast pointing to the valve
                    // settings, and nothing is opened.
                    if (datas.get(position).getIsEnable().equals("0")) {
                        showToast(datas.get(position).getGroupName() + "未启用,请前往【设置】页【阀门设置】更改");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", datas.get(position));
                    bundle.putParcelable("eq_data", mEquipmentBean);
                    // isNewAdd is false here and true for the blank group built by add_btn; both
                    // paths send the same data, eq_data and state keys.
                    bundle.putBoolean("isNewAdd", false);
                    bundle.putString("state", state);
                    go(IrrigationDetailActivity.class, bundle);
                }

            }
        });

        if (mEquipmentBean != null) {
            // Loads the groups on open; the list stays empty until this reply arrives.
            queryEqupmentWaterTimeGroup();
        }

        // State "1" disables and greys all three action buttons; otherwise only the mode button is
        // set, from equipmentModel: "1" shows it as running and unclickable, "0" offers to start
        // it, and any other value leaves the layout's defaults.
        switch (state) {
            case "1":
                model_btn.setText("开启自动模式");
                model_btn.setClickable(false);
                model_btn.setTextColor(Color.BLACK);
                model_btn.setBackgroundColor(Color.GRAY);

                update_water_group_btn.setClickable(false);
                update_water_group_btn.setTextColor(Color.BLACK);
                update_water_group_btn.setBackgroundColor(Color.GRAY);

                add_btn.setClickable(false);
                add_btn.setTextColor(Color.BLACK);
                add_btn.setBackgroundColor(Color.GRAY);

                break;
            default:
                if (mEquipmentBean.getEquipmentModel().equals("1")) {
                    model_btn.setText("自动模式运行中");
                    model_btn.setBackgroundColor(getResources().getColor(R.color.Azure));
                    model_btn.setClickable(false);

                } else if (mEquipmentBean.getEquipmentModel().equals("0")) {
                    model_btn.setText("开启自动模式");
                    model_btn.setBackgroundResource(R.drawable.auto_control_btn_bg_new);
                    model_btn.setClickable(true);
                }
                break;
        }
        // Created once and reused by the mode and group-time requests; its text is set again on
        // each click.
        updateWaterGroupDialog = new LoadingDialog(this);

    }

    @Override
    protected boolean isBindEventBus() {
        // Returns true, unlike AutoControlActivity, and this class declares onEventMainThread for
        // IrrigationNeedRefreshEvent.
        return true;
    }

    //获取阀门信息
    private void queryEqupmentWaterTimeGroup() {
        // Fetches the watering groups with the login token and equipment number; the loading
        // dialog shown here is closed in onFinished, which xUtils calls after success, error or
        // cancellation.
        showLoadingDialog();
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/queryEqupmentWaterTimeGroup");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        params.addQueryStringParameter("equipmentNumber", mEquipmentBean.getEquipmentNumber());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "queryEqupmentWaterTimeGroup=>result=>" + result);
                WaterTimeBean bean = new Gson().fromJson(result, WaterTimeBean.class);
                if (bean != null) {
                    if (bean.getWaterGroups() != null) {
                        // A null or empty group list keeps the current rows instead of clearing
                        // them, so an empty reply leaves the previous list on screen.
                        if (!bean.getWaterGroups().isEmpty()) {

                            datas.clear();
                            datas.addAll(bean.getWaterGroups());
                            mIrrigationAdapter.notifyDataSetChanged();
                        }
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
                dissmissLoadingDialog();
            }
        });
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }


    @Event(value = {R.id.back_ll, R.id.right_ll, R.id.model_btn, R.id.update_water_group_btn, R.id.add_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.right_ll:
                // When offline, a warning dialog is shown and the method returns before the
                // manual-mode screen is opened; its positive button does nothing further.
                if (state.equals("1")) {
                    new MaterialDialog.Builder(this)
                            .title("提示")
                            .content("设备离线，无法手动控制！请确认设备在线后重试？")
                            .negativeColor(getResources().getColor(R.color.black_txt))
                            .positiveColor(getResources().getColor(R.color.black_txt))
                            .positiveText("确认")
                            .negativeText("取消")
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    switch (which) {
                                        case POSITIVE:
                                            break;
                                    }
                                }
                            })
                            .show();
                    return;
                }
                // The manual screen gets the equipment id, the bean and the state; finish() then
                // closes this screen so the two modes are not stacked.
                Bundle bundle = new Bundle();
                bundle.putString("eq_id", mEquipmentBean.getEquipmentId());
                bundle.putParcelable("mEquipmentBean", mEquipmentBean);
                bundle.putString("state", state);
                go(ManualModelActivity.class, bundle);
                finish();

                break;
            case R.id.model_btn:
                // This log runs when the click is handled, not when the request ends, because the
                // request below is asynchronous.
                LogUtils.i(TAG_LOG, "loadingDialog is run" + new Date());
                updateWaterGroupDialog.setText("加载中，请稍后...");
                // Non-cancelable, so it stays up until changeEquipmentModel's success or error
                // callback dismisses it.
                updateWaterGroupDialog.setCancelable(false);
                updateWaterGroupDialog.show();

                // The button is disabled and relabelled before the request so repeated taps cannot
                // send it twice; the callbacks set its final look.
                model_btn.setText("自动模式开启中");
                model_btn.setClickable(false);
                model_btn.setBackgroundColor(Color.BLUE);
                changeEquipmentModel("1");
                break;

            case R.id.update_water_group_btn:
                updateWaterGroupDialog.setText("加载中，请稍后...");
                // Cancelable is not set here, so the false value left by an earlier mode click
                // stays in force, since the same dialog object is reused.
                updateWaterGroupDialog.show();
                update_water_group_btn.setText("浇灌组信息更新中");
                update_water_group_btn.setClickable(false);
                update_water_group_btn.setBackgroundColor(Color.BLUE);
                updateEquipmentWaterGroupLoad();
                // Logged right after the request is queued, so it marks the click rather than the
                // end of the upload.
                LogUtils.i(TAG_LOG, "loadingDialog is end" + new Date());

                break;
            case R.id.add_btn:
                // Builds a blank group: zero meter and delay values, group_id -1, empty name,
                // today's date as "yyyy-MM-dd", cycleType "1", relayType "0" and no waterings,
                // tied to this equipment number.
                WaterTimeBean.WaterGroupsBean bean = new WaterTimeBean.WaterGroupsBean();
                bean.setMinWaterMeterPercent(0);
                bean.setMinWaterMeter(0);
                bean.setMaxWaterMeterPercent(0);
                bean.setMaxWaterMeter(0);
                bean.setDelayTime(0);
                bean.setGroup_id(-1);
                bean.setGroupName("");
                bean.setEquipment_number(mEquipmentBean.getEquipmentNumber());
                bean.setMarkWaterMeter(0);
                bean.setLastAverageWaterMeter("0");
                bean.setCycleType("1");
                bean.setCycleDay("");
                bean.setStartWaterDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                bean.setRelayType("0");
                bean.setWaterList(new ArrayList<>());
                Bundle waterBundle = new Bundle();
                waterBundle.putParcelable("data", bean);
                waterBundle.putParcelable("eq_data", mEquipmentBean);
                waterBundle.putBoolean("isNewAdd", true);
                waterBundle.putString("state", state);
                go(IrrigationDetailActivity.class, waterBundle);

                break;

        }
    }

    /**
     * Offline shows a warning only; otherwise the group's isEnable "0" or "1" picks an enable or
     * disable confirmation, and confirming shows loadingDialog and calls updateIsEnable. An
     * isEnable other than "0" or "1" does nothing.
     */
    private void changeRelaysEnableStatus(final WaterTimeBean.WaterGroupsBean bean) {
        if (state.equals("1")) {
            new MaterialDialog.Builder(this)
                    .title("提示")
                    .content("设备离线，无法手动控制！请确认设备在线后重试？")
                    .negativeColor(getResources().getColor(R.color.black_txt))
                    .positiveColor(getResources().getColor(R.color.black_txt))
                    .positiveText("确认")
                    .negativeText("取消")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            switch (which) {
                                case POSITIVE:
                                    break;
                            }
                        }
                    })
                    .show();
        }
        else if (bean.getIsEnable().equals("0")) {
            new MaterialDialog.Builder(this)
                    .title("提示")
                    .content("是否启用浇灌组"+bean.getGroupName()+"？")
                    .negativeColor(getResources().getColor(R.color.black_txt))
                    .positiveColor(getResources().getColor(R.color.black_txt))
                    .positiveText("确认")
                    .negativeText("取消")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            switch (which) {
                                case POSITIVE:
                                    // The dialog is shown before the request and dismissed by
                                    // updateIsEnable's success or error callback.
                                    loadingDialog.show();
                                    updateIsEnable(bean);
                                    break;
                            }
                        }
                    })
                    .show();

        } else if (bean.getIsEnable().equals("1")) {
            new MaterialDialog.Builder(this)
                    .title("提示")
                    .content("是否停用浇灌组"+bean.getGroupName()+"？")
                    .negativeColor(getResources().getColor(R.color.black_txt))
                    .positiveColor(getResources().getColor(R.color.black_txt))
                    .positiveText("确认")
                    .negativeText("取消")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            switch (which) {
                                case POSITIVE:
                                    loadingDialog.show();
                                    updateIsEnable(bean);
                                    break;
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Any IrrigationNeedRefreshEvent, including the one changeEquipmentModel posts after a
     * successful mode switch, reloads the group list on the main thread.
     */
    public void onEventMainThread(IrrigationNeedRefreshEvent event) {
        queryEqupmentWaterTimeGroup();
    }

    private void updateIsEnable(final WaterTimeBean.WaterGroupsBean bean) {
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2/m_equipment/updateIsEnable");
        // Sends the equipment id, under the equipmentNumber key, together with the group id.
        params.addQueryStringParameter("equipmentNumber", mEquipmentBean.getEquipmentId());
        params.addQueryStringParameter("mobile", "app");
        params.addQueryStringParameter("groupId", String.valueOf(bean.getGroup_id()));
        // The flag sent is the opposite of the current one: "0" sends "1" to enable, and anything
        // else, "1" included, sends "0".
        params.addQueryStringParameter("isEnable", bean.getIsEnable().equals("0") ? "1" : "0");
        x.http().get(params, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String result) {
                ActiveBean bean = new Gson().fromJson(result, ActiveBean.class);
                // The dialog is dismissed before the reply is checked; the server's retDesc is
                // toasted whatever the code, and only retCode 0 triggers a reload so the row shows
                // the new flag.
                loadingDialog.dismiss();
                LogUtils.e(TAG_LOG, "updateIsEnable=>result=>" + result);
                if (bean != null) {
                    showToast(bean.getRetDesc());
                    if (bean.getRetCode() == 0) {
                        queryEqupmentWaterTimeGroup();
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                loadingDialog.dismiss();
                showToast("设置失败");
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

    private void changeEquipmentModel(String model) {
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2/m_equipment/changeEquipmentModel");
        params.addQueryStringParameter("equipmentId", mEquipmentBean.getEquipmentId());
        params.addQueryStringParameter("mobile", "app");
        params.addQueryStringParameter("equipmentModel", model);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "changeEquipmentModel=>result=>" + result);
                ModelChangeBean bean = new Gson().fromJson(result, ModelChangeBean.class);
                // Success needs retCode 0 and an echoed equipmentModel of "1": the local bean is
                // updated, the refresh event posted and the button locked as running.
                if (bean != null && bean.getRetCode() == 0) {
                    if (bean.getEquipmentModel().equals("1")) {
                        showToast("自动模式开启成功");
                        mEquipmentBean.setEquipmentModel("1");
                        EventBus.getDefault().post(new IrrigationNeedRefreshEvent());
                        model_btn.setText("自动模式运行中");
                        model_btn.setBackgroundColor(getResources().getColor(R.color.Azure));
                        model_btn.setClickable(false);

                    }
                } else if (bean != null && bean.getRetCode() == 1) {
                    showToast("自动模式开启失败");
                    model_btn.setClickable(true);
                    model_btn.setBackgroundResource(R.drawable.auto_control_btn_bg_new);
                    model_btn.setText("开启自动模式");
                }
                // Dismissed whatever the reply held; onError dismisses it as well.
                updateWaterGroupDialog.dismiss();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                updateWaterGroupDialog.dismiss();
                // On error the button is restored to its clickable start state so the user can try
                // again.
                showToast("自动模式开启失败");
                model_btn.setClickable(true);
                model_btn.setBackgroundResource(R.drawable.auto_control_btn_bg_new);
                model_btn.setText("开启自动模式");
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

    private void updateEquipmentWaterGroupLoad() {
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2/m_equipment/updateEquipmentWaterGroupLoad");
        params.addQueryStringParameter("equipmentId", mEquipmentBean.getEquipmentId());
        params.addQueryStringParameter("mobile", "app");
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "updateEquipmentWaterGroup=>result=>" + result);
                ActiveBean bean = new Gson().fromJson(result, ActiveBean.class);
                // retCode 0 and 1 get success and failure toasts, other codes no toast; either way
                // the button is restored and the dialog dismissed.
                if (bean != null && bean.getRetCode() == 0) {
                    showToast("时间段下载成功");
                } else if (bean != null && bean.getRetCode() == 1) {
                    showToast("时间段下载失败");
                }
                update_water_group_btn.setClickable(true);
                update_water_group_btn.setText("更新浇灌时间段");
                update_water_group_btn.setBackgroundResource(R.drawable.auto_control_btn_bg_new);
                updateWaterGroupDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                showToast("时间段下载失败");
                update_water_group_btn.setClickable(true);
                update_water_group_btn.setText("更新浇灌时间段");
                update_water_group_btn.setBackgroundResource(R.drawable.auto_control_btn_bg_new);
                updateWaterGroupDialog.dismiss();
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
     * Refreshes the equipment bean by number: when the reply holds a non-null equipment, it
     * replaces mEquipmentBean and the list is redrawn, while mInfoBean keeps the whole reply.
     */
    private void getInfo() {
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/queryEquipmentBytNumber");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        params.addQueryStringParameter("equipmentNumber", mEquipmentBean.getEquipmentNumber());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getInfo=>result=>" + result);
                mInfoBean = new Gson().fromJson(result, EqInfoBean.class);
                if (mInfoBean != null) {
                    if (mInfoBean.getEquipment() != null) {
                        mEquipmentBean = mInfoBean.getEquipment();
                        mIrrigationAdapter.notifyDataSetChanged();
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

            }
        });
    }


}
