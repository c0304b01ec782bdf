/*
 * Shows a pull-to-refresh list of the member's equipment, filtered by the equipment state given
 * when the fragment is created if that state is not empty. initViewsAndEvents reads that state,
 * connects the list to an adapter built over the shared datas list and starts the first load.
 * getEqs runs again on each swipe and on every onResume. Each successful response replaces the
 * contents of datas in place. Tapping a row opens ControlItemActivity for that equipment.
 */
package com.drabenia.greenwall.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.drabenia.customlibrary.baseui.BaseFragment;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.activity.ControlItemActivity;
import com.drabenia.greenwall.adapter.HomeLvAdapter;
import com.drabenia.greenwall.bean.EqmentsBean;
import com.drabenia.greenwall.bean.LoginUserBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EquimentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.home_lv)
    ListView home_lv;
    @ViewInject(R.id.root_ll)
    LinearLayout root_ll;

    /**
     * Equipment state filter read from the arguments; when it is null or empty the request carries
     * no filter.
     */
    private String state;

    private HomeLvAdapter mHomeLvAdapter;
    /**
     * Backing list given to the adapter at creation. It is cleared and refilled, never reassigned,
     * so the adapter and the click handler keep working on the same object.
     */
    private List<EqmentsBean.EquipmentsBean> datas = new ArrayList<>();

    /**
     * Stores the state under the "state" argument key that initViewsAndEvents reads back; pass
     * null or "" to request every piece of equipment.
     */
    public static EquimentFragment getInstance(String state) {
        EquimentFragment fragment = new EquimentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_equiment;
    }

    @Override
    protected void onUserFirstVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        if (this.getArguments() != null) {
            state = this.getArguments().getString("state");
        }
        // Puts the starting focus on the root layout rather than on a child view.
        root_ll.setFocusableInTouchMode(true);
        root_ll.requestFocus();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.rgb(31, 205, 139));

        mHomeLvAdapter = new HomeLvAdapter(mActivity, R.layout.item_home_lv, datas);
        home_lv.setAdapter(mHomeLvAdapter);

        home_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes datas, the list the adapter was built over, so the number,
                // state and name sent come from the row that was tapped.
                bundle.putString("equipmentNumber", datas.get(position).getEquipmentNumber());
                bundle.putString("state", datas.get(position).getEquipmentState());
                bundle.putString("equipmentName", datas.get(position).getEquipmentName());
                go(ControlItemActivity.class, bundle);
            }
        });
        getEqs();
    }

    private void getEqs() {
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/queryMemberEquipment");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        // Example: state "1" adds equipmentState=1 to the query, while an empty state sends only
        // the token.
        if (!TextUtils.isEmpty(state)) {
            params.addQueryStringParameter("equipmentState", state);
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getUserInfo=>result=>" + result);
                EqmentsBean bean = new Gson().fromJson(result, EqmentsBean.class);
                // A null body, or a response without an equipment list, leaves the current rows on
                // screen unchanged.
                if (bean != null && bean.getEquipments() != null) {
                    datas.clear();
                    datas.addAll(bean.getEquipments());
                    mHomeLvAdapter.notifyDataSetChanged();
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
                // Runs after success, error or cancellation alike, so the swipe spinner stops even
                // when the request fails.
                swipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onRefresh() {
        getEqs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so returning from another screen shows current
        // equipment states.
        getEqs();
    }
}
