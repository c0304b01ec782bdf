/*
 * Runs the home screen: a picture banner, counters for alarms and for online and offline
 * equipment, and a refreshable list of recent alarms. initViewsAndEvents starts three independent
 * requests. queryPictureNumber decides the flag the banner loader gets, getWarnInfo fills datas,
 * and getEqs sets the counters and then arms a one-minute poll through mHandler. A pull to refresh
 * reruns all three requests. A ClearAlarmEvent reruns the alarm list and the counters. The pending
 * handler message is removed in onDestroyView, so polling ends with the view.
 */
package com.drabenia.greenwall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.drabenia.customlibrary.baseui.BaseFragment;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.activity.CustomListActivity;
import com.drabenia.greenwall.activity.WarnInfoActivity;
import com.drabenia.greenwall.adapter.WarnInfoAdapter;
import com.drabenia.greenwall.bean.EqmentsBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.bean.WarnInfoBean;
import com.drabenia.greenwall.event.ClearAlarmEvent;
import com.drabenia.greenwall.utils.GoodInfoImageLoader;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeFragment extends BaseFragment {
    @ViewInject(R.id.banner)
    Banner banner;
    @ViewInject(R.id.warn_tv)
    TextView warn_tv;
    @ViewInject(R.id.on_line_tv)
    TextView on_line_tv;
    @ViewInject(R.id.off_line_tv)
    TextView off_line_tv;
    @ViewInject(R.id.home_lv)
    ListView home_lv;
    @ViewInject(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @ViewInject(R.id.root_ll)
    LinearLayout root_ll;

    private WarnInfoAdapter mWarnInfoAdapter;
    /**
     * Banner URLs, rebuilt from scratch on every setBanner call so repeated picture checks never
     * add duplicate entries.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Alarm rows shared with mWarnInfoAdapter. They are changed only in place, followed by
     * notifyDataSetChanged.
     */
    private List<WarnInfoBean.EquipmentsBean> datas = new ArrayList<>();

    /**
     * Page number sent by getWarnInfo; a refresh resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Page size sent to the server; separately, getWarnInfo keeps at most 10 rows from each
     * response.
     */
    private int pageSize = 10;
    /**
     * Set by queryPictureNumber just before it calls setBanner. It is true when the server's
     * picture number differs from the one saved for the user, false when they match. It is passed
     * to the banner's image loader.
     */
    private boolean networkFlag = false;

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_home;
    }

    @Override
    protected void onUserFirstVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        queryPictureNumber();
        root_ll.setFocusableInTouchMode(true);
        root_ll.requestFocus();
        // The adapter must exist before getWarnInfo runs, because a refresh calls
        // notifyDataSetChanged on it immediately.
        mWarnInfoAdapter = new WarnInfoAdapter(mActivity, R.layout.item_warn_info, datas);
        home_lv.setAdapter(mWarnInfoAdapter);
        getWarnInfo(true);
        getEqs();
        // Load-more is switched off, so only the pull-down gesture reaches the listener below.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getEqs();
                getWarnInfo(true);
                queryPictureNumber();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                getWarnInfo(false);
            }
        });

    }

    /**
     * Rebuilds the banner from three fixed image URLs with a five-second rotation. It is called
     * only from queryPictureNumber, once networkFlag has been decided for this check.
     */
    private void setBanner() {
        //设置图片集合
        images.clear();
        images.add("https://203.0.113.10:16003/LQB2_M//outImages/1.png");
        images.add("https://203.0.113.10:16003/LQB2_M//outImages/2.png");
        images.add("https://203.0.113.10:16003/LQB2_M//outImages/3.png");
        //设置图片加载器
        banner.setImageLoader(new GoodInfoImageLoader(networkFlag));
        //设置图片集合
        banner.setImages(images);
        //设置轮播时间
        banner.setDelayTime(5000);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Fetches all of the member's equipment, with no state filter, to fill the three counters. A
     * successful parse with an equipment list also schedules the next call one minute later, so
     * the counters keep refreshing every 60 seconds. A failed request or an empty reply schedules
     * nothing, so polling pauses until a refresh or an event calls this again.
     */
    private void getEqs() {
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/queryMemberEquipment");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getEqs=>result=>" + result);
                EqmentsBean bean = new Gson().fromJson(result, EqmentsBean.class);
                if (bean != null) {
                    // The alarm count is shown even when the equipment list is missing from the
                    // reply.
                    warn_tv.setText("" + bean.getAlarmCounts());
                    if (bean.getEquipments() != null) {
                        int offLine = 0;
                        int onLine = 0;
                        // State "1" counts as offline, "2" or "3" as online, and any other state
                        // is counted in neither. Example: states 1, 2, 3 and 4 give online 2 and
                        // offline 1.
                        for (int i = 0; i < bean.getEquipments().size(); i++) {
                            if (TextUtils.equals(bean.getEquipments().get(i).getEquipmentState(), "1")) {
                                offLine++;
                            } else if (TextUtils.equals(bean.getEquipments().get(i).getEquipmentState(), "2") || TextUtils.equals(bean.getEquipments().get(i).getEquipmentState(), "3")) {
                                onLine++;
                            }
                        }
                        on_line_tv.setText("" + onLine);
                        off_line_tv.setText("" + offLine);
                        // keep a single pending poll, while the view is there
                        mHandler.removeMessages(0);
                        // getView() is null once the view has been destroyed, so a reply that
                        // arrives after onDestroyView does not restart polling.
                        if (getView() != null) {
                            mHandler.sendEmptyMessageDelayed(0, 1000*60);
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
     * Handler bound to the looper of the thread that creates the fragment. Its only handled
     * message, what 0, calls getEqs, and getEqs re-arms the same message, which forms the
     * one-minute loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                getEqs();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Drops the pending poll before the view is torn down; otherwise getEqs would keep firing
        // and updating the old TextViews.
        mHandler.removeMessages(0);
        super.onDestroyView();
    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * The online and offline tiles open CustomListActivity with a title and state "2" or "1". Note
     * that the online counter also includes state "3". The alarm tile opens WarnInfoActivity with
     * the login token.
     */
    @Event({R.id.on_line_ll, R.id.off_line_ll, R.id.warn_ll})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.on_line_ll:
                Bundle onLineBundle = new Bundle();
                onLineBundle.putString("title", "在线设备");
                onLineBundle.putString("state", "2");
                go(CustomListActivity.class, onLineBundle);
                break;
            case R.id.off_line_ll:
                Bundle offLineBundle = new Bundle();
                offLineBundle.putString("title", "离线设备");
                offLineBundle.putString("state", "1");
                go(CustomListActivity.class, offLineBundle);
                break;
            case R.id.warn_ll:
                Bundle warnBundle = new Bundle();
                warnBundle.putString("token", LoginUserBean.getInstance().getToken());
                go(WarnInfoActivity.class, warnBundle);
                break;
        }

    }

    /**
     * Loads one page of alarms. With isRefresh true it resets to page 1 and empties the list at
     * once, so old rows disappear while the request runs; with false, new rows are appended. The
     * callback captures the same flag and clears again before adding, so when two refreshes
     * overlap only the rows of the last reply remain.
     */
    private void getWarnInfo(boolean isRefresh) {
        if (isRefresh) {
            currentPage = 1;
            datas.clear();
            mWarnInfoAdapter.notifyDataSetChanged();
        }
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/queryAlarmList");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        params.addQueryStringParameter("equipmentNumber", "");
        params.addQueryStringParameter("currentPage", "" + currentPage);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getWarnInfo=>result=>" + result);
                WarnInfoBean bean = new Gson().fromJson(result, WarnInfoBean.class);
                if (bean != null) {
                    if (bean.getEquipments() != null) {
                        if (isRefresh) {
                            datas.clear();
                        }
                        // Keeps at most the first 10 items. Example: a reply with 14 alarms adds
                        // items 0 to 9.
                        if (bean.getEquipments().size() > 10) {
                            datas.addAll(bean.getEquipments().subList(0, 10));
                        } else {
                            datas.addAll(bean.getEquipments());
                        }
                        mWarnInfoAdapter.notifyDataSetChanged();
                    }
                    bean.getTotalPgae();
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
                // Both indicators are closed after any outcome, so the pull spinner stops even
                // when the request fails.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Event bus callback on the main thread. It reloads the alarm list from page 1 and refreshes
     * the counters. The counters reply replaces any pending poll rather than adding a second one.
     */
    public void onEventMainThread(ClearAlarmEvent event) {
        getWarnInfo(true);
        getEqs();
    }

    /**
     * Asks the server for the current picture number and compares it with the one stored in
     * LoginUserBean. When retCode is "0", the banner is rebuilt in either case; a mismatch first
     * saves the new number and sets networkFlag to true. Any other retCode, or a failed request,
     * leaves the banner untouched.
     */
    public void queryPictureNumber() {
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/member/queryPictureNumber");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getPictureNumber=>result=>" + result);
                // Parsed into an untyped Map; only retCode and pictureNumber are read from it.
                Map map = new Gson().fromJson(result, Map.class);
                LogUtils.e("retCode", (String) map.get("retCode"));
                if ("0".equals(map.get("retCode"))) {
                    if (((String) map.get("pictureNumber")).equals(LoginUserBean.getInstance().getPictureNumber())) {
                        LogUtils.e("loginPicFalse", LoginUserBean.getInstance().getPictureNumber());
                        networkFlag = false;
                        setBanner();
                    } else {
                        LogUtils.e("loginPicTrue", LoginUserBean.getInstance().getPictureNumber());
                        // Saving the new number makes the next check match, so networkFlag returns
                        // to false until the server number changes again.
                        LoginUserBean.getInstance().setPictureNumber((String) map.get("pictureNumber"));
                        LoginUserBean.getInstance().save();
                        networkFlag = true;
                        setBanner();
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
