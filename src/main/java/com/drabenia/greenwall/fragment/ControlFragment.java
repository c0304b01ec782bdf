/*
 * Builds a form for a device's ID, name, valve version, water meter type, temperature and humidity
 * sensing mode, city, address and enterprise, then posts it to the server to activate the device
 * or, when isFromMy is set, to update it. Text fields are filled through lazily built, reused
 * SetIdDialog instances and choice fields through a new ListDialog over a fixed option list. The
 * ID can also come from a barcode scan and the enterprise from EnterpriseActivity, and both arrive
 * through onActivityResult. Chosen option codes are kept in fields until the add button validates
 * the visible texts and sends the request; on success the host HomeActivity is told to switch
 * tabs.
 */
package com.drabenia.greenwall.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.drabenia.customlibrary.baseui.BaseFragment;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.activity.EnterpriseActivity;
import com.drabenia.greenwall.activity.HomeActivity;
import com.drabenia.greenwall.bean.ActiveBean;
import com.drabenia.greenwall.bean.CustomTimeListBean;
import com.drabenia.greenwall.bean.EqInfoBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.dialog.SetIdDialog;
import com.drabenia.greenwall.view.ListDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ControlFragment extends BaseFragment {

    @ViewInject(R.id.waterMeter_type_tv)
    TextView waterMeter_type_tv;
    @ViewInject(R.id.eq_name_tv)
    TextView eq_name_tv;
    @ViewInject(R.id.eq_type_tv)
    TextView eq_type_tv;
    @ViewInject(R.id.tempHum_type_tv)
    TextView tempHum_type_tv;
    @ViewInject(R.id.eq_id_tv)
    TextView eq_id_tv;
    @ViewInject(R.id.eq_address_tv)
    TextView eq_address_tv;
    @ViewInject(R.id.eq_city_tv)
    TextView eq_city_tv;
    @ViewInject(R.id.eq_enterprise_tv)
    TextView eq_enterprise_tv;
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.right_iv)
    ImageView right_iv;

    @ViewInject(R.id.eq_id_ll)
    LinearLayout eq_id_ll;
    @ViewInject(R.id.eq_city_ll)
    LinearLayout eq_city_ll;
    @ViewInject(R.id.eq_address_ll)
    LinearLayout eq_address_ll;
    @ViewInject(R.id.eq_enterprise_ll)
    LinearLayout eq_enterprise_ll;
    @ViewInject(R.id.add_btn)
    Button add_btn;
    @ViewInject(R.id.back_ll)
    LinearLayout back_ll;
    @ViewInject(R.id.eq_id_iv)
    View eq_id_iv;
    @ViewInject(R.id.eq_city_iv)
    View eq_city_iv;
    @ViewInject(R.id.eq_address_iv)
    View eq_address_iv;
    @ViewInject(R.id.eq_enterprise_iv)
    View eq_enterprise_iv;

    /**
     * Passed unchanged to every ListDialog built here; this class never reassigns it.
     */
    private boolean canChecked = false;
    /**
     * Option lists filled by initData; each entry pairs a display label with a code, and its
     * checked flag is read when a list dialog is confirmed.
     */
    private List<CustomTimeListBean> waterMeterTypeList = new ArrayList<>();
    private List<CustomTimeListBean> eqTypeList = new ArrayList<>();
    private List<CustomTimeListBean> temHumTypeList = new ArrayList<>();
    /**
     * Points at the most recently opened list dialog; the cancel and confirm listeners dismiss
     * whatever this field refers to when they run.
     */
    private ListDialog mListDialog;
    /**
     * Codes of the confirmed options, sent as equipmentType, waterMeterType and tempHumType; they
     * stay null until an option is confirmed.
     */
    private String waterMeterType, eqType, tempHumType;
    /**
     * Labels of the confirmed options; they persist across confirms, so confirming with nothing
     * checked shows the previous label again.
     */
    private String waterMeterTypeShowStr, eqTypeShowStr, tempHumShowStr;

    private boolean isFromMy;//判断是否是从我的设备发过来的，用于修改设备信息
    /**
     * Existing device record, read only in update mode, where its equipment number identifies the
     * device to change.
     */
    private EqInfoBean mInfoBean;
    /**
     * Manual ID entry dialog, built lazily by showList; it is also cancelled after a successful
     * request.
     */
    private SetIdDialog mSetIdDialog;
    @Override
    protected void initViewsAndEvents() {
        initData();
        title_tv.setText("激活设备");
        back_ll.setVisibility(View.INVISIBLE);
    }

    /**
     * Appends the fixed option sets; the lists start empty, so one call leaves each option in its
     * list once.
     */
    private void initData() {
        waterMeterTypeList.add(new CustomTimeListBean("485水表", "0", false));
        waterMeterTypeList.add(new CustomTimeListBean("脉冲水表(1P/M³)", "1", false));
        waterMeterTypeList.add(new CustomTimeListBean("脉冲水表(10P/M³)", "2", false));
        waterMeterTypeList.add(new CustomTimeListBean("脉冲水表(100P/M³)", "3", false));
        waterMeterTypeList.add(new CustomTimeListBean("脉冲水表(1000P/M³)", "4", false));

        eqTypeList.add(new CustomTimeListBean("I(一路电磁阀)", "1", false));
        eqTypeList.add(new CustomTimeListBean("II(两路电磁阀)", "2", false));
        eqTypeList.add(new CustomTimeListBean("III(六路电磁阀)", "3", false));

        temHumTypeList.add(new CustomTimeListBean("空气温湿度", "0", false));
        temHumTypeList.add(new CustomTimeListBean("土壤温湿度", "1", false));
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_control;
    }

    @Override
    protected void onUserFirstVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * Name, city and address entry dialogs are created on first use and kept, so reopening one
     * shows its earlier text; each writes its content back to its text view on confirm.
     */
    private SetIdDialog mSetNameDialog, mSetCityDialog, mSetAddressDialog,mSetInfoDialog;

    /**
     * Enterprise ID from EnterpriseActivity, stored as a decimal string; submission requires it to
     * be non-empty.
     */
    private String mEn_id;

    @Event({R.id.waterMeter_type_ll, R.id.eq_id_ll, R.id.eq_city_ll, R.id.eq_address_ll, R.id.eq_enterprise_ll, R.id.add_btn, R.id.eq_name_ll, R.id.eq_type_ll, R.id.tempHum_type_ll, R.id.back_ll})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.waterMeter_type_ll:
                // A new ListDialog is built on every tap, over the same list objects each time.
                mListDialog = new ListDialog(getActivity(), waterMeterTypeList, canChecked);
                mListDialog.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListDialog.dismiss();
                    }
                });
                mListDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListDialog.dismiss();
                        // Takes the first checked option only; if none is checked the fields keep
                        // their earlier values, so the label below falls back to the previous
                        // choice or to empty text.
                        for (int i = 0; i < waterMeterTypeList.size(); i++) {
                            if (waterMeterTypeList.get(i).isIschecked()) {
                                waterMeter_type_tv.setText(waterMeterTypeList.get(i).getShowStr());
                                waterMeterTypeShowStr = waterMeterTypeList.get(i).getShowStr();
                                waterMeterType = waterMeterTypeList.get(i).getServerStr();
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(waterMeterTypeShowStr)) {
                            waterMeter_type_tv.setText(waterMeterTypeShowStr);
                        } else {
                            waterMeter_type_tv.setText("");
                        }
                    }
                });
                mListDialog.show();
                break;
            case R.id.eq_id_ll:
                // In update mode the device ID, city and enterprise cannot be changed from this
                // form, so these rows ignore taps.
                if (isFromMy) {
                    return;
                }
                // Item 0 starts a barcode scan and item 1 opens manual entry; see showList.
                showList(new String[]{"扫码输入", "手动输入"});
                break;
            case R.id.eq_name_ll:
                if (mSetNameDialog == null) {
                    mSetNameDialog = new SetIdDialog(getActivity());
                    mSetNameDialog.setDialogTitle("设备名称");
                    mSetNameDialog.setOnEndClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mSetNameDialog.dismiss();
                            // Writes the typed text even when it is empty, which then fails the
                            // name check at submission.
                            eq_name_tv.setText(mSetNameDialog.getContent());
                        }
                    });
                }
                // Prefills with the current name; because SetIdDialog ignores empty text, a
                // cleared name leaves the reused dialog showing what was last typed in it.
                if (!TextUtils.isEmpty(eq_name_tv.getText().toString())){
                    mSetNameDialog.setEtContent(eq_name_tv.getText().toString());
                }
                mSetNameDialog.show();
                break;
            case R.id.eq_type_ll:
                mListDialog = new ListDialog(getActivity(), eqTypeList, canChecked);
                mListDialog.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListDialog.dismiss();
                    }
                });
                mListDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListDialog.dismiss();
                        // Same first-checked rule as the water meter list, applied to the valve
                        // version.
                        for (int i = 0; i < eqTypeList.size(); i++) {
                            if (eqTypeList.get(i).isIschecked()) {
                                eq_type_tv.setText(eqTypeList.get(i).getShowStr());
                                eqTypeShowStr = eqTypeList.get(i).getShowStr();
                                eqType = eqTypeList.get(i).getServerStr();
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(eqTypeShowStr)) {
                            eq_type_tv.setText(eqTypeShowStr);
                        } else {
                            eq_type_tv.setText("");
                        }
                    }
                });
                mListDialog.show();
                break;
            case R.id.tempHum_type_ll:
                mListDialog = new ListDialog(getActivity(), temHumTypeList, canChecked);
                mListDialog.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListDialog.dismiss();
                    }
                });
                mListDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListDialog.dismiss();
                        // Same first-checked rule, applied to the temperature and humidity sensing
                        // mode.
                        for (int i = 0; i < temHumTypeList.size(); i++) {
                            if (temHumTypeList.get(i).isIschecked()) {
                                tempHum_type_tv.setText(temHumTypeList.get(i).getShowStr());
                                tempHumShowStr = temHumTypeList.get(i).getShowStr();
                                tempHumType = temHumTypeList.get(i).getServerStr();
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(tempHumShowStr)) {
                            tempHum_type_tv.setText(tempHumShowStr);
                        } else {
                            tempHum_type_tv.setText("");
                        }
                    }
                });
                mListDialog.show();
                break;
            case R.id.eq_city_ll:
                if (isFromMy) {
                    return;
                }
                // City dialog follows the same lazy build, prefill and write-back pattern as the
                // name dialog.
                if (mSetCityDialog == null) {
                    mSetCityDialog = new SetIdDialog(getActivity());
                    mSetCityDialog.setDialogTitle("设备城市");
                    mSetCityDialog.setOnEndClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mSetCityDialog.dismiss();
                            eq_city_tv.setText(mSetCityDialog.getContent());
                        }
                    });
                }
                if (!TextUtils.isEmpty(eq_city_tv.getText().toString())){
                    mSetCityDialog.setEtContent(eq_city_tv.getText().toString());
                }
                mSetCityDialog.show();
                break;
            case R.id.eq_address_ll:
                // Address is editable in both modes and is the only form field the add button does
                // not require.
                if (mSetAddressDialog == null) {
                    mSetAddressDialog = new SetIdDialog(getActivity());
                    mSetAddressDialog.setDialogTitle("项目地址");
                    mSetAddressDialog.setOnEndClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mSetAddressDialog.dismiss();
                            eq_address_tv.setText(mSetAddressDialog.getContent());
                        }
                    });
                }
                if (!TextUtils.isEmpty(eq_address_tv.getText().toString())){
                    mSetAddressDialog.setEtContent(eq_address_tv.getText().toString());
                }
                mSetAddressDialog.show();
                break;
            case R.id.eq_enterprise_ll:
                if (isFromMy) {
                    return;
                }
                // Request code 0 is matched in onActivityResult to read the chosen enterprise name
                // and ID.
                goForResult(EnterpriseActivity.class, 0);
                break;
            case R.id.add_btn:
                // Checks run top to bottom and stop at the first failure with a toast; they test
                // the visible texts, not the stored option codes.
                if (TextUtils.isEmpty(eq_id_tv.getText().toString())) {
                    showToast("请输入设备id");
                    return;
                }
                // The ID must be exactly 11 characters, the same length the barcode path keeps; a
                // 10-character entry, for example, stops here.
                if (eq_id_tv.getText().length() != 11) {
                    showToast("请输入十一位的设备id");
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
                if (TextUtils.isEmpty(eq_type_tv.getText().toString())) {
                    showToast("请选择设备版本");
                    return;
                }
                if (TextUtils.isEmpty(tempHum_type_tv.getText().toString())) {
                    showToast("请选择温湿度传感方式");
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
                // A result that lacked en_id still produced "0" here, which passes this check.
                if (TextUtils.isEmpty(mEn_id)) {
                    showToast("请选择设备企业");
                    return;
                }

                //isFromMy 激活是false,修改是true
                RequestParams requestParams;
                // Update and activation go to different endpoints with mostly the same body
                // fields.
                if (isFromMy) {
                    requestParams = new RequestParams("https://203.0.113.1:16003/LQB2_M/equipment/updateEquipment");
                } else {
                    requestParams = new RequestParams("https://203.0.113.1:16003/LQB2_M/equipment/activeEquipment");
                }
                requestParams.addBodyParameter("token", LoginUserBean.getInstance().getToken());
                // In update mode the stored record's equipment number names the device and the
                // form's ID is sent separately as equipmentId; in activation mode the form's ID is
                // the equipment number itself.
                if (isFromMy) {//修改需要增加quipmentNumber
                    requestParams.addBodyParameter("equipmentNumber", mInfoBean.getEquipment().getEquipmentNumber());
                } else {
                    requestParams.addBodyParameter("equipmentNumber", eq_id_tv.getText().toString());
                }
                if (isFromMy) {//修改时需要新增加equipmentId
                    requestParams.addBodyParameter("equipmentId", eq_id_tv.getText().toString());
                }
                requestParams.addBodyParameter("equipmentName", eq_name_tv.getText().toString());
                // These codes come from the option fields set by the list dialogs; the visible
                // labels are validated above but not sent.
                requestParams.addBodyParameter("equipmentType", eqType);
                requestParams.addBodyParameter("waterMeterType", waterMeterType);
                requestParams.addBodyParameter("tempHumType", tempHumType);
                requestParams.addBodyParameter("equipmentAddress", eq_address_tv.getText().toString());
                requestParams.addBodyParameter("city", eq_city_tv.getText().toString());
                requestParams.addBodyParameter("enterprises", mEn_id);
                // The POST runs asynchronously through xUtils and reports its outcome through the
                // callbacks below.
                x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.e(TAG_LOG, "result=>" + result);
                        // A return code of 0 means success; any other parsed code shows the
                        // server's description as a toast, and a null parse shows nothing.
                        ActiveBean activeBean = new Gson().fromJson(result, ActiveBean.class);
                        if (activeBean != null && activeBean.getRetCode() == 0) {
                            showToast(activeBean.getRetDesc());
                            // Closes the manual ID dialog if it exists, then asks the host
                            // activity to switch tabs; the null check covers a response that
                            // arrives after the fragment has left its activity.
                            if (mSetIdDialog != null) {
                                mSetIdDialog.cancel();
                            }
                            if (getActivity() != null) {
                                ((HomeActivity) getActivity()).setTab(1, 2);
                            }
                        } else if (activeBean != null) {
                            showToast(activeBean.getRetDesc());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Failures are logged and reported with a generic activation-failed toast,
                        // in update mode as well.
                        LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                        showToast("激活失败");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        // Cancellation is only logged, with no message to the user.
                        LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            eq_enterprise_tv.setText(data.getStringExtra("en_name"));
            // A missing en_id yields "0", not an empty string.
            mEn_id = "" + data.getIntExtra("en_id", 0);
        }
        // Scans started by scanId come back here because the integrator was bound to this
        // fragment.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        LogUtils.i(TAG_LOG, "条形码result=" + result);
        if (result != null) {
            String contents = result.getContents();
            LogUtils.i(TAG_LOG, "条形码result=" + contents);
            // the device id is the last 11 characters of the barcode
            if (contents != null && contents.length() >= 11) {
                // A 14-character scan, for example, keeps characters 4 to 14; shorter scans, and
                // cancelled ones with null contents, leave the ID unchanged.
                eq_id_tv.setText(contents.substring(contents.length() - 11));
            }
        }
    }

    //一定好好检查，视图销毁没有
    @Override
    public void onDestroyView() {
        // Dismisses every dialog this fragment may hold before its views go away, so none stays on
        // screen tied to destroyed views.
        if (mSetIdDialog != null){
            mSetIdDialog.dismiss();
        }
        if (mSetNameDialog != null){
            mSetNameDialog.dismiss();
        }
        if (mSetCityDialog != null){
            mSetCityDialog.dismiss();
        }
        if (mSetAddressDialog != null){
            mSetAddressDialog.dismiss();
        }
        if (mSetInfoDialog != null){
            mSetInfoDialog.dismiss();
        }
        super.onDestroyView();
    }

    public void scanId() {
        // Binds the ZXing scanner to this support fragment so the result reaches this fragment's
        // onActivityResult; it accepts only one-dimensional barcode formats, uses camera 0, beeps
        // on a read and does not save the barcode image.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setPrompt("请扫描条形码");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }

    public void showList(String[] stringArr) {
        // Shows the items as a plain list; only positions 0 (scan) and 1 (manual entry) have
        // actions, so any further items do nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(stringArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    scanId();
                }
                if (which == 1) {
                    // Built once and reused; its confirm writes the typed text straight into the
                    // ID field, and the length is checked only at submission.
                    if (mSetIdDialog == null){
                        mSetIdDialog = new SetIdDialog(getActivity());
                        mSetIdDialog.setDialogTitle("设备id");
                        mSetIdDialog.setOnEndClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mSetIdDialog.dismiss();
                                eq_id_tv.setText(mSetIdDialog.getContent());
                            }
                        });
                    }
                    if (!TextUtils.isEmpty(eq_id_tv.getText().toString())){
                        mSetIdDialog.setEtContent(eq_id_tv.getText().toString());
                    }
                    mSetIdDialog.show();
                }
            }
        });
        builder.create().show();
    }

    public void showEquipmentTypeList(final String[] eqType) {
        // Writes the tapped label into the version field; only the visible text changes, and
        // eqType keeps its earlier value.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(eqType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                eq_type_tv.setText(eqType[which]);
            }
        });
        builder.create().show();
    }
}
