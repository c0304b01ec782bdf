/*
 * Binds forecast days to rows, each with a day label and a one-line summary of that day's
 * forecast.
 */
package com.drabenia.greenwall.adapter;

import android.content.Context;

import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.WeatherBean;

import java.util.List;

public class WeatherAdapter extends MyBaseAdapter<WeatherBean.DataBean.ForecastBean> {
    public WeatherAdapter(Context context, int itemLayoutId, List<WeatherBean.DataBean.ForecastBean> datas) {
        super(context, itemLayoutId, datas);
    }

    @Override
    public void setConvert(BaseViewHolder holder, WeatherBean.DataBean.ForecastBean item) {
        // The first three positions get relative labels: today, tomorrow and the day after. Later
        // rows show the forecast's own date.
        if (holder.getPosition() == 0) {
            holder.setTextView(R.id.item_tv, "今天");
        } else if (holder.getPosition() == 1) {
            holder.setTextView(R.id.item_tv, "明天");
        } else if (holder.getPosition() == 2) {
            holder.setTextView(R.id.item_tv, "后天");
        } else {
            holder.setTextView(R.id.item_tv, item.getDate());
        }
        // The four values are joined with no separators, only a "~" between low and high.
        holder.setTextView(R.id.other_tv, item.getType() + item.getFengxiang() + item.getLow() + "~" + item.getHigh());

    }
}
