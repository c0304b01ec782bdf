/*
 * Shows a paged, pull-to-refresh list of alarm records fetched from a remote service, and lets the
 * user clear them or mark them as read. getWarnInfo serves both pull-down, which resets to page 1
 * and empties the list, and pull-up, which appends the next page. The shared currentPage and
 * refreshes counters tie each asynchronous response back to the list it belongs to. Both header
 * actions confirm in a dialog and then call updateAlarmToDeal or clearWarnInfoByNum, each of which
 * reloads from page 1 on success. A ClearAlarmEvent triggers the same reload.
 */
package com.drabenia.greenwall.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.adapter.WarnInfoAdapter;
import com.drabenia.greenwall.bean.ClearBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.bean.WarnInfoBean;
import com.drabenia.greenwall.event.ClearAlarmEvent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements WarnInfoAdapter.MyLongClickListener and passes itself to the adapter as the context,
 * which ties the adapter's long-press callback to longClickListener.
 */
public class WarnInfoActivity extends BaseActivity implements WarnInfoAdapter.MyLongClickListener {

    @ViewInject(R.id.title_tv)
    TextView title_tv;

    @ViewInject(R.id.right_iv)
    ImageView right_iv;

    @ViewInject(R.id.empty_tv)
    TextView empty_tv;

    @ViewInject(R.id.warn_lv)
    ListView warn_lv;

    @ViewInject(R.id.custom_choose_ll)
    LinearLayout custom_choose_ll;

    @ViewInject(R.id.custom_title_ll)
    LinearLayout custom_title_ll;

    @ViewInject(R.id.custom_delete_ll)
    LinearLayout custom_delete_ll;

    @ViewInject(R.id.select_cb)
    CheckBox select_cb;

