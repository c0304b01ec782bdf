/*
 * Shows one device's live status, its paged watering records and the local weather, and opens the
 * device's alarm, chart, weather and settings screens. The device number from the launching extras
 * drives every request. getInfo fetches the device details and fills the sensor and flow views,
 * then chains getWeather with the returned city. A Handler repeats getInfo every ten seconds until
 * onDestroy removes the pending message, and pull-to-refresh or an event-bus event also triggers
 * it. getWaterTime pages records into the datas list behind the adapter, and currentPage tracks
 * which page to request next.
 */
package com.drabenia.greenwall.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.adapter.ControlItemAdapter;
import com.drabenia.greenwall.bean.EqInfoBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.bean.NewWaterTimeBean;
import com.drabenia.greenwall.bean.WeatherBean;
import com.drabenia.greenwall.event.IrrigationNeedRefreshEvent;
import com.drabenia.greenwall.view.UpdateTimeTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设备详情
 */
public class ControlItemActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    TextView title_tv;//标题

    /**
     * Identifies the device in every request and in the extras passed to the alarm and chart
     * screens.
     */
    private String equipmentNumber;
    /**
     * Shown as the title only until a successful getInfo replaces it with the name returned by the
     * server.
     */
    private String equipmentName;
    @ViewInject(R.id.root_ll)
    LinearLayout root_ll;

    @ViewInject(R.id.watering_iv)
    ImageView watering_iv;
    @ViewInject(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @ViewInject(R.id.record_lv)
    ListView record_lv;
    @ViewInject(R.id.weather_tv)
    TextView weather_tv;
    @ViewInject(R.id.server_time_tv)
    UpdateTimeTextView server_time_tv;
    @ViewInject(R.id.down_iv)
    ImageView down_iv;
    @ViewInject(R.id.humidity_tv)
    TextView humidity_tv;
    @ViewInject(R.id.temperature_tv)
    TextView temperature_tv;
    @ViewInject(R.id.cumulative_iv)
    ImageView cumulative_iv;
    @ViewInject(R.id.traffic_iv)
    ImageView traffic_iv;
    @ViewInject(R.id.waterMeter_tv)
    TextView waterMeter_tv;
    @ViewInject(R.id.averageWaterMeter_tv)
    TextView averageWaterMeter_tv;
    @ViewInject(R.id.desc_tv)
    TextView desc_tv;
    @ViewInject(R.id.warn_num_tv)
    TextView warn_num_tv;
    /**
     * Latest device details from getInfo; null until the first successful response, which the
     * weather and settings clicks check before navigating.
     */
    private EqInfoBean mInfoBean;
    @ViewInject(R.id.right_iv)
    ImageView right_iv;

    private ControlItemAdapter mControlItemAdapter;
    /**
     * Next page of watering records to request; starts at 1, is reset by a refresh and is
     * incremented after each successful page.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Whether the watering record list and its header are expanded; tapping the record title
     * toggles it and refreshWaterLv applies it.
     */
    private boolean isShow = false;
    /**
     * Not used by this screen itself; it is only forwarded to the settings screen.
     */
    private String state;
    @ViewInject(R.id.listview_title_ll)
    LinearLayout listview_title_ll;
    /**
     * Backing list shared with the adapter; getWaterTime clears it and appends to it, and the
     * adapter must be notified after each change.
     */
    private List<NewWaterTimeBean.WaterRecordsBean> datas = new ArrayList<>();
    @ViewInject(R.id.tempName_tv)
    TextView tempName_tv;
    @ViewInject(R.id.humidityName_tv)
    TextView humidityName_tv;
    @ViewInject(R.id.cumulativeName_tv)
    TextView cumulativeName_tv;
    @ViewInject(R.id.currTrafficName_tv)
    TextView currTrafficName_tv;
    //消息接受
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the polling tick: it reloads device info and schedules the next tick
            // ten seconds later, so the loop keeps going until onDestroy removes the pending
            // message.
            if (msg.what == 0) {
                getInfo();
                mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        }
    };


    @Override
    protected void getBundleExtras(Bundle extras) {
        equipmentNumber = extras.getString("equipmentNumber");
        equipmentName = extras.getString("equipmentName");
        // The default is the field's current value, null on a fresh launch, so a missing extra
        // leaves state unset.
        state = extras.getString("state", state);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_control_item;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {

        StatusBarUtil.setTranslucent(this);
        title_tv.setText(equipmentName);
        right_iv.setVisibility(View.VISIBLE);
        Glide.with(getBaseContext())
                .load(R.mipmap.setting_icon)
                .into(right_iv);

        root_ll.setFocusableInTouchMode(true);
        root_ll.requestFocus();

        // The adapter must exist before getWaterTime runs, because a refresh notifies it as soon
        // as it clears the list.
        mControlItemAdapter = new ControlItemAdapter(this, R.layout.item_control_item, datas);
        record_lv.setAdapter(mControlItemAdapter);
        // Loads the info once straight away and queues the first tick; from then on the Handler
        // keeps the ten-second poll going.
        getInfo();
        mHandler.sendEmptyMessageDelayed(0, 10 * 1000);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Pull-down reloads both the device info and the first page of records, while
                // load-more only fetches the next page.
                getInfo();
                getWaterTime(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                getWaterTime(false);
            }
        });

        getWaterTime(true);

        Glide.with(this)
                .load(R.mipmap.watering_icon)
                .into(watering_iv);


        // Applies the initial collapsed state (isShow false), so the record header and list start
        // hidden.
        refreshWaterLv();
    }

    /**
     * 刷新浇水记录
     */
    private void refreshWaterLv() {
        if (isShow) {
            listview_title_ll.setVisibility(View.VISIBLE);
            record_lv.setVisibility(View.VISIBLE);
        } else {
            listview_title_ll.setVisibility(View.GONE);
            record_lv.setVisibility(View.GONE);
        }
    }


    /**
     * 查询浇水记录
     */
    private void getWaterTime(final boolean refresh) {


        // A refresh restarts paging: the page goes back to 1, the old rows are cleared and the
        // adapter is notified at once, so the list empties before the new page arrives.
        if (refresh) {
            currentPage = 1;
            datas.clear();
            mControlItemAdapter.notifyDataSetChanged();
        }

        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/queryWaterRecordList");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        params.addQueryStringParameter("equipmentNumber", equipmentNumber);
        params.addQueryStringParameter("currentPage", currentPage + "");
        params.addQueryStringParameter("pageSize", pageSize + "");

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getWaterTime=>result=>" + result);
                NewWaterTimeBean bean = new Gson().fromJson(result, NewWaterTimeBean.class);
                if (bean != null) {
                    if (bean.getWaterRecords() != null) {
                        // Rows are appended, so on load-more the new page follows the rows already
                        // shown.
                        datas.addAll(bean.getWaterRecords());
                        mControlItemAdapter.notifyDataSetChanged();
                    }

                    // After a success currentPage points at the next page. With 3 total pages,
                    // loading page 3 makes it 4, and 4 > 3 disables load-more. After page 2 it is
                    // 3, which is not greater, so load-more stays on.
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
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so both spinners stop however the request
                // ends.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });

    }


    /**
     * 获取信息
     */
    private void getInfo() {
        // Called at start, on every poll tick, on pull-down refresh and on the refresh event; each
        // success redraws every status view.
        RequestParams params = new RequestParams("https://203.0.113.10:16003/LQB2_M/equipment/queryEquipmentBytNumber");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        params.addQueryStringParameter("equipmentNumber", equipmentNumber);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getInfo=>result=>" + result);
                mInfoBean = new Gson().fromJson(result, EqInfoBean.class);
                if (mInfoBean != null && mInfoBean.getEquipment() != null) {
                    title_tv.setText(mInfoBean.getEquipment().getEquipmentName());
                    // Sensor type "1" labels the readings as soil temperature and moisture in %,
                    // and any other value labels them as air temperature and humidity in %RH.
                    if (mInfoBean.getEquipment().getTempHumType().equals("1")) {
                        humidityName_tv.setText("含水率(土壤)");
                        tempName_tv.setText("温度(土壤)");
                        humidity_tv.setText(mInfoBean.getEquipment().getHumidity() + "%");
                    } else {
                        humidityName_tv.setText("湿度(空气)");
                        tempName_tv.setText("温度(空气)");
                        humidity_tv.setText(mInfoBean.getEquipment().getHumidity() + "%RH");
                    }
                    temperature_tv.setText(mInfoBean.getEquipment().getTemperature() + "℃");
                    // The meter type picks the suffix for both flow labels: "0" to "4" each select
                    // their own suffix, and any other value gets the plain labels.
                    switch (mInfoBean.getEquipment().getWaterMeterType()) {
                        case "0":
                            cumulativeName_tv.setText("累计流量(485)");
                            currTrafficName_tv.setText("实时流量(485)");
                            break;
                        case "1":
                            cumulativeName_tv.setText("累计流量(1P/M³)");
                            currTrafficName_tv.setText("实时流量(1P/M³)");
                            break;
                        case "2":
                            cumulativeName_tv.setText("累计流量(10P/M³)");
                            currTrafficName_tv.setText("实时流量(10P/M³)");
                            break;
                        case "3":
                            cumulativeName_tv.setText("累计流量(100P/M³)");
                            currTrafficName_tv.setText("实时流量(100P/M³)");
                            break;
                        case "4":
                            cumulativeName_tv.setText("累计流量(1000P/M³)");
                            currTrafficName_tv.setText("实时流量(1000P/M³)");
                            break;
                        default:
                            cumulativeName_tv.setText("累计流量");
                            currTrafficName_tv.setText("实时流量");
                            break;

                    }

                    // When the equipment state is "1", fixed text replaces the meter reading.
                    if (mInfoBean.getEquipment().getEquipmentState().equals("1")) {
                        waterMeter_tv.setText("null" + "M³");
                    } else {
                        waterMeter_tv.setText(mInfoBean.getEquipment().getWaterMeter() + "M³");
                    }

                    averageWaterMeter_tv.setText(mInfoBean.getEquipment().getAverageWaterMeter() + "L/H");
                    desc_tv.setText(mInfoBean.getEquipment().getEquipmentDesc());
                    warn_num_tv.setText("" + mInfoBean.getAlarmCounts());

                    // The weather request is chained to each successful info load, so it repeats
                    // with every poll.
                    getWeather(mInfoBean.getEquipment().getCity());
                    // isEmpty is checked before parseDouble, so an empty average is never parsed.
                    // A positive value such as "2.5" loads both flow icons as animated GIFs, and
                    // zero or empty loads static images.
                    if (!TextUtils.isEmpty(mInfoBean.getEquipment().getAverageWaterMeter()) && Double.parseDouble(mInfoBean.getEquipment().getAverageWaterMeter()) > 0) {
                        Glide.with(ControlItemActivity.this)
                                .load(R.mipmap.cumulative_flow_icon)
                                .asGif()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(cumulative_iv);

                        Glide.with(ControlItemActivity.this)
                                .load(R.mipmap.traffic_icon)
                                .asGif()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(traffic_iv);
                    } else {
                        //设置静态图
                        Glide.with(ControlItemActivity.this)
                                .load(R.mipmap.cumulative_static_icon)
                                .into(cumulative_iv);
                        Glide.with(ControlItemActivity.this)
                                .load(R.mipmap.add_cumulative_static_icon)
                                .into(traffic_iv);
                    }


                    //时间设定
                    try {
                        // The clock is set only once, from the first server time that parses in
                        // the "2024-01-31 08:00:00" style; later polls leave the running clock
                        // alone. If parsing fails the exception is printed, and the next poll
                        // tries again because the clock is still not running.
                        if (!server_time_tv.isRun()) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date time = format.parse(mInfoBean.getCurrentServerTime());
                            server_time_tv.init(time.getTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * The record title toggles the list and back finishes the screen; the other areas open related
     * screens with the device number or the loaded details.
     */
    @Event({R.id.back_ll, R.id.right_ll, R.id.warn_ll, R.id.chart_ll, R.id.water_title_ll, R.id.weather_ll, R.id.warn_choose_ll})
    private void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.warn_ll:
                //警报
                Bundle warnBundle = new Bundle();
                warnBundle.putString("equipmentNumber", equipmentNumber);
                go(WarnInfoActivity.class, warnBundle);
                break;

            case R.id.chart_ll:
                //图表
                Bundle chartBundle = new Bundle();
                chartBundle.putString("equipmentNumber", equipmentNumber);
                go(ChartInfoActivity.class, chartBundle);
                break;

            case R.id.weather_ll:
                //天气
                if (mInfoBean != null && mInfoBean.getEquipment() != null) {
                    Bundle weatherBundle = new Bundle();
                    weatherBundle.putString("city", mInfoBean.getEquipment().getCity());
                    go(WeatherActivity.class, weatherBundle);
                } else {
                    showToast("加载中...");
                }
                break;

            case R.id.right_ll:
                // The settings screen gets the upgrade value, the parcelable device object and
                // state, so it also waits until the details are loaded.
                if (mInfoBean != null && mInfoBean.getEquipment() != null) {
                    Bundle modelBundle = new Bundle();
                    modelBundle.putString("upgrade", mInfoBean.getUpgrade());
                    modelBundle.putParcelable("data", mInfoBean.getEquipment());
                    modelBundle.putString("state", state);
                    go(EquipmentModelActivity.class, modelBundle);
                } else {
                    showToast("加载中...");
                }
                break;

            case R.id.water_title_ll:
                isShow = !isShow;
                refreshWaterLv();
                break;
        }
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        // Registers this screen with the event bus so that onEventMainThread below receives
        // refresh events.
        return true;
    }

    /**
     * Another screen can post this event to make this one reload device info at once, outside the
     * ten-second poll.
     */
    public void onEventMainThread(IrrigationNeedRefreshEvent irrigationNeedRefreshEvent) {
        getInfo();
    }

    /**
     * 获取天气
     *
     * @param city
     */
    private void getWeather(String city) {
        // The city string is appended directly to the query of the weather URL.
        RequestParams params = new RequestParams("http://wthrcdn.etouch.cn/weather_mini?city=" + city);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getWeather=>result=>" + result);
                WeatherBean bean = new Gson().fromJson(result, WeatherBean.class);
                // Shows the type of the first forecast entry; a missing or empty forecast shows
                // the failure text, while a network error is only logged and leaves the previous
                // text in place.
                if (bean != null && bean.getData() != null && bean.getData().getForecast() != null && !bean.getData().getForecast().isEmpty()) {
                    weather_tv.setText("" + bean.getData().getForecast().get(0).getType());
                } else {
                    weather_tv.setText("天气查询失败");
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the poll; without it the Handler would keep calling
        // getInfo after the screen is gone.
        if (mHandler != null)
            mHandler.removeMessages(0);
    }

}
