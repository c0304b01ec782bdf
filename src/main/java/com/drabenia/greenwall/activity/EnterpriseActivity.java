/*
 * Loads the list of companies from the server and returns the one the user taps to the calling
 * activity as its result. initViewsAndEvents builds the adapter over the shared datas list,
 * attaches the tap handler and then starts the GET request. The request's success callback refills
 * that same list in place and notifies the adapter, so the ListView and the tap handler always
 * read one list. A tap puts the company name under "en_name" and its id under "en_id", sets
 * RESULT_OK and finishes. Leaving through back_ll finishes without calling setResult, so the
 * caller does not get RESULT_OK.
 */
package com.drabenia.greenwall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.adapter.EnterpriseAdapter;
import com.drabenia.greenwall.bean.EnterpriseBean;
import com.drabenia.greenwall.bean.LoginUserBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 企业列表：选中后返回企业名称与id
 */
public class EnterpriseActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.right_iv)
    ImageView right_iv;
    @ViewInject(R.id.enter_lv)
    ListView enter_lv; //企业列表

    private EnterpriseAdapter mEnterpriseAdapter;
    /**
     * The adapter, the tap handler and the request callback all share this list. It is never
     * replaced, only cleared and refilled, so the adapter created once always sees the current
     * data.
     */
    private List<EnterpriseBean.CompanysBean> datas=new ArrayList<>();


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
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_enterprise;
    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setTranslucent(this);
        title_tv.setText("企业列表");
        right_iv.setVisibility(View.INVISIBLE);

        mEnterpriseAdapter=new EnterpriseAdapter(this,R.layout.item_enterprise,datas);
        enter_lv.setAdapter(mEnterpriseAdapter);
        enter_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent=new Intent();
                // position indexes datas directly. This matches the row shown because the adapter
                // is built over the same list.
                mIntent.putExtra("en_name",datas.get(position).getCompanyName());
                mIntent.putExtra("en_id",datas.get(position).getId());
                setResult(RESULT_OK,mIntent);
                finish();

            }
        });
        // The request is asynchronous, so the list stays empty and nothing can be tapped until the
        // callback fills it.
        getEnterprise();
    }

    @Event(value={R.id.back_ll}
            ,type =View.OnClickListener.class)
    private void onClick(View view){
        if(view.getId()==R.id.back_ll)finish();
    }


    /**
     * queryCompanyList
     */
    private void getEnterprise() {
        RequestParams requestParams = new RequestParams("https://203.0.113.10:16003/LQB2_M/member/queryCompanyList");
        // The token is read from the LoginUserBean singleton and sent as a query parameter, so an
        // earlier login must have stored it.
        requestParams.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getUserInfo=>result=>" + result);
                EnterpriseBean mEnterpriseBean = new Gson().fromJson(result, EnterpriseBean.class);
                // A null response or a missing companys array leaves the previous contents
                // untouched instead of clearing them.
                if (mEnterpriseBean != null && mEnterpriseBean.getCompanys()!=null) {
                    datas.clear();
                    datas.addAll(mEnterpriseBean.getCompanys());
                    mEnterpriseAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so the list simply stays as it was.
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
