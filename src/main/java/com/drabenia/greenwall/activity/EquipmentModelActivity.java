/*
 * Provides the settings screen for one irrigation controller, built from an
 * EqInfoBean.EquipmentBean passed in the launch bundle along with an online state string and an
 * upgrade flag. Each tap on a setting either opens a mode screen or asks for confirmation and
 * sends a GET request through xUtils. Reply callbacks then update both the on-screen label or icon
 * and the in-memory bean. The bean is the shared record that pickers read to preselect entries,
 * and that showSavedItems reads to restore labels after a failed request. A Handler polls firmware
 * upgrade progress every five seconds while the activity lives, and each successful change posts a
 * refresh event that makes the screen re-read the working mode.
 */
package com.drabenia.greenwall.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.ActiveBean;
import com.drabenia.greenwall.bean.CustomTimeListBean;
import com.drabenia.greenwall.bean.EqInfoBean;
import com.drabenia.greenwall.bean.ItemBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.bean.ModelChangeBean;
import com.drabenia.greenwall.bean.RelayInfoBean;
import com.drabenia.greenwall.bean.UpgradeBean;
import com.drabenia.greenwall.bean.WarnListBean;
import com.drabenia.greenwall.dialog.LoadingDialog;
import com.drabenia.greenwall.dialog.SetIdDialog;
import com.drabenia.greenwall.event.IrrigationNeedRefreshEvent;
import com.drabenia.greenwall.view.ListDialog;
import com.drabenia.greenwall.view.RelayListDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Builds on BaseActivity hooks. initViewsAndEvents reads mEquipmentBean on its first lines, so
 * getBundleExtras must already have stored a "data" parcelable. isBindEventBus returns true so
 * that onEventMainThread can receive IrrigationNeedRefreshEvent.
 */
