/*
 * Fills each list row with one water record: its date, a group label, a time label and its total
 * water in litres. When the record has no group name, the group label comes from the time name
 * instead. A record whose time name is 智能 is always labelled 智能模式 (smart mode).
 */
package com.drabenia.greenwall.adapter;

import android.content.Context;

import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.NewWaterTimeBean;

import java.util.List;

public class ControlItemAdapter extends MyBaseAdapter<NewWaterTimeBean.WaterRecordsBean> {


    public ControlItemAdapter(Context context, int layoutId, List<NewWaterTimeBean.WaterRecordsBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, final NewWaterTimeBean.WaterRecordsBean bean) {

        viewHolder.setTextView(R.id.time_tv, "" + bean.getWaterDate());
        if (bean.getGroupName() == null) {
            // With no group name, a time name of 漏水 (leak) shows the start time in the time slot.
            // Any other time name is shown as 手动模式 (manual mode).
            if (bean.getTimeName().equals("漏水")) {
                viewHolder.setTextView(R.id.group_tv, "漏水");
                viewHolder.setTextView(R.id.time_name_tv, "" + bean.getStartTime());
            } else {
                viewHolder.setTextView(R.id.group_tv, "手动模式");
                viewHolder.setTextView(R.id.time_name_tv, "" + bean.getTimeName());
            }

        } else {
            viewHolder.setTextView(R.id.group_tv, "" + bean.getGroupName());
            viewHolder.setTextView(R.id.time_name_tv, "" + bean.getTimeName());
        }
        // This runs after both branches, so it overrides any group label set above. For example,
        // group "A" with time name 智能 still shows 智能模式.
        if ("智能".equals(bean.getTimeName())) {
            viewHolder.setTextView(R.id.group_tv, "智能模式");
        }
        viewHolder.setTextView(R.id.state_tv, bean.getTotalWater() + "L");
    }
}
