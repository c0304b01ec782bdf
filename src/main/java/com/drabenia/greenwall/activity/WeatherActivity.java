/*
 * Shows a day-by-day forecast for the city named in the launching intent, fetched as JSON from a
 * public weather endpoint. getWeather runs once at start and again on each swipe-down through
 * onRefresh. Its callback replaces the shared list only when the response holds a non-empty
 * forecast, and onFinished stops the swipe spinner whatever the outcome.
 */
package com.drabenia.greenwall.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.adapter.WeatherAdapter;
import com.drabenia.greenwall.bean.WeatherBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WeatherActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.title_tv)
    TextView title_tv;

    @ViewInject(R.id.weather_lv)
    ListView weather_lv;

    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    /**
     * Backing list shared with the adapter; getWeather refills it in place.
     */
    private List<WeatherBean.DataBean.ForecastBean> datas = new ArrayList<>();
    private WeatherAdapter mWeatherAdapter;

    private String city;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_weather;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Null when the extra is absent; the value is concatenated into the request address as it
        // is.
        city = extras.getString("city");
    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setTranslucent(this);
        title_tv.setText("天气详情");

        swipeLayout.setOnRefreshListener(this);
        // The spinner is drawn in RGB 31, 205, 139.
        swipeLayout.setColorSchemeColors(Color.rgb(31, 205, 139));

        mWeatherAdapter = new WeatherAdapter(this, R.layout.item_weather, datas);
        weather_lv.setAdapter(mWeatherAdapter);

        getWeather();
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
        return false;
    }

    @Override
    public void onRefresh() {
        getWeather();
    }

    @SuppressWarnings("unused")
    @Event({R.id.back_ll})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
        }
    }

    private void getWeather() {
        // The city is appended directly after "city=" in the query string.
        RequestParams params = new RequestParams("http://wthrcdn.etouch.cn/weather_mini?city=" + city);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getWeather=>result=>" + result);
                WeatherBean bean = new Gson().fromJson(result, WeatherBean.class);
                if (bean != null) {
                    // Guard against a missing or empty forecast, so a bad response keeps the
                    // previously shown days instead of blanking the list.
                    if (bean.getData() != null && bean.getData().getForecast() != null && !bean.getData().getForecast().isEmpty()) {
                        // Clearing before adding makes repeated refreshes replace the rows rather
                        // than append duplicates.
                        datas.clear();
                        datas.addAll(bean.getData().getForecast());
                        mWeatherAdapter.notifyDataSetChanged();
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
                // Called after success, error or cancellation; without it the swipe indicator
                // would keep spinning after a failed request.
                swipeLayout.setRefreshing(false);
            }
        });
    }
}
