/*
 * Lists the user's devices, optionally filtered by an equipment state from the extras, and opens a
 * device screen on tap. getEqs fetches the whole list and replaces the datas list behind the
 * adapter; it runs at start, on each resume and on swipe refresh. isFromMy decides whether a tap
 * opens the device status screen with the state, or the add-equipment screen with isFromMy set.
 */
package com.drabenia.greenwall.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.adapter.NewHomeLvAdapter;
import com.drabenia.greenwall.bean.EqmentsBean;
import com.drabenia.greenwall.bean.LoginUserBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.title_tv)
    TextView title_tv;//标题

    /**
     * Optional state filter: it is sent to the server only when non-empty, chooses the time column
     * header and is forwarded to the device screen.
     */
    private String title;
    private String state;
    /**
     * Chooses where a tap leads and is also handed to the adapter.
     */
    private boolean isFromMy;

    @ViewInject(R.id.right_iv)
    ImageView right_iv;
    @ViewInject(R.id.root_ll)
    LinearLayout root_ll;


    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.home_lv)
    ListView home_lv;

    private String path;
    private String isFromHome;
    /**
     * Rows shared with the adapter; each successful getEqs replaces them wholesale.
     */
    private List<EqmentsBean.EquipmentsBean> datas = new ArrayList<>();
    private NewHomeLvAdapter mHomeLvAdapter;
    @ViewInject(R.id.time_title_tv)
    TextView time_title_tv;


    @Override
    protected void getBundleExtras(Bundle extras) {
        title = extras.getString("title");
        state = extras.getString("state");
        isFromMy = extras.getBoolean("isFromMy");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_custom_list;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setTranslucent(this);
        title_tv.setText(title);
        right_iv.setVisibility(View.INVISIBLE);

        root_ll.setFocusableInTouchMode(true);
        root_ll.requestFocus();

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.rgb(0x1f, 0xcd, 0x8b));

        mHomeLvAdapter = new NewHomeLvAdapter(this, R.layout.item_home_lv, datas, isFromMy);
        home_lv.setAdapter(mHomeLvAdapter);
        home_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes datas directly, which matches the adapter rows because the
                // adapter shares this list.
                if (!isFromMy) {
                    Bundle bundle = new Bundle();
                    bundle.putString("equipmentNumber", datas.get(position).getEquipmentNumber());
                    bundle.putString("equipmentName", datas.get(position).getEquipmentName());
                    bundle.putString("state", state);
                    go(ControlItemActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("equipmentNumber", datas.get(position).getEquipmentNumber());
                    bundle.putBoolean("isFromMy", true);
                    go(AddEquimentActivity.class, bundle);
                }
            }
        });

        // State "2" labels the column as the next run time and any other non-empty state as the
        // last run time; with no state the column shows the project address.
        if (!TextUtils.isEmpty(state)) {
            if (TextUtils.equals(state, "2")) {
                time_title_tv.setText("下次运行时间");
            } else {
                time_title_tv.setText("上次运行时间");
            }
        } else {
            //项目地址
            time_title_tv.setText("项目地址");
        }

        getEqs();
    }


    /**
     * 查询列表
     */
    private void getEqs() {
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/queryMemberEquipment");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        // With no state the request carries no equipmentState parameter at all.
        if (!TextUtils.isEmpty(state)) {
            params.addQueryStringParameter("equipmentState", state);
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getUserInfo=>result=>" + result);
                EqmentsBean bean = new Gson().fromJson(result, EqmentsBean.class);
                // Clearing before addAll replaces the rows rather than appending, so repeated
                // refreshes never duplicate them; a null list leaves the current rows in place.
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
                // Stops the swipe spinner after success, error or cancel.
                swipeLayout.setRefreshing(false);
            }
        });
    }


    @Event({R.id.back_ll})
    private void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
        }

    }


    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        // Not registered with the event bus; this screen gets fresh data through onResume and
        // swipe refresh instead.
        return false;
    }


    @Override
    public void onRefresh() {
        getEqs();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the foreground, for example after a device
        // screen it opened is closed.
        getEqs();
    }
}
