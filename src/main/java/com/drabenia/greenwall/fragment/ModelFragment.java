/*
 * Shows the three equipment modes (manual "0", auto "1", intel "2") as rows and highlights the
 * mode held by the bean passed through getInstance. A tap on the auto or manual row recolours the
 * rows at once and sends a change request to the server. The bean's stored mode changes only when
 * the server answers with retCode 0. On a rejection or a network error, showModel repaints the
 * rows from the stored mode, undoing the early recolouring. A tap on the manual row also opens
 * ManualModelActivity.
 */
package com.drabenia.greenwall.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabenia.customlibrary.baseui.BaseFragment;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.activity.ManualModelActivity;
import com.drabenia.greenwall.bean.ActiveBean;
import com.drabenia.greenwall.bean.EqInfoBean;
import com.drabenia.greenwall.bean.LoginUserBean;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 模式
 */
public class ModelFragment extends BaseFragment {

    @ViewInject(R.id.manual_model_tv)
    TextView manual_model_tv;

    @ViewInject(R.id.auto_model_tv)
    TextView auto_model_tv;

    @ViewInject(R.id.intel_model_tv)
    TextView intel_model_tv;

    @ViewInject(R.id.manual_model_iv)
    ImageView manual_model_iv;

    @ViewInject(R.id.auto_model_iv)
    ImageView auto_model_iv;

    @ViewInject(R.id.intel_model_iv)
    ImageView intel_model_iv;

    @ViewInject(R.id.manual_model_ll)
    LinearLayout manual_model_ll;

    @ViewInject(R.id.auto_model_ll)
    LinearLayout auto_model_ll;

    @ViewInject(R.id.intel_model_ll)
    LinearLayout intel_model_ll;


    /**
     * The equipment being shown, read from the arguments in initViewsAndEvents. Its model is set
     * only after the server accepts a change, so it always holds the last confirmed mode that
     * failed switches fall back to.
     */
    private EqInfoBean.EquipmentBean mEquipmentBean;

    /**
     * Stores the bean under the key "data", which is the key initViewsAndEvents reads. A fragment
     * created any other way has no arguments, and getArguments() returns null there.
     */
    public static ModelFragment getInstance(EqInfoBean.EquipmentBean data){
        ModelFragment frag = new ModelFragment();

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
        return R.layout.frag_modle;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        mEquipmentBean = getArguments().getParcelable("data");

        // Only paints the current row green and leaves the others at their layout colours. A model
        // value other than "0", "1" or "2" highlights no row.
        switch (mEquipmentBean.getEquipmentModel()) {
            case "0":
                manual_model_tv.setTextColor(Color.parseColor("#32D989"));
                manual_model_iv.setColorFilter(Color.parseColor("#32D989"));
                break;

            case "1":
                auto_model_tv.setTextColor(Color.parseColor("#32D989"));
                auto_model_iv.setColorFilter(Color.parseColor("#32D989"));
                break;

            case "2":
                intel_model_tv.setTextColor(Color.parseColor("#32D989"));
                intel_model_iv.setColorFilter(Color.parseColor("#32D989"));
                break;
        }
    }

    @Event({R.id.auto_model_ll,R.id.manual_model_ll,R.id.intel_model_ll})
    private void OnClick(View v) {
        switch (v.getId()) {
            //自动
            case R.id.auto_model_ll:
                // The request is issued before the rows are recoloured. The success or failure
                // callback may later call showModel again with the stored mode and override this
                // optimistic colouring.
                changeEquipmentModel("1");
                showModel("1");
                break;

            case R.id.manual_model_ll:
                // Opens the manual-mode screen with the equipment id, the bean and its state. The
                // bean's model is not yet updated here, because it changes only inside the
                // request's success callback.
                Bundle bundle = new Bundle();
                changeEquipmentModel("0");
                bundle.putString("eq_id",mEquipmentBean.getEquipmentId());
                bundle.putParcelable("mEquipmentBean",mEquipmentBean);
                bundle.putString("state",mEquipmentBean.getEquipmentState());
                go(ManualModelActivity.class,bundle);


                showModel("0");
                break;
        }
    }

    /**
     * 更改设备模式
     * @param type 0 手动 1 自动 2 智能
     */
    private void changeEquipmentModel(String type) {
        // Mode change is a GET carrying the login token, the equipment id and the requested mode
        // code as query parameters.
        RequestParams params = new RequestParams("https://203.0.113.1:16003/LQB2_M/m_equipment/changeEquipmentModel");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        params.addQueryStringParameter("equipmentId", mEquipmentBean.getEquipmentId());
        params.addQueryStringParameter("equipmentModel", type);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "changeEquipmentModel=>result=>" + result);
                ActiveBean bean = new Gson().fromJson(result, ActiveBean.class);
                // retCode 0 is treated as success and the new mode is kept in the bean. Any other
                // code shows the server message and repaints the previous mode. If Gson yields
                // null, nothing is shown and the optimistic colours stay.
                if (null != bean && bean.getRetCode() == 0) {
                    showToast(bean.getRetDesc());
                    mEquipmentBean.setEquipmentModel(type);
                } else if (null != bean) {
                    showToast(bean.getRetDesc());
                    showModel(mEquipmentBean.getEquipmentModel());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                showToast("模式切换失败");
                showModel(mEquipmentBean.getEquipmentModel());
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
     * 把所选模式的行标为绿色，其余为黑色（点击切换时，以及切换失败后恢复设备当前的模式）
     * @param model 0 手动 1 自动 2 智能
     */
    private void showModel(String model) {
        // Each row is compared with the requested code independently. For example, "1" makes the
        // auto text and icon green and the manual and intel rows black, and an unknown code paints
        // all three black.
        int green = Color.parseColor("#32D989");
        manual_model_tv.setTextColor("0".equals(model) ? green : Color.BLACK);
        auto_model_tv.setTextColor("1".equals(model) ? green : Color.BLACK);
        intel_model_tv.setTextColor("2".equals(model) ? green : Color.BLACK);

        manual_model_iv.setColorFilter("0".equals(model) ? green : Color.BLACK);
        auto_model_iv.setColorFilter("1".equals(model) ? green : Color.BLACK);
        intel_model_iv.setColorFilter("2".equals(model) ? green : Color.BLACK);
    }
}