    @ViewInject(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;

    @ViewInject(R.id.right_selectAll_iv)
    ImageView right_selectAll_iv;

    /**
     * Backing list shared with the adapter; it is only mutated in place, so every change must be
     * followed by notifyDataSetChanged.
     */
    private List<WarnInfoBean.EquipmentsBean> datas = new ArrayList<>();
    private WarnInfoAdapter mWarnInfoAdapter;

    /**
     * One-based number of the next page to request; it advances only after a response is accepted.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int refreshes;//每次刷新加一，刷新前发出的请求返回时不再追加

    /**
     * Null when the launching intent has no such extra, which selects the all-devices mode for the
     * header buttons and their actions.
     */
    private String equipmentNumber;
    /**
     * Only updateAlarmToDeal sends this value; the list query takes its token from LoginUserBean
     * instead.
     */
    private String token;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_warn_info;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getString returns null for a missing key, and the null checks in
        // initViewsAndEvents and onClick rely on that.
        equipmentNumber = extras.getString("equipmentNumber");
        token = extras.getString("token");
    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setTranslucent(this);
        title_tv.setText("预警信息");

        // The selection bars stay hidden until longClickListener reveals them.
        custom_choose_ll.setVisibility(View.GONE);
        custom_delete_ll.setVisibility(View.GONE);

        // Three header modes. With a device number, right_iv shows the clear icon and
        // right_selectAll_iv the mark-read icon. With only a token, right_iv becomes the mark-read
        // icon. With neither, right_iv is INVISIBLE, so it keeps its layout space. onClick's
        // branches follow the same split.
        if (equipmentNumber != null) {
            right_iv.setVisibility(View.VISIBLE);
            right_selectAll_iv.setVisibility(View.VISIBLE);
            Glide.with(getBaseContext()).load(R.mipmap.clean).into(right_iv);
            Glide.with(getBaseContext()).load(R.mipmap.sign_icon1).into(right_selectAll_iv);

        } else {
            if (token != null) {
                right_iv.setVisibility(View.VISIBLE);
                Glide.with(getBaseContext()).load(R.mipmap.sign_icon1).into(right_iv);
            } else {
                right_iv.setVisibility(View.INVISIBLE);
            }
        }
        mWarnInfoAdapter = new WarnInfoAdapter(this, R.layout.item_warn_info, datas);
        warn_lv.setAdapter(mWarnInfoAdapter);
        // The empty view also appears briefly after each refresh, because getWarnInfo(true)
        // empties the list before the request returns.
        warn_lv.setEmptyView(empty_tv);

        // Pull-down restarts from page 1; pull-up requests currentPage, which already points past
        // the last loaded page.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getWarnInfo(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                getWarnInfo(false);
            }
        });

        getWarnInfo(true);
    }

    private void getWarnInfo(final boolean refresh) {
        // The counter is bumped before the list is cleared, so any page request still in flight is
        // marked stale and cannot append into the new list.
        if (refresh) {
            refreshes++;
            currentPage = 1;
            datas.clear();
            // Notifying at once empties the visible list while the new request is pending, instead
            // of showing old rows.
            mWarnInfoAdapter.notifyDataSetChanged();
        }
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/queryAlarmList");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        params.addQueryStringParameter("equipmentNumber", equipmentNumber);
        // Query values are strings, so the page numbers are concatenated with an empty string.
        params.addQueryStringParameter("currentPage", currentPage + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // Snapshot of the refresh generation for this request. For example, a load-more for page 2
        // captures 1; if the user pulls to refresh before it returns, refreshes becomes 2 and the
        // page-2 result is ignored.
        final int refreshed = refreshes;
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getWarnInfo=>result=>" + result);
                WarnInfoBean bean = new Gson().fromJson(result, WarnInfoBean.class);
                // The generation check drops stale responses entirely, so neither datas nor
                // currentPage changes for them.
                if (bean != null && refreshed == refreshes) {
                    if (bean.getEquipments() != null) {
                        datas.addAll(bean.getEquipments());
                        mWarnInfoAdapter.notifyDataSetChanged();
                    }
                    // The page advances even when the equipments array is absent. Example: with a
                    // total of 3 pages, after page 3 loads currentPage is 4, which is greater than
                    // 3, so load-more is switched off. A total of 0 disables it after the first
                    // response.
                    currentPage++;
                    if (currentPage > bean.getTotalPgae()) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged. The list and currentPage stay as they were, so the
                // next pull-up asks for the same page again.
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation, so both spinners are stopped whatever
                // the outcome.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });
    }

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
        // True here, unlike the other screens, because this one handles ClearAlarmEvent in
        // onEventMainThread.
        return true;
    }

    @SuppressWarnings("unused")
    @Event({R.id.back_ll, R.id.right_ll, R.id.right_selectAll_iv, R.id.cancel_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.right_ll:

                // In device mode this button clears that device's alarms; in token-only mode it
                // marks every device's alarms of the user as read; with neither, it does nothing.
                if (equipmentNumber != null) {
                    new MaterialDialog.Builder(this).title("清空").content("清空当前设备的预警信息？")
                            .negativeColor(getResources().getColor(R.color.black_txt))
                            .positiveColor(getResources().getColor(R.color.black_txt))
                            .positiveText("确认").negativeText("取消")
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // onAny also fires for the negative button, so only the
                                    // positive choice triggers the request.
                                    if (which == DialogAction.POSITIVE) {
                                        clearWarnInfoByNum();
                                    }
                                }
                            })
                            .show();
                } else {
                    if (token != null) {
                        new MaterialDialog.Builder(this).title("标为已读").content("是否将当前用户所有设备预警信息标为已读")
                                .negativeColor(getResources().getColor(R.color.black_txt))
                                .positiveColor(getResources().getColor(R.color.black_txt))
                                .positiveText("确认").negativeText("取消")
                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (which == DialogAction.POSITIVE) {
                                            // Here equipmentNumber is null, so the request carries
                                            // no device filter.
                                            updateAlarmToDeal();
                                        }
                                    }
                                })
                                .show();
                    }
                }

                break;
            case R.id.right_selectAll_iv:

                // This button is only made visible in device mode, where it marks just that
                // device's alarms as read.
                if (equipmentNumber != null) {
                    new MaterialDialog.Builder(this).title("标为已读").content("是否将当前设备所有预警信息标为已读")
                            .negativeColor(getResources().getColor(R.color.black_txt))
                            .positiveColor(getResources().getColor(R.color.black_txt))
                            .positiveText("确认").negativeText("取消")
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (which == DialogAction.POSITIVE) {
                                        updateAlarmToDeal();
                                    }
                                }
                            })
                            .show();
                }

                break;
        }
    }

    /**
     * Goes through getWarnInfo(true), so it also invalidates any page that is still loading.
     */
    public void onEventMainThread(ClearAlarmEvent event) {
        // 删除或清空后刷新数据
        getWarnInfo(true);
    }

    // 回调长按触发事件
    public void longClickListener() {
        LogUtils.i(TAG_LOG, "长按已执行");
        // 隐藏原来的按钮，显示新的按钮
        custom_title_ll.setVisibility(View.GONE);
        // Nothing in this class hides these bars again after a long press.
        custom_choose_ll.setVisibility(View.VISIBLE);
        custom_delete_ll.setVisibility(View.VISIBLE);
        // 刷新适配器
        mWarnInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the token extra and the device number, which may be null. A retCode of 0 counts as
     * success and reloads the list from page 1; any other code is silently ignored, and transport
     * errors are only logged.
     */
    public void updateAlarmToDeal() {
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/updateAlarmToDeal");
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("equipmentNumber", equipmentNumber);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ClearBean bean = new Gson().fromJson(result, ClearBean.class);
                if (bean != null && bean.getRetCode() == 0) {
                    getWarnInfo(true);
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
     * Sends the device number under the equipmentId key with no token. On a retCode of 0 it shows
     * a toast and reloads from page 1; anything else leaves the list unchanged.
     */
    public void clearWarnInfoByNum() {
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/clearWarnInfoByNum");
        params.addQueryStringParameter("equipmentId", equipmentNumber);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ClearBean bean = new Gson().fromJson(result, ClearBean.class);
                if (bean != null && bean.getRetCode() == 0) {
                    showToast("预警信息已清空");
                    getWarnInfo(true);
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