public class EquipmentModelActivity extends BaseActivity {
    @ViewInject(R.id.manual_model_ll)
    LinearLayout manual_model_ll;
    @ViewInject(R.id.intel_model_ll)
    LinearLayout intel_model_ll;
    @ViewInject(R.id.auto_model_ll)
    LinearLayout auto_model_ll;
    @ViewInject(R.id.auto_model_tv)
    TextView auto_model_tv;
    @ViewInject(R.id.manual_model_tv)
    TextView manual_model_tv;
    @ViewInject(R.id.intel_model_tv)
    TextView intel_model_tv;
    @ViewInject(R.id.auto_model_iv)
    ImageView auto_model_iv;
    @ViewInject(R.id.manual_model_iv)
    ImageView manual_model_iv;
    @ViewInject(R.id.intel_model_iv)
    ImageView intel_model_iv;
    @ViewInject(R.id.auto_focus_iv)
    ImageView auto_focus_iv;
    @ViewInject(R.id.manual_focus_iv)
    ImageView manual_focus_iv;
    @ViewInject(R.id.intel_focus_iv)
    ImageView intel_focus_iv;
    @ViewInject(R.id.rain_guard_iv)
    ImageView rain_guard_iv;
    @ViewInject(R.id.rain_guard_ll)
    LinearLayout rain_guard_ll;
    @ViewInject(R.id.temp_guard_ll)
    LinearLayout temp_guard_ll;
    @ViewInject(R.id.temperature_tv)
    TextView temperature_tv;
    @ViewInject(R.id.waterMeterType_tv)
    TextView waterMeterType_tv;
    @ViewInject(R.id.waterMeter_type_ll)
    LinearLayout waterMeter_type_ll;
    @ViewInject(R.id.tempHumType_tv)
    TextView tempHumType_tv;
    @ViewInject(R.id.tempHum_type_ll)
    LinearLayout tempHum_type_ll;
    @ViewInject(R.id.eq_version_tv)
    TextView eq_version_tv;
    @ViewInject(R.id.eq_update_tv)
    TextView eq_update_tv;
    @ViewInject(R.id.eq_update_ll)
    LinearLayout eq_update_ll;
    @ViewInject(R.id.eq_upgrade_tip_tv)
    TextView eq_upgrade_tip_tv;
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.right_iv)
    ImageView right_iv;
    /**
     * Although the field is named for the main relay, it is bound to the relaySet_ll view. It is
     * hidden for type "1" devices, and its clicks arrive in OnClick under the R.id.relaySet_ll
     * case.
     */
    @ViewInject(R.id.relaySet_ll)
    LinearLayout mainRelay_ll;
    @ViewInject(R.id.relaySet_iv)
    ImageView mainRelay_iv;

    /**
     * Snapshot of the device from the launch bundle. Reply callbacks change it in place, so later
     * dialogs, the upgrade poll and showSavedItems all see the latest value the server accepted.
     */
    private EqInfoBean.EquipmentBean mEquipmentBean;
    private LoadingDialog loadingDialog;
    /**
     * Launch state string. Every manual control path compares it with "1" and shows the offline
     * warning dialog instead of acting, so it gates the manual screen, the valve rows and the
     * group toggles.
     */
    private String state;
    /**
     * mListDialog is reassigned by both the water meter branch and the temp/hum branch. Each
     * confirm callback dismisses whichever picker was most recently stored in the field.
     */
    private ListDialog mListDialog, warnChooseDialog;
    /**
     * Alarm filter choices, where the entry at index n carries server code n + 1 as a string.
     * getWarnSelectList relies on this when it marks entries by index, and the confirm handler
     * relies on it when it joins the codes into showType.
     */
    private List<CustomTimeListBean> warnSelectList = new ArrayList<>();
    /**
     * Rows of the valve dialog: index 0 is the main valve and indexes 1..N are solenoid valves,
     * with N being 2 for type "2" and 6 for type "3". getRelay later overwrites the valve rows'
     * labels and server strings with group data.
     */
    private List<CustomTimeListBean> relaySetList = new ArrayList<>();
    /**
     * Comma-terminated list of checked alarm codes. The alarm dialog's confirm handler builds it
     * and updateShowAlarmType sends it; nothing else reads it.
     */
    private String showType;
    private List<CustomTimeListBean> rainList = new ArrayList<>();
    private List<CustomTimeListBean> waterMeterTypeList = new ArrayList<>();
    private List<CustomTimeListBean> tempHumTypeList = new ArrayList<>();
    /**
     * Last code chosen in the temp/hum picker. The confirm handler resets it to empty first, so a
     * picker with nothing checked sends an empty code.
     */
    private String tempHumType;
    private SetIdDialog tempGuardDialog;
    private RelayListDialog relayListDialog;
    /**
     * Valve dialog row tapped most recently. It is stored before changeRelaysEnableStatus, so
     * updateIsEnable's reply can set the icon of that same row and flip relayBeanList entry
     * relayPoistion - 1.
     */
    private int relayPoistion = 0;
    /**
     * Group data from queryWaterGroupRelay, where entry i corresponds to valve dialog row i + 1.
     * It stays empty until getRelay succeeds, and OnClick uses its size to decide whether a row
     * has data yet.
     */
    private List<RelayInfoBean.RelayBean> relayBeanList = new ArrayList<>();
    /**
     * Flag passed to each ListDialog at creation: true for the alarm filter and false for the
     * water meter and temp/hum pickers. The alarm confirm handler reads the field itself at click
     * time, not the value the dialog was built with.
     */
    private boolean canChecked = true;
    /**
     * Launch upgrade flag. It decides whether the upgrade tip is hidden and whether tapping the
     * upgrade row only reports the current version or offers to start an upgrade.
     */
    private String upgrade;
    private List<CustomTimeListBean> rainGuard = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Unlike the two strings below, no fallback is given here, so the bean is whatever the
        // bundle holds under "data".
        mEquipmentBean = extras.getParcelable("data");
        // If a key is missing, getString falls back to the field's own current value, which is
        // still null at this point.
        state = extras.getString("state", state);
        upgrade = extras.getString("upgrade", upgrade);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_equipment_model;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    List<String> equipmentNumberList = new ArrayList<>();

    /**
     * Only message 0 is handled. Each run polls upgrade progress and then schedules the next run
     * 5000 ms later, so polling repeats until onDestroy removes pending messages. The Handler is
     * created during field initialisation on the main thread, so it runs on the main looper and
     * queryProgress may touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                queryProgress();
                mHandler.sendEmptyMessageDelayed(0, 5000);
            }
        }
    };

    @Override
    protected void initViewsAndEvents() {
        // Starts the polling chain. The first progress check happens five seconds after setup, not
        // immediately.
        mHandler.sendEmptyMessageDelayed(0, 5000);
        // Loading dialog shared by the requests that change settings. It is shown before
        // changeItemStatus or updateIsEnable is called, and their success and error callbacks
        // dismiss it.
        loadingDialog = new LoadingDialog(this);
        // The setup steps that follow depend on their order. initWarnTypeList fills warnSelectList
        // and relaySetList, and the callbacks of getWarnSelectList and getRelay then mark entries
        // in those lists by index.
        loadingDialog.setText("设置中,请稍后…");
        //初始化一些基础数据
        initBaseData();
        //初始化预警类型
        initWarnTypeList();
        //获取预警筛选选中列表
        getWarnSelectList();
        //获取浇灌组信息
        getRelay();

        // The right header icon is made invisible rather than gone, so the title bar keeps its
        // spacing.
        title_tv.setText("设置");
        right_iv.setVisibility(View.INVISIBLE);
        // Shows the focus marker for the saved working mode: "0" selects the manual row, "1" the
        // auto row and "2" the intelligent row. Any other value leaves the layout's default
        // visibility. queryEquipmentModel applies the same mapping when a refresh event arrives.
        switch (mEquipmentBean.getEquipmentModel()) {
//支持三种模式
            case "0":
                manual_focus_iv.setVisibility(View.VISIBLE);
                auto_focus_iv.setVisibility(View.GONE);
                intel_focus_iv.setVisibility(View.GONE);
                break;
            case "1":
                auto_focus_iv.setVisibility(View.VISIBLE);
                manual_focus_iv.setVisibility(View.GONE);
                intel_focus_iv.setVisibility(View.GONE);
                break;
            case "2":
                intel_focus_iv.setVisibility(View.VISIBLE);
                manual_focus_iv.setVisibility(View.GONE);
                auto_focus_iv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        //设备类型为1时隐藏阀门及传感器相关设置
        if (mEquipmentBean.getEquipmentType().equals("1")) {
            // Type "1" devices also lose the intelligent mode and upgrade rows. initWarnTypeList
            // likewise gives them no valve rows and only the first nine alarm types.
            mainRelay_ll.setVisibility(View.GONE);
            rain_guard_ll.setVisibility(View.GONE);
            temp_guard_ll.setVisibility(View.GONE);
            waterMeter_type_ll.setVisibility(View.GONE);
            tempHum_type_ll.setVisibility(View.GONE);
            intel_model_ll.setVisibility(View.GONE);
            eq_update_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the alarm filter list and the valve rows. For example, type "3" yields 11 alarm
     * entries and 7 valve rows (the main valve plus six), type "1" yields 9 entries and no rows,
     * and any other type yields 11 entries and only the main valve row.
     */
    private void initWarnTypeList() {
        warnSelectList.add(new CustomTimeListBean("高流量", "1", false));
        warnSelectList.add(new CustomTimeListBean("低流量", "2", false));
        warnSelectList.add(new CustomTimeListBean("无水流", "3", false));
        warnSelectList.add(new CustomTimeListBean("漏水", "4", false));
        warnSelectList.add(new CustomTimeListBean("设备连接", "5", false));
        warnSelectList.add(new CustomTimeListBean("设备断掉连接", "6", false));
        warnSelectList.add(new CustomTimeListBean("水表通讯失败", "7", false));
        warnSelectList.add(new CustomTimeListBean("温度通讯失败", "8", false));
        warnSelectList.add(new CustomTimeListBean("flash错误", "9", false));
        // Codes "10" and "11" exist only for non-type-"1" devices. These are the entries that
        // getWarnSelectList reaches at indexes 9 and 10.
        if (!mEquipmentBean.getEquipmentType().equals("1")) {
            warnSelectList.add(new CustomTimeListBean("温度过低", "10", false));
            warnSelectList.add(new CustomTimeListBean("雨量过大", "11", false));
            relaySetList.add(new CustomTimeListBean("主阀", "1", false));
            //两路阀
            if (mEquipmentBean.getEquipmentType().equals("2")) {
                // Valve rows get 1-based labels and server strings "1".."N". The main row also
                // carries server string "1", but the valve dialog tells it apart by position 0,
                // not by that string.
                for (int i = 0; i < 2; i++) {
                    relaySetList.add(new CustomTimeListBean("电磁阀" + (i + 1), (i + 1) + "", false));
                }
            }
            //6路阀
            else if (mEquipmentBean.getEquipmentType().equals("3")) {
                for (int i = 0; i < 6; i++) {
                    relaySetList.add(new CustomTimeListBean("电磁阀" + (i + 1), (i + 1) + "", false));
                }
            }
        }
    }

    /**
     * Fills the fixed picker lists and applies the bean's saved values to the screen. In both
     * picker lists the server code equals the entry index, which the water meter branch in OnClick
     * relies on when it preselects by index.
     */
    private void initBaseData() {
        //几种水表具体数据
        waterMeterTypeList.add(new CustomTimeListBean("485水表", "0", false));
        waterMeterTypeList.add(new CustomTimeListBean("脉冲水表(1P/M³)", "1", false));
        waterMeterTypeList.add(new CustomTimeListBean("脉冲水表(10P/M³)", "2", false));
        waterMeterTypeList.add(new CustomTimeListBean("脉冲水表(100P/M³)", "3", false));
        waterMeterTypeList.add(new CustomTimeListBean("脉冲水表(1000P/M³)", "4", false));
        //温湿度类型数据
        tempHumTypeList.add(new CustomTimeListBean("空气温湿度", "0", false));
        tempHumTypeList.add(new CustomTimeListBean("土壤温湿度", "1", false));
        //初始化赋值
        //初始化雨量
        if (mEquipmentBean.getRainSensor().equals("1")) {
            // The rain icon shows on only when getRainSensor() is exactly "1"; any other value
            // shows the off icon. changeItemStatus applies the same rule after a reply.
            Glide.with(getBaseContext()).load(R.mipmap.on_icon).into(rain_guard_iv);
        } else {
            Glide.with(getBaseContext()).load(R.mipmap.off_icon).into(rain_guard_iv);
        }
        // Shared with the error path of changeItemStatus, so the initial labels and the restored
        // labels come from the same bean fields.
        showSavedItems();
        //初始化设备版本更新状态
//没有新版本
        if (upgrade.equals("0")) {
            eq_upgrade_tip_tv.setVisibility(View.GONE);
        }

        // Initial version text. While an upgrade is running, queryProgress overwrites this label
        // with the progress value.
        eq_version_tv.setText(mEquipmentBean.getVersionNumber());
    }

    /**
     * 显示设备保存的水表型号、温湿度探测点和温度保护值（初始化时，以及设置失败后恢复）
     */
    private void showSavedItems() {
        //初始化水表型号
        if (mEquipmentBean.getWaterMeterType().equals("0")) {
            // A water meter code outside "0".."4" leaves the label unchanged, so it keeps whatever
            // text it had before.
            waterMeterType_tv.setText("485水表");
        } else if (mEquipmentBean.getWaterMeterType().equals("1")) {
            waterMeterType_tv.setText("脉冲水表(1P/M³)");
        } else if (mEquipmentBean.getWaterMeterType().equals("2")) {
            waterMeterType_tv.setText("脉冲水表(10P/M³)");
        } else if (mEquipmentBean.getWaterMeterType().equals("3")) {
            waterMeterType_tv.setText("脉冲水表(100P/M³)");
        } else if (mEquipmentBean.getWaterMeterType().equals("4")) {
            waterMeterType_tv.setText("脉冲水表(1000P/M³)");
        }
        //初始化温湿度探测点
        if (mEquipmentBean.getTempHumType().equals("1")) {
            // Any temp/hum code other than "1" is shown as air. This matches the preselection rule
            // in the temp/hum picker.
            tempHumType_tv.setText("土壤温湿度");
        } else {
            tempHumType_tv.setText("空气温湿度");
        }

        //初始化温度保护值
        temperature_tv.setText(mEquipmentBean.getTempGuard());
    }

    /**
     * 获取预警筛选选中列表
     */
    private void getWarnSelectList() {
        // Asks the server which alarm types this device currently filters on, keyed by the bean's
        // equipment id. The reply's show type list holds codes as strings.
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/getWarnSelectList");
        params.addQueryStringParameter("equipmentNumber", mEquipmentBean.getEquipmentId());
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Each returned code n from "1" to "11" checks warnSelectList entry n - 1. For
                // example, ["2","7"] checks indexes 1 and 6. Unknown codes match no case and are
                // ignored, and this loop only sets entries to checked, never clears them.
                WarnListBean bean = new Gson().fromJson(result, WarnListBean.class);
                if (bean != null){
                    List<String> showTypeList = bean.getShowTypeList();
                    for (String s:showTypeList) {
                        switch (s) {
                            case "1":
                                warnSelectList.get(0).setIschecked(true);
                                break;
                            case "2":
                                warnSelectList.get(1).setIschecked(true);
                                break;
                            case "3":
                                warnSelectList.get(2).setIschecked(true);
                                break;
                            case "4":
                                warnSelectList.get(3).setIschecked(true);
                                break;
                            case "5":
                                warnSelectList.get(4).setIschecked(true);
                                break;
                            case "6":
                                warnSelectList.get(5).setIschecked(true);
                                break;
                            case "7":
                                warnSelectList.get(6).setIschecked(true);
                                break;
                            case "8":
                                warnSelectList.get(7).setIschecked(true);
                                break;
                            case "9":
                                warnSelectList.get(8).setIschecked(true);
                                break;
                            case "10":
                                warnSelectList.get(9).setIschecked(true);
                                break;
                            case "11":
                                warnSelectList.get(10).setIschecked(true);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so the filter dialog opens with the entries as
                // initWarnTypeList built them.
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
     * Sends the showType string built by the alarm dialog's confirm handler. Entries in
     * warnSelectList are not reverted when the request fails; the user only sees a toast.
     */
    private void updateShowAlarmType() {
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/updateShowAlarmType");
        params.addQueryStringParameter("equipmentNumber", mEquipmentBean.getEquipmentId());
        params.addQueryStringParameter("showType", showType);
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ActiveBean bean = new Gson().fromJson(result, ActiveBean.class);
                // A retCode of 0 is only logged. Any other code produces no message, so the user
                // gets feedback only when the request itself fails.
                if (bean.getRetCode() == 0) {
                    LogUtils.i(TAG_LOG, "预警筛选修改成功");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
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

    @Event({
            R.id.back_ll, R.id.manual_model_ll, R.id.auto_model_ll, R.id.rain_guard_iv, R.id.temp_guard_ll,
            R.id.warn_choose_ll, R.id.eq_update_ll, R.id.intel_model_ll, R.id.waterMeter_type_ll, R.id.tempHum_type_ll, R.id.relaySet_ll,
            R.id.relaySet_iv
    })
    private void OnClick(View view) {
        // xUtils @Event routes a click on any listed id to this method; the switch then picks the
        // action by view id.
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;

            // Auto mode opens without the offline check that guards the manual screen. It passes
            // the bean under "data" along with the state.
            case R.id.auto_model_ll:
                Bundle auto_bundle = new Bundle();
                auto_bundle.putParcelable("data", mEquipmentBean);
                auto_bundle.putString("state", state);
                go(AutoModelActivity.class, auto_bundle);
                break;

            case R.id.manual_model_ll:
                // A state of "1" shows the offline dialog. Its positive branch is empty, so both
                // buttons only close it.
                if (state.equals("1")) {
                    new MaterialDialog.Builder(EquipmentModelActivity.this)
                            .title("提示")
                            .content("设备离线，无法手动控制！请确认设备在线后重试？")
                            .negativeColor(getResources().getColor(R.color.black_txt))
                            .positiveColor(getResources().getColor(R.color.black_txt))
                            .positiveText("确认")
                            .negativeText("取消")
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (which == DialogAction.POSITIVE) {

                                    }
                                }
                            })
                            .show();
                } else {
                    // The manual screen receives the id under "eq_id" and the bean under
                    // "mEquipmentBean". These keys differ from the "data" key used by the auto and
                    // intelligent screens.
                    Bundle manual_bundle = new Bundle();
                    manual_bundle.putString("eq_id", mEquipmentBean.getEquipmentId());
                    manual_bundle.putParcelable("mEquipmentBean", mEquipmentBean);
                    manual_bundle.putString("state", state);
                    go(ManualModelActivity.class, manual_bundle);
                }
                break;

            case R.id.rain_guard_iv:
                //开启关闭雨量传感器
                if (mEquipmentBean.getRainSensor().equals("1")) {
                    new MaterialDialog.Builder(EquipmentModelActivity.this)
                            .title("提示")
                            .content("确认关闭雨量传感器？")
                            .negativeColor(getResources().getColor(R.color.black_txt))
                            .positiveColor(getResources().getColor(R.color.black_txt))
                            .positiveText("确认")
                            .negativeText("取消")
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (which == DialogAction.POSITIVE) {
                                        // Shown before the request; changeItemStatus dismisses it
                                        // in both its success and error callbacks.
                                        loadingDialog.show();
                                        changeItemStatus(mEquipmentBean.getEquipmentNumber(), "rainSensor", "0");
                                    }
                                }
                            })
                            .show();
                } else {
                    new MaterialDialog.Builder(EquipmentModelActivity.this)
                            .title("提示")
                            .content("确认启用雨量传感器？")
                            .negativeColor(getResources().getColor(R.color.black_txt))
                            .positiveColor(getResources().getColor(R.color.black_txt))
                            .positiveText("确认")
                            .negativeText("取消")
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (which == DialogAction.POSITIVE) {
                                        loadingDialog.show();
                                        changeItemStatus(mEquipmentBean.getEquipmentNumber(), "rainSensor", "1");
                                    }
                                }
                            })
                            .show();
                }
                break;
            case R.id.warn_choose_ll:
                // Reset to true because the water meter and temp/hum branches leave this shared
                // field set to false, which would otherwise make the alarm confirm handler return
                // without saving.
                canChecked = true;
                //弹出预警类型选择dialog
                warnChooseDialog = new ListDialog(EquipmentModelActivity.this, warnSelectList, canChecked);
                warnChooseDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        warnChooseDialog.dismiss();
                        if (!canChecked) {
                            return;
                        }
                        //选中的预警类型
                        StringBuilder sb = new StringBuilder();
                        // For example, with low flow and leak checked, codes "2" and "4" produce
                        // "2,4,", trailing comma included. With nothing checked, showType becomes
                        // an empty string and is still sent.
                        for (int i = 0; i < warnSelectList.size(); i++) {
                            if (warnSelectList.get(i).isIschecked()) {
                                sb.append(warnSelectList.get(i).getServerStr()).append(",");
                            }
                        }
                        showType = sb.toString();
                        LogUtils.i(TAG_LOG, "showType=" + showType);
                        updateShowAlarmType();
                    }
                });
                warnChooseDialog.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        warnChooseDialog.dismiss();
                    }
                });
                warnChooseDialog.show();
                break;
            case R.id.eq_update_ll:
                //判断是否为最新版本
                if (upgrade.equals("0")) {
                    new MaterialDialog.Builder(this)
                            .title("提示")
                            .content("已经是最新版本")
                            .negativeColor(getResources().getColor(R.color.black_txt))
                            .positiveColor(getResources().getColor(R.color.black_txt))
                            .positiveText("确认")
                            .negativeText("取消")
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (which == DialogAction.POSITIVE) {

                                    }
                                }
                            })
                            .show();
                } else {
                    new MaterialDialog.Builder(this)
                            .title("提示")
                            .content("确认升级版本？")
                            .negativeColor(getResources().getColor(R.color.black_txt))
                            .positiveColor(getResources().getColor(R.color.black_txt))
                            .positiveText("确认")
                            .negativeText("取消")
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (which == DialogAction.POSITIVE) {
                                        upGradeEquipment();
                                    }
                                }
                            })
                            .show();
                }
                break;

            case R.id.intel_model_ll:
                // Intelligent mode is refused only when the saved temp/hum code is "0". Any other
                // value opens IntelligenceModelActivity with the state, the equipment number and
                // the bean.
                if (mEquipmentBean.getTempHumType().equals("0")) {
                    new MaterialDialog.Builder(this)
                            .title("提示")
                            .content("空气温湿度计不支持智能模式")
                            .negativeColor(getResources().getColor(R.color.black_txt))
                            .positiveColor(getResources().getColor(R.color.black_txt))
                            .positiveText("确认")
                            .negativeText("取消")
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (which == DialogAction.POSITIVE) {

                                    }
                                }
                            })
                            .show();
                } else {
                    Bundle intelligence_bundle = new Bundle();
                    intelligence_bundle.putString("state", state);
                    intelligence_bundle.putString("equipmentNumber", mEquipmentBean.getEquipmentNumber());
                    intelligence_bundle.putParcelable("data", mEquipmentBean);
                    go(IntelligenceModelActivity.class, intelligence_bundle);
                }
                break;
            case R.id.waterMeter_type_ll:
                //水表类型
                if (LoginUserBean.getInstance().getName().equals("superadmin")) {
                    // Clears the checks left from the last opening, then preselects the saved code
                    // by index. Any code other than "0".."3", including unexpected ones,
                    // preselects index 4.
                    for (int i = 0; i < waterMeterTypeList.size(); i++) {
                        waterMeterTypeList.get(i).setIschecked(false);
                    }
                    //初始化上次选择的数据
                    if (mEquipmentBean.getWaterMeterType().equals("0")) {
                        waterMeterTypeList.get(0).setIschecked(true);
                    } else if (mEquipmentBean.getWaterMeterType().equals("1")) {
                        waterMeterTypeList.get(1).setIschecked(true);
                    } else if (mEquipmentBean.getWaterMeterType().equals("2")) {
                        waterMeterTypeList.get(2).setIschecked(true);
                    } else if (mEquipmentBean.getWaterMeterType().equals("3")) {
                        waterMeterTypeList.get(3).setIschecked(true);
                    } else {
                        waterMeterTypeList.get(4).setIschecked(true);
                    }
                    // The false flag here is what the alarm dialog's confirm handler later finds
                    // unless that branch resets the field.
                    canChecked = false;
                    mListDialog = new ListDialog(EquipmentModelActivity.this, waterMeterTypeList, canChecked);
                    mListDialog.setOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListDialog.dismiss();
                        }
                    });
                    mListDialog.setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Takes the first checked entry as the new code. The label is updated
                            // before the request is sent; if the request fails, showSavedItems
                            // puts back the bean's value.
                            mListDialog.dismiss();
                            String waterMeterType = "";
                            for (int i = 0; i < waterMeterTypeList.size(); i++) {
                                if (waterMeterTypeList.get(i).isIschecked()) {
                                    waterMeterType = waterMeterTypeList.get(i).getServerStr();
                                    break;
                                }
                            }
                            // Maps the code back to its display text. For example, code "3" finds
                            // the entry at index 3 and shows the 100P/M³ label. An empty code
                            // clears the label and is still sent.
                            if (!TextUtils.isEmpty(waterMeterType)) {
                                for (int i = 0; i < waterMeterTypeList.size(); i++) {
                                    if (waterMeterType.equals(waterMeterTypeList.get(i).getServerStr())) {
                                        waterMeterType_tv.setText(waterMeterTypeList.get(i).getShowStr());
                                    }
                                }
                            } else {
                                waterMeterType_tv.setText("");
                            }
                            loadingDialog.show();
                            changeItemStatus(mEquipmentBean.getEquipmentNumber(), "waterMeterType", waterMeterType);
                        }
                    });
                    mListDialog.show();
                }
                break;
            case R.id.tempHum_type_ll:
                //默认显示设备当前的类型
                if (LoginUserBean.getInstance().getName().equals("superadmin")) {
                    for (int i = 0; i < tempHumTypeList.size(); i++) {
                        tempHumTypeList.get(i).setIschecked(false);
                    }
                    // Any saved code other than "1" preselects air at index 0, the same rule
                    // showSavedItems uses for the label.
                    if (mEquipmentBean.getTempHumType().equals("1")) {
                        tempHumTypeList.get(1).setIschecked(true);
                    } else {
                        tempHumTypeList.get(0).setIschecked(true);
                    }
                    canChecked = false;
                    mListDialog = new ListDialog(EquipmentModelActivity.this, tempHumTypeList, canChecked);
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
                            // Reset so that a confirm with no checked entry sends an empty code
                            // instead of the previous pick.
                            tempHumType = "";
                            String showStr = "";
                            for (int i = 0; i < tempHumTypeList.size(); i++) {
                                if (tempHumTypeList.get(i).isIschecked()) {
                                    tempHumType = tempHumTypeList.get(i).getServerStr();
                                    showStr = tempHumTypeList.get(i).getShowStr();
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(tempHumType)) {
                                tempHumType_tv.setText(showStr);
                            } else {
                                tempHumType_tv.setText("");
                            }
                            loadingDialog.show();
                            changeItemStatus(mEquipmentBean.getEquipmentNumber(), "tempHumType", tempHumType);
                        }
                    });
                    mListDialog.show();
                }
                break;
            case R.id.temp_guard_ll:

                //保护温度
                if (tempGuardDialog == null) {
                    tempGuardDialog = new SetIdDialog(this);
                    tempGuardDialog.setDialogTitle("保护温度");
                    tempGuardDialog.setOnEndClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tempGuardDialog.dismiss();
                            // The label changes before the reply arrives. On success it is
                            // rewritten with the status the server echoes back; on failure
                            // showSavedItems restores the bean's tempGuard.
                            temperature_tv.setText(tempGuardDialog.getContent());
                            loadingDialog.show();
                            changeItemStatus(mEquipmentBean.getEquipmentNumber(), "tempGuard", tempGuardDialog.getContent());
                        }
                    });
                }
                // Pre-fills the editor with the current label text. After a failed request, that
                // text is the restored bean value.
                if (!TextUtils.isEmpty(temperature_tv.getText().toString())) {
                    tempGuardDialog.setEtContent(temperature_tv.getText().toString());
                }
                tempGuardDialog.show();
                break;

            case R.id.relaySet_ll:
                //主阀和电磁阀启停
                relayListDialog = new RelayListDialog(this, relaySetList, true);
                relayListDialog.getTime_lv().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                        // The offline check runs before any row action, so no valve or group
                        // request is sent while state is "1".
                        if (state.equals("1")) {
                            new MaterialDialog.Builder(EquipmentModelActivity.this)
                                    .title("提示")
                                    .content("设备离线，无法手动控制！请确认设备在线后重试？")
                                    .negativeColor(getResources().getColor(R.color.black_txt))
                                    .positiveColor(getResources().getColor(R.color.black_txt))
                                    .positiveText("确认")
                                    .negativeText("取消")
                                    .onAny(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            if (which == DialogAction.POSITIVE) {

                                            }
                                        }
                                    })
                                    .show();
                            return;
                        }
                        //1为主阀的ID，故选择第一个为主阀启停
                        if (i == 0) {
                            if (mEquipmentBean.getMainRelay().equals("1")) {
                                new MaterialDialog.Builder(EquipmentModelActivity.this)
                                        .title("提示")
                                        .content("确认关闭主阀？")
                                        .negativeColor(getResources().getColor(R.color.black_txt))
                                        .positiveColor(getResources().getColor(R.color.black_txt))
                                        .positiveText("确认")
                                        .negativeText("取消")
                                        .onAny(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                if (which == DialogAction.POSITIVE) {
                                                    loadingDialog.show();
                                                    changeItemStatus(mEquipmentBean.getEquipmentNumber(), "mainRelay", "0");
                                                }
                                            }
                                        })
                                        .show();
                            } else {
                                new MaterialDialog.Builder(EquipmentModelActivity.this)
                                        .title("提示")
                                        .content("确认启用主阀？")
                                        .negativeColor(getResources().getColor(R.color.black_txt))
                                        .positiveColor(getResources().getColor(R.color.black_txt))
                                        .positiveText("确认")
                                        .negativeText("取消")
                                        .onAny(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                if (which == DialogAction.POSITIVE) {
                                                    loadingDialog.show();
                                                    changeItemStatus(mEquipmentBean.getEquipmentNumber(), "mainRelay", "1");
                                                }
                                            }
                                        })
                                        .show();
                            }
                        }
                        //其他为电磁阀的信息
                        else if (i > relayBeanList.size()) {
                            showToast("加载中...");
                        } else {
                            // Stored before the request so that updateIsEnable's reply updates
                            // this same row.
                            relayPoistion = i;
                            changeRelaysEnableStatus(relayBeanList.get(i - 1));
                        }
                    }
                });
                // Both buttons only dismiss the dialog. Changes are applied on each row tap, not
                // on confirm.
                relayListDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        relayListDialog.dismiss();
                    }
                });
                relayListDialog.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        relayListDialog.dismiss();
                    }
                });
                relayListDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * EventBus delivers this method on the main thread. changeItemStatus posts the event after
     * every non-null reply, so the mode markers are re-read after this screen's own changes as
     * well.
     */
    public void onEventMainThread(IrrigationNeedRefreshEvent event) {
        queryEquipmentModel();
    }

    /**
     * 修改设备的单项值
     *
     * @param equipmentNumber 设备编号
     * @param itemType        修改项目
     * @param itemStatus      修改项目的开关状态或值
     */
    private void changeItemStatus(String equipmentNumber, final String itemType, final String itemStatus) {
        // Sends one setting change identified by itemType and itemStatus, keyed by the bean's
        // equipment id. The reply echoes the item type and status, and the branch for that type
        // writes the echoed status into the bean and its view. For example, a "rainSensor" reply
        // with status "0" stores "0" and loads the off icon.
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2/m_equipment/changeItemStatus");
        params.addQueryStringParameter("mobile", "app");
        params.addQueryStringParameter("equipmentNumber", mEquipmentBean.getEquipmentId());
        params.addQueryStringParameter("itemType", itemType);
        params.addQueryStringParameter("itemStatus", itemStatus);

        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "changeItemStatus=>result=>" + result);
                loadingDialog.dismiss();
                ItemBean bean = new Gson().fromJson(result, ItemBean.class);
                if (bean != null) {
                    LogUtils.i(TAG_LOG, "描述" + bean.getRetDesc());
                    // Posted for every non-null reply, before the retCode or item type is looked
                    // at. This triggers queryEquipmentModel through onEventMainThread.
                    EventBus.getDefault().post(new IrrigationNeedRefreshEvent());
                    showToast(bean.getRetDesc());
                    // relayListDialog is set at this point because a mainRelay change is only
                    // started from inside the valve dialog.
                    if (bean.getItemType().equals("mainRelay")) {
                        mEquipmentBean.setMainRelay(bean.getItemStatus());
                        if (bean.getItemStatus().equals("1")) {
                            relayListDialog.setIcon(0, true);
                        } else {
                            relayListDialog.setIcon(0, false);
                        }
                    } else if (bean.getItemType().equals("rainSensor")) {
                        mEquipmentBean.setRainSensor(bean.getItemStatus());
                        // Uses the echoed status, not the requested one, so the icon follows
                        // whatever the server reports.
                        if (bean.getItemStatus().equals("1")) {
                            Glide.with(getBaseContext()).load(R.mipmap.on_icon).into(rain_guard_iv);
                        } else {
                            Glide.with(getBaseContext()).load(R.mipmap.off_icon).into(rain_guard_iv);
                        }
                    } else if (bean.getItemType().equals("tempGuard")) {
                        mEquipmentBean.setTempGuard(bean.getItemStatus());
                        temperature_tv.setText(bean.getItemStatus());
                    } else if (bean.getItemType().equals("waterMeterType")) {
                        mEquipmentBean.setWaterMeterType(bean.getItemStatus());
                        // The bean is updated even when the echoed code is outside "0".."4"; in
                        // that case the label keeps its previous text.
                        if (bean.getItemStatus().equals("0")) {
                            waterMeterType_tv.setText("485水表");
                        } else if (bean.getItemStatus().equals("1")) {
                            waterMeterType_tv.setText("脉冲水表(1P/M³)");
                        } else if (bean.getItemStatus().equals("2")) {
                            waterMeterType_tv.setText("脉冲水表(10P/M³)");
                        } else if (bean.getItemStatus().equals("3")) {
                            waterMeterType_tv.setText("脉冲水表(100P/M³)");
                        } else if (bean.getItemStatus().equals("4")) {
                            waterMeterType_tv.setText("脉冲水表(1000P/M³)");
                        }
                    } else if (bean.getItemType().equals("tempHumType")) {
                        mEquipmentBean.setTempHumType(bean.getItemStatus());
                        if (bean.getItemStatus().equals("1")) {
                            tempHumType_tv.setText("土壤温湿度");
                        } else {
                            tempHumType_tv.setText("空气温湿度");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Dismisses the loading dialog, then calls showSavedItems to undo the label text
                // set before the request, using the unchanged bean values.
                loadingDialog.dismiss();
                showToast("设置失败");
                showSavedItems();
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
     * Re-reads only the working mode. If retCode is not 0, or the mode is not "0", "1" or "2",
     * both the bean and the markers stay as they were.
     */
    private void queryEquipmentModel() {
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/queryEquipmentModel");
        params.addQueryStringParameter("equipmentId", mEquipmentBean.getEquipmentId());

        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "changeEquipmentModel=>result=>" + result);

                ModelChangeBean bean = new Gson().fromJson(result, ModelChangeBean.class);
                if (bean != null) {
                    if (bean.getRetCode() == 0) {
                        if (bean.getEquipmentModel().equals("0")) {
                            mEquipmentBean.setEquipmentModel("0");
                            manual_focus_iv.setVisibility(View.VISIBLE);
                            auto_focus_iv.setVisibility(View.GONE);
                            intel_focus_iv.setVisibility(View.GONE);
                        } else if (bean.getEquipmentModel().equals("1")) {
                            mEquipmentBean.setEquipmentModel("1");
                            manual_focus_iv.setVisibility(View.GONE);
                            auto_focus_iv.setVisibility(View.VISIBLE);
                            intel_focus_iv.setVisibility(View.GONE);
                        } else if (bean.getEquipmentModel().equals("2")) {
                            mEquipmentBean.setEquipmentModel("2");
                            manual_focus_iv.setVisibility(View.GONE);
                            auto_focus_iv.setVisibility(View.GONE);
                            intel_focus_iv.setVisibility(View.VISIBLE);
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

            }
        });
    }

    /**
     * 改变设备的升级状态
     */
    private void upGradeEquipment() {
        // Starts the firmware upgrade for this device. The progress itself is followed by
        // queryProgress on the handler's five-second ticks.
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2/m_equipment/upgradeEquipment");
        params.addQueryStringParameter("mobile", "app");
        params.addQueryStringParameter("equipmentNumber", mEquipmentBean.getEquipmentId());
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "upGradeEquipment=>result=>" + result);

                ActiveBean bean = new Gson().fromJson(result, ActiveBean.class);
                // The server's description is shown whatever the retCode, so a refusal is reported
                // to the user as well.
                showToast(bean.getRetDesc());
                if (bean.getRetCode() == 0) {
                    // Setting the flag to "1" makes the next handler tick query progress instead
                    // of resetting the row to idle.
                    mEquipmentBean.setUpgradeFlag("1");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                showToast("固件升级失败");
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
     * Runs on every handler tick. A flag of "0" resets the upgrade row to idle and shows the
     * stored version; any other value asks the server for progress.
     */
    private void queryProgress() {
        if (mEquipmentBean.getUpgradeFlag().equals("0")) {
            //没有升级固件
            eq_update_ll.setClickable(true);
            eq_update_tv.setText("固件升级");
            eq_version_tv.setText(mEquipmentBean.getVersionNumber());
        } else {
            //正在升级固件
            LogUtils.i(TAG_LOG, "queryProgress is run");
            RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2/m_equipment/querySingleUpgradeProcess");
            params.addQueryStringParameter("mobile", "app");
            // This progress query is keyed by the equipment number, whereas the upgrade request
            // itself sends the equipment id.
            params.addQueryStringParameter("equipmentNumber", mEquipmentBean.getEquipmentNumber());
            x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.e(TAG_LOG, "upGradeEquipment=>result=>" + result);
                    UpgradeBean bean = new Gson().fromJson(result, UpgradeBean.class);
                    if (bean != null) {
                        LogUtils.e(TAG_LOG, "queryProgress=>result=>" + result);
                        // While an upgrade is in progress, the row cannot be clicked and the
                        // version label shows the raw progress value.
                        eq_update_ll.setClickable(false);
                        eq_update_tv.setText("固件升级中");
                        eq_version_tv.setText(bean.getUpgradeProcess());
                        // Progress "100" restores the row, stores and shows the new version, hides
                        // the tip and sets the flag back to "0", so later ticks stop querying.
                        // Progress "-1" restores the old version instead. Any other value keeps
                        // polling.
                        if (bean.getUpgradeProcess().equals("100")) {
                            eq_update_ll.setClickable(true);
                            eq_update_tv.setText("固件升级");
                            mEquipmentBean.setVersionNumber(bean.getVersionNumber());
                            eq_upgrade_tip_tv.setVisibility(View.GONE);
                            eq_version_tv.setText(bean.getVersionNumber());
                            mEquipmentBean.setUpgradeFlag("0");
                        } else if (bean.getUpgradeProcess().equals("-1")) {
                            //升级失败
                            eq_update_ll.setClickable(true);
                            eq_update_tv.setText("固件升级");
                            eq_version_tv.setText(mEquipmentBean.getVersionNumber());
                            mEquipmentBean.setUpgradeFlag("0");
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending message 0 so that no new tick is scheduled after destruction. A request
        // already sent can still call back.
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }

    /**
     * Loads the irrigation groups behind the valve rows. The main row's check comes from the bean,
     * whatever the reply holds. Group i then renames row i + 1 and stores its group id. For
     * example, groups with isEnable "1" and "0" rename rows 1 and 2 and check only row 1.
     */
    private void getRelay() {
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/queryWaterGroupRelay");
        params.addQueryStringParameter("equipmentId", mEquipmentBean.getEquipmentId());
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getRelay=>result=>" + result);
                if (mEquipmentBean.getMainRelay().equals("1")) {
                    relaySetList.get(0).setIschecked(true);
                }
                RelayInfoBean bean = new Gson().fromJson(result, RelayInfoBean.class);
                if (bean != null) {
                    if (bean.getRetCode() == 0) {
                        // Replaced by the reply's list. OnClick's bounds check and
                        // updateIsEnable's relayPoistion - 1 index both read this new list.
                        relayBeanList = bean.getRelayBean();
                        int k = 1;
                        for (int i = 0; i < relayBeanList.size(); i++) {
                            relaySetList.get(k).setShowStr(relayBeanList.get(i).getGroupName());
                            relaySetList.get(k).setServerStr(relayBeanList.get(i).getGroupId());
                            if (relayBeanList.get(i).getIsEnable().equals("1")) {
                                relaySetList.get(k).setIschecked(true);
                            }
                            k++;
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

            }
        });
    }

    /**
     * Checks three gates in order: offline state, then a main valve value of "1" (which refuses
     * the change), then the group's own flag. isEnable "0" offers to enable the group and "1"
     * offers to disable it; any other value shows nothing.
     */
    private void changeRelaysEnableStatus(final RelayInfoBean.RelayBean relayBean) {
        if (state.equals("1")) {
            new MaterialDialog.Builder(EquipmentModelActivity.this)
                    .title("提示")
                    .content("设备离线，无法手动控制！请确认设备在线后重试？")
                    .negativeColor(getResources().getColor(R.color.black_txt))
                    .positiveColor(getResources().getColor(R.color.black_txt))
                    .positiveText("确认")
                    .negativeText("取消")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (which == DialogAction.POSITIVE) {

                            }
                        }
                    })
                    .show();
        } else if ("1".equals(mEquipmentBean.getMainRelay())) {
            new MaterialDialog.Builder(EquipmentModelActivity.this)
                    .title("提示")
                    .content("主阀不可更改!")
                    .negativeColor(getResources().getColor(R.color.black_txt))
                    .positiveColor(getResources().getColor(R.color.black_txt))
                    .positiveText("确认")
                    .negativeText("取消")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (which == DialogAction.POSITIVE) {

                            }
                        }
                    })
                    .show();
        } else {
            if (relayBean.getIsEnable().equals("0")) {
                new MaterialDialog.Builder(EquipmentModelActivity.this)
                        .title("提示")
                        .content("是否启用浇灌组"+relayBean.getGroupName()+"？")
                        .negativeColor(getResources().getColor(R.color.black_txt))
                        .positiveColor(getResources().getColor(R.color.black_txt))
                        .positiveText("确认")
                        .negativeText("取消")
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    // The loading dialog is dismissed by updateIsEnable's success
                                    // and error callbacks.
                                    loadingDialog.show();
                                    updateIsEnable(relayBean);
                                }
                            }
                        })
                        .show();
            }
            else if (relayBean.getIsEnable().equals("1")) {
                new MaterialDialog.Builder(EquipmentModelActivity.this)
                        .title("提示")
                        .content("是否停用浇灌组"+relayBean.getGroupName()+"？")
                        .negativeColor(getResources().getColor(R.color.black_txt))
                        .positiveColor(getResources().getColor(R.color.black_txt))
                        .positiveText("确认")
                        .negativeText("取消")
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    loadingDialog.show();
                                    updateIsEnable(relayBean);
                                }
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Requests the opposite of the group's current flag; for example, isEnable "0" sends "1". The
     * group is identified by its group id, with the device keyed by the bean's equipment id.
     */
    private void updateIsEnable(final RelayInfoBean.RelayBean relayBean) {
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2/m_equipment/updateIsEnable");
        params.addQueryStringParameter("equipmentNumber", mEquipmentBean.getEquipmentId());
        params.addQueryStringParameter("mobile", "app");
        params.addQueryStringParameter("groupId", String.valueOf(relayBean.getGroupId()));
        params.addQueryStringParameter("isEnable", relayBean.getIsEnable().equals("0") ? "1" : "0");
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ActiveBean bean = new Gson().fromJson(result, ActiveBean.class);
                loadingDialog.dismiss();
                LogUtils.e(TAG_LOG, "updateIsEnable=>result=>" + result);
                if (bean != null) {
                    showToast(bean.getRetDesc());
                    if (bean.getRetCode() == 0) {
                        // The icon is set to whether the group was disabled before, which after a
                        // successful toggle means it is now enabled. This line must run before the
                        // next one: the passed relayBean is the same list element, so flipping it
                        // first would invert the icon.
                        relayListDialog.setIcon(relayPoistion, relayBean.getIsEnable().equals("0"));
                        relayBeanList.get(relayPoistion - 1).setIsEnable(relayBean.getIsEnable().equals("0") ? "1" : "0");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                // On failure, neither the icon nor relayBeanList is changed, so the row keeps
                // showing the old state.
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
}
