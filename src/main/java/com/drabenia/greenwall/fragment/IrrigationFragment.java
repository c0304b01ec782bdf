/*
 * Lists the watering time groups of one piece of equipment, which is passed in as a Parcelable
 * when the fragment is created. queryEqupmentWaterTimeGroup loads the groups and rebuilds
 * datasRelayTypeTo1, the adapter's list, with every relayType "1" group placed first. Tapping a
 * row or the add button opens IrrigationDetailActivity with the group, the equipment and its
 * state, flagged as existing or new. An IrrigationNeedRefreshEvent reloads the list.
 */
package com.drabenia.greenwall.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.drabenia.customlibrary.baseui.BaseFragment;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.activity.IrrigationDetailActivity;
import com.drabenia.greenwall.adapter.NewIrrigationAdapter;
import com.drabenia.greenwall.bean.EqInfoBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.bean.WaterTimeBean;
import com.drabenia.greenwall.event.IrrigationNeedRefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IrrigationFragment extends BaseFragment {
    @ViewInject(R.id.root_time_lv)
    ListView root_time_lv;

    private EqInfoBean.EquipmentBean mEquipmentBean;

    private NewIrrigationAdapter mIrrigationAdapter;
    /**
     * Working copy of the server's groups, used only while reordering. After each load it holds
     * just the groups whose relayType is not "1".
     */
    private List<WaterTimeBean.WaterGroupsBean> datas = new ArrayList<>();
    /**
     * List shown by the adapter and indexed by the click handler; it is rebuilt on every
     * successful load.
     */
    private List<WaterTimeBean.WaterGroupsBean> datasRelayTypeTo1 = new ArrayList<>();
    /**
     * Temporary holder for the group being moved during reordering.
     */
    WaterTimeBean.WaterGroupsBean waterGroupsBean1 = new WaterTimeBean.WaterGroupsBean();

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_irrigation;
    }

    @Override
    protected void onUserFirstVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    /**
     * The equipment is stored as a Parcelable under "data", the key initViewsAndEvents reads back.
     */
    public static IrrigationFragment getInstance(EqInfoBean.EquipmentBean data) {
        IrrigationFragment fragment = new IrrigationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViewsAndEvents() {
        // Arguments are expected to come from getInstance. The equipment can still be null, and in
        // that case no load is started.
        mEquipmentBean = getArguments().getParcelable("data");
        mIrrigationAdapter = new NewIrrigationAdapter(mActivity, R.layout.item_irrigation, datasRelayTypeTo1);
        root_time_lv.setAdapter(mIrrigationAdapter);
        root_time_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes datasRelayTypeTo1 because that is the list the adapter shows,
                // so the reordered group is the one that opens.
                bundle.putParcelable("data", datasRelayTypeTo1.get(position));
                bundle.putParcelable("eq_data", mEquipmentBean);
                bundle.putBoolean("isNewAdd", false);
                bundle.putString("state", mEquipmentBean.getEquipmentState());
                go(IrrigationDetailActivity.class, bundle);
            }
        });
        if (mEquipmentBean != null) {
            queryEqupmentWaterTimeGroup();
        }
    }

    private void queryEqupmentWaterTimeGroup() {
        // Paired with dissmissLoadingDialog in onFinished, which runs after success, error or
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
                // A null reply or a missing group list leaves both lists untouched.
                if (bean != null && bean.getWaterGroups() != null) {
                    datas.clear();
                    datasRelayTypeTo1.clear();
                    datas.addAll(bean.getWaterGroups());
                    //将 relayType 为 1 的分组移到最前
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).getRelayType().equals("1")) {
                            waterGroupsBean1 = datas.get(i);
                            datas.remove(datas.get(i));
                            datasRelayTypeTo1.add(waterGroupsBean1);
                            // Removing an item shifts later items left, so i steps back to examine
                            // the item that moved into slot i.
                            i--;
                        }
                    }
                    // Appends the remaining groups after the relayType "1" ones. Example: relay
                    // types 0,1,0,1 in the order a,b,c,d are shown as b,d,a,c.
                    datasRelayTypeTo1.addAll(datas);
                    mIrrigationAdapter.notifyDataSetChanged();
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
    protected void onUserInvisible() {

    }

    @Event(R.id.add_btn)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_btn:
                // Blank group for a new entry: zero meters and delay, group_id -1, relayType "0",
                // an empty name and water list, and this equipment's number. It is sent with
                // isNewAdd true, where a tapped row sends false.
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
                bean.setRelayType("0");
                bean.setWaterList(new ArrayList<>());
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", bean);
                bundle.putParcelable("eq_data", mEquipmentBean);
                bundle.putBoolean("isNewAdd", true);
                bundle.putString("state", mEquipmentBean.getEquipmentState());
                go(IrrigationDetailActivity.class, bundle);
                break;
        }
    }

    /**
     * Reloads the groups when an IrrigationNeedRefreshEvent arrives on the main thread, showing
     * the loading dialog again while the request runs.
     */
    public void onEventMainThread(IrrigationNeedRefreshEvent event) {
        queryEqupmentWaterTimeGroup();
    }
}
