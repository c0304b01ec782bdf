/*
 * Shows a form that either activates a new device or edits an existing one, chosen by the isFromMy
 * extra. In edit mode getInfo fetches the device by its number and fills the rows. In both modes
 * text rows are edited through lazily created SetIdDialog instances. The enterprise is picked in
 * EnterpriseActivity and comes back through onActivityResult. The add button checks every row,
 * posts the form to the update or activate endpoint, and closes the screen when the server answers
 * retCode 0. mEn_id and mInfoBean are the state shared between loading, picking and submitting.
 */
package com.drabenia.greenwall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.ActiveBean;
import com.drabenia.greenwall.bean.EqInfoBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.dialog.SetIdDialog;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddEquimentActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.eq_id_tv)
    TextView eq_id_tv;
    @ViewInject(R.id.eq_name_tv)
    TextView eq_name_tv;
    @ViewInject(R.id.eq_type_iv)
    ImageView eq_type_iv;
    @ViewInject(R.id.eq_type_tv)
    TextView eq_type_tv;
    @ViewInject(R.id.eq_id_iv)
    ImageView eq_id_iv;
    @ViewInject(R.id.eq_id_ll)
    LinearLayout eq_id_ll;
    @ViewInject(R.id.eq_address_tv)
    TextView eq_address_tv;
    @ViewInject(R.id.eq_city_tv)
    TextView eq_city_tv;
    @ViewInject(R.id.eq_enterprise_tv)
    TextView eq_enterprise_tv;
    @ViewInject(R.id.add_btn)
    Button add_btn;
    @ViewInject(R.id.eq_city_ll)
    LinearLayout eq_city_ll;
    @ViewInject(R.id.eq_enterprise_iv)
    ImageView eq_enterprise_iv;
    @ViewInject(R.id.eq_enterprise_ll)
    LinearLayout eq_enterprise_ll;
    @ViewInject(R.id.eq_address_iv)
    ImageView eq_address_iv;
    @ViewInject(R.id.eq_address_ll)
    LinearLayout eq_address_ll;
    @ViewInject(R.id.tempHum_type_iv)
    ImageView tempHum_type_iv;
    @ViewInject(R.id.tempHum_type_tv)
    TextView tempHum_type_tv;
    @ViewInject(R.id.eq_type_ll)
    LinearLayout eq_type_ll;
    @ViewInject(R.id.waterMeter_type_iv)
    ImageView waterMeter_type_iv;
    @ViewInject(R.id.waterMeter_type_tv)
    TextView waterMeter_type_tv;
    @ViewInject(R.id.right_iv)
    ImageView right_iv;
    /**
     * Each dialog is built on its first click and then reused, so its listener is attached only
     * once; onDestroy dismisses any that exist.
     */
    private SetIdDialog mSetIdDialog;
    private SetIdDialog mSetCityDialog;
    private SetIdDialog mSetNameDialog;
    private SetIdDialog mSetAddressDialog;
    private SetIdDialog mSetInfoDialog;
    /**
     * True when the screen edits an existing device; it switches the titles, which row taps do
     * anything, and which endpoint the submit uses.
     */
    private boolean isFromMy;
    /**
     * Device number from the launching intent, used only as the lookup key in getInfo.
     */
    private String equipmentNumber;
    /**
     * Server copy of the device loaded by getInfo; stays null until that request succeeds with an
     * equipment object.
     */
    private EqInfoBean mInfoBean;
    /**
     * Enterprise id sent as the enterprises parameter. It is set only from the loaded device in
     * getInfo or from the EnterpriseActivity result, and submit refuses to run while it is empty.
     */
    private String mEn_id;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_equiment;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing key gives false or null here, so without an isFromMy extra the screen opens in
        // activate mode.
        isFromMy = extras.getBoolean("isFromMy");
        equipmentNumber = extras.getString("equipmentNumber");
    }

    /**
     * Base class hooks: default activity transitions and no EventBus registration for this screen.
     */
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
        // Makes the status bar translucent so the layout draws beneath it.
        StatusBarUtil.setTranslucent(this);
        // In edit mode the arrow icons are hidden and the id, city and enterprise rows get a white
        // background. The click handler ignores id and enterprise taps in this mode, so those
        // values stay as loaded, while city can still be changed.
        if (isFromMy) {
            title_tv.setText("修改设备");
            add_btn.setText("确认修改");
            eq_id_iv.setVisibility(View.GONE);
            eq_type_iv.setVisibility(View.GONE);
            tempHum_type_iv.setVisibility(View.GONE);
            waterMeter_type_iv.setVisibility(View.GONE);
            eq_enterprise_iv.setVisibility(View.GONE);
            eq_id_ll.setBackgroundResource(R.color.white);
            eq_city_ll.setBackgroundResource(R.color.white);
            eq_enterprise_ll.setBackgroundResource(R.color.white);
        } else {
            title_tv.setText("激活设备");
        }
        // The title bar's right icon is hidden in both modes.
        right_iv.setVisibility(View.INVISIBLE);
        // Loading runs after the views are set up, since onSuccess writes straight into them.
        if (isFromMy) {
            getInfo();
        }
    }

    /**
     * Fetches the device by equipmentNumber, with the user's token as a query parameter, and
     * copies its fields into the rows. On error or cancel only a log line is written. The rows
     * stay empty and mEn_id stays empty too, which later blocks submit.
     */
    private void getInfo() {
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/queryEquipmentBytNumber");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        params.addQueryStringParameter("equipmentNumber", equipmentNumber);
        x.http().get(params , new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getInfo=>result=>" + result);
                // Gson returns null for an empty body, and the null checks below then skip every
                // update.
                mInfoBean = new Gson().fromJson(result, EqInfoBean.class);
                if (mInfoBean != null && mInfoBean.getEquipment() != null) {
                    eq_id_tv.setText(mInfoBean.getEquipment().getEquipmentId());
                    eq_name_tv.setText(mInfoBean.getEquipment().getEquipmentName());
                    eq_city_tv.setText(mInfoBean.getEquipment().getCity());
                    eq_enterprise_tv.setText(mInfoBean.getEquipment().getCompanyName());
                    // The three switches map server codes to display labels; for example,
                    // equipmentType "2" shows "II(两路电磁阀)". A code with no case leaves that row's
                    // text as it was.
                    switch (mInfoBean.getEquipment().getEquipmentType()) {
                        case "1":
                            eq_type_tv.setText("I(一路电磁阀)");
                            break;
                        case "2":
                            eq_type_tv.setText("II(两路电磁阀)");
                            break;
                        case "3":
                            eq_type_tv.setText("III(六路电磁阀)");
                            break;
                    }
                    switch (mInfoBean.getEquipment().getWaterMeterType()) {
                        case "0":
                            waterMeter_type_tv.setText("485水表");
                            break;
                        case "1":
                            waterMeter_type_tv.setText("脉冲水表(1P/M³)");
                            break;
                        case "2":
                            waterMeter_type_tv.setText("脉冲水表(10P/M³)");
                            break;
                        case "3":
                            waterMeter_type_tv.setText("脉冲水表(100P/M³)");
                            break;
                        case "4":
                            waterMeter_type_tv.setText("脉冲水表(1000P/M³)");
                            break;
                    }
                    switch (mInfoBean.getEquipment().getTempHumType()) {
                        case "0":
                            tempHum_type_tv.setText("空气温湿度");
                            break;
                        case "1":
                            tempHum_type_tv.setText("土壤温湿度");
                            break;
                    }
                    eq_address_tv.setText(mInfoBean.getEquipment().getEquipmentAddress());

                    // This is the only place mEn_id is set in edit mode, because the enterprise
                    // picker is disabled there.
                    mEn_id = mInfoBean.getEquipment().getEnterprises();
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
     * xUtils binds these view ids to onClick. tempHum_ll and waterMeter_ll are bound but have no
     * case below, so tapping them does nothing.
     */
    @Event(value = {R.id.back_ll, R.id.eq_id_ll, R.id.add_btn, R.id.eq_name_ll, R.id.eq_address_ll,
            R.id.eq_city_ll, R.id.eq_enterprise_ll, R.id.eq_type_ll, R.id.tempHum_ll,
            R.id.waterMeter_ll})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.eq_id_ll:
                //设备id
                if (isFromMy) {

                } else {
                    // The dialog's end button closes it and copies the dialog's content into the
                    // id row.
                    if (mSetIdDialog == null) {
                        mSetIdDialog = new SetIdDialog(this);
                        mSetIdDialog.setDialogTitle("设备id");
                        mSetIdDialog.setOnEndClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSetIdDialog.dismiss();
                                eq_id_tv.setText(mSetIdDialog.getContent());
                            }
                        });
                    }
                    // Pre-fills the dialog with the current row text, so reopening starts from the
                    // shown value; an empty row leaves whatever the dialog already holds.
                    if (!TextUtils.isEmpty(eq_id_tv.getText().toString())) {
                        mSetIdDialog.setEtContent(eq_id_tv.getText().toString());
                    }
                    mSetIdDialog.show();
                }
                break;
            case R.id.eq_name_ll:
                //设备名称
                if (mSetNameDialog == null) {
                    mSetNameDialog = new SetIdDialog(this);
                    mSetNameDialog.setDialogTitle("设备名称");
                    mSetNameDialog.setOnEndClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSetNameDialog.dismiss();
                            eq_name_tv.setText(mSetNameDialog.getContent());
                        }
                    });
                }
                if (!TextUtils.isEmpty(eq_name_tv.getText().toString())) {
                    mSetNameDialog.setEtContent(eq_name_tv.getText().toString());
                }
                mSetNameDialog.show();
                break;
            // Checks run in row order and stop at the first empty one with a toast, so the user
            // fixes one field at a time.
            case R.id.add_btn:
                //添加设备
                if (TextUtils.isEmpty(eq_id_tv.getText().toString())) {
                    showToast("请输入设备id");
                    return;
                }
                if (TextUtils.isEmpty(eq_name_tv.getText().toString())) {
                    showToast("请输入设备名称");
                    return;
                }
                if (TextUtils.isEmpty(eq_type_tv.getText().toString())) {
                    showToast("请选择设备版本");
                    return;
                }
                if (TextUtils.isEmpty(waterMeter_type_tv.getText().toString())) {
                    showToast("请选择水表类型");
                    return;
                }
                if (TextUtils.isEmpty(tempHum_type_tv.getText().toString())) {
                    showToast("请选择温湿度传感类型");
                    return;
                }

                if (TextUtils.isEmpty(eq_address_tv.getText().toString())) {
                    showToast("请输入设备地址");
                    return;
                }
                if (TextUtils.isEmpty(eq_city_tv.getText().toString())) {
                    showToast("请输入设备城市");
                    return;
                }
                if (TextUtils.isEmpty(eq_enterprise_tv.getText().toString())) {
                    showToast("请选择设备企业");
                    return;
                }
                // The enterprise name alone is not enough; its id must be set too. In edit mode
                // mEn_id is written only by getInfo, so passing this check also means mInfoBean
                // and its equipment are non-null before the update branch below reads them.
                if (TextUtils.isEmpty(mEn_id)) {
                    showToast("请选择设备企业");
                    return;
                }

                // Activate and update send the same parameters, except that update also sends
                // equipmentId and the three type codes.
                RequestParams params;
                if (isFromMy) {
                    params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/updateEquipment");
                } else {
                    params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/activeEquipment");
                }
                params.addBodyParameter("token", LoginUserBean.getInstance().getToken());
                if (isFromMy) {
                    // In edit mode the number comes from the loaded device, keeping the lookup key
                    // fixed. In activate mode the typed id row text serves as the device number.
                    params.addBodyParameter("equipmentNumber", mInfoBean.getEquipment().getEquipmentNumber());
                } else {
                    params.addBodyParameter("equipmentNumber", eq_id_tv.getText().toString());
                }
                if (isFromMy) {
                    params.addBodyParameter("equipmentId", eq_id_tv.getText().toString());
                    // the types are those getInfo loaded; this screen does not change them
                    params.addBodyParameter("equipmentType", mInfoBean.getEquipment().getEquipmentType());
                    params.addBodyParameter("waterMeterType", mInfoBean.getEquipment().getWaterMeterType());
                    params.addBodyParameter("tempHumType", mInfoBean.getEquipment().getTempHumType());
                }
                params.addBodyParameter("equipmentName", eq_name_tv.getText().toString());
                params.addBodyParameter("equipmentAddress", eq_address_tv.getText().toString());
                params.addBodyParameter("city", eq_city_tv.getText().toString());
                // mEn_id is the enterprise id as text, e.g. "12" after picking enterprise 12, or
                // the value loaded with the device.
                params.addBodyParameter("enterprises", mEn_id);

                // The reply is parsed as ActiveBean. retCode 0 shows the server message and closes
                // the screen; any other code shows the message and keeps the form for another try.
                // A body that parses to null shows nothing.
                x.http().post(params , new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.e(TAG_LOG, "result=>" + result);
                        ActiveBean activeBean = new Gson().fromJson(result, ActiveBean.class);
                        if (activeBean != null && activeBean.getRetCode() == 0) {
                            showToast(activeBean.getRetDesc());
                            finish();
                        } else if (activeBean != null) {
                            showToast(activeBean.getRetDesc());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                        // Network failures get a fixed message that names the current mode.
                        showToast(isFromMy ? "修改失败" : "激活失败");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
            case R.id.eq_address_ll:
                //设备地址
                if (mSetAddressDialog == null) {
                    mSetAddressDialog = new SetIdDialog(this);
                    mSetAddressDialog.setDialogTitle("项目名称");
                    mSetAddressDialog.setOnEndClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSetAddressDialog.dismiss();
                            eq_address_tv.setText(mSetAddressDialog.getContent());
                        }
                    });
                }
                if (!TextUtils.isEmpty(eq_address_tv.getText().toString())) {
                    mSetAddressDialog.setEtContent(eq_address_tv.getText().toString());
                }
                mSetAddressDialog.show();
                break;
            // City stays editable in both modes, unlike id and enterprise.
            case R.id.eq_city_ll:
                //设备城市
                if (mSetCityDialog == null) {
                    mSetCityDialog = new SetIdDialog(this);
                    mSetCityDialog.setDialogTitle("设备城市");
                    mSetCityDialog.setOnEndClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSetCityDialog.dismiss();
                            eq_city_tv.setText(mSetCityDialog.getContent());
                        }
                    });
                }
                if (!TextUtils.isEmpty(eq_city_tv.getText().toString())) {
                    mSetCityDialog.setEtContent(eq_city_tv.getText().toString());
                }
                mSetCityDialog.show();
                break;
            case R.id.eq_enterprise_ll:
                //设备所属企业
                if (isFromMy) {

                } else {
                    // Request code 0 ties the EnterpriseActivity result to the branch in
                    // onActivityResult.
                    goForResult(EnterpriseActivity.class, 0);
                }
                break;
            // The version row has no action in either mode.
            case R.id.eq_type_ll:
                //设备类型
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 0 that carries data updates the enterprise;
        // cancelling the picker keeps the previous choice.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    eq_enterprise_tv.setText(data.getStringExtra("en_name"));
                    // The id arrives as an int and is stored as text. A missing en_id extra yields
                    // "0", which is non-empty and so passes the submit check.
                    mEn_id = data.getIntExtra("en_id", 0) + "";
                }
            }
        }
    }

    /**
     * Dismisses any dialog still showing so no dialog window stays attached to the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSetIdDialog != null) {
            mSetIdDialog.dismiss();
        }
        if (mSetNameDialog != null) {
            mSetNameDialog.dismiss();
        }
        if (mSetAddressDialog != null) {
            mSetAddressDialog.dismiss();
        }
        if (mSetCityDialog != null) {
            mSetCityDialog.dismiss();
        }
        if (mSetInfoDialog != null) {
            mSetInfoDialog.dismiss();
        }
    }
}
