/*
 * Lists watering time slots with their name, start time and end time, and gives each row a delete
 * button that removes its slot.
 */
package com.drabenia.greenwall.adapter;

import android.content.Context;
import android.view.View;

import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.WaterTimeBean;

import java.util.List;

public class TimeAdapter extends MyBaseAdapter<WaterTimeBean.WaterGroupsBean.WaterListBean> {
    private List<WaterTimeBean.WaterGroupsBean.WaterListBean> mList;

    public TimeAdapter(Context context, int itemLayoutId, List<WaterTimeBean.WaterGroupsBean.WaterListBean> datas) {
        super(context, itemLayoutId, datas);
        // The adapter keeps the same list reference the caller passed, so deletions made here also
        // change the caller's list.
        mList = datas;
    }

    @Override
    public void setConvert(BaseViewHolder holder, final WaterTimeBean.WaterGroupsBean.WaterListBean item) {
        holder.setTextView(R.id.time_name_tv, item.getTimeName());
        holder.setTextView(R.id.start_time_tv, item.getStartTime());
        holder.setTextView(R.id.end_time_tv, item.getEndTime());
        holder.getView(R.id.del_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List.remove(Object) drops the first element equal to item, then the whole list
                // is redrawn.
                mList.remove(item);
                notifyDataSetChanged();
            }
        });

    }
}
