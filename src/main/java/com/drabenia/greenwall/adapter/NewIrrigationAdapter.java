/*
 * Binds irrigation groups to list rows: a numbered group name and, for relay type "1", an on/off
 * icon chosen by the group's enable flag. Tapping the icon hands that row's group to the
 * ChangeItemListener set through setChangeItemListener. The adapter changes no data itself, so the
 * listener must update the group and refresh the list.
 */
package com.drabenia.greenwall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.WaterTimeBean;

import java.util.List;

public class NewIrrigationAdapter extends MyBaseAdapter<WaterTimeBean.WaterGroupsBean> {
    private ChangeItemListener changeItemListener;

    public NewIrrigationAdapter(Context context, int itemLayoutId, List<WaterTimeBean.WaterGroupsBean> datas) {
        super(context, itemLayoutId, datas);
    }

    @Override
    public void setConvert(BaseViewHolder holder, final WaterTimeBean.WaterGroupsBean item) {
        final ImageView stateIv = (ImageView) holder.getView(R.id.state_iv);
        // The listener field is read when the tap happens, not when the row is bound, so a
        // listener set after binding still receives taps, and a null listener makes taps do
        // nothing.
        stateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeItemListener != null) {
                    changeItemListener.changeRelays(item);
                }
            }
        });
        // Position is zero-based, so the first row reads "1." followed by the group name.
        holder.setTextView(R.id.group_name_tv,( holder.getPosition()+1)+"."+item.getGroupName());
        // Any relay type other than "1" hides the state icon; "1" shows it again in a reused row.
        if (item.getRelayType().equals("1")) {
            stateIv.setVisibility(View.VISIBLE);
            // An enable flag other than "0" or "1" loads no image, leaving whatever icon a reused
            // row last showed.
            if (item.getIsEnable().equals("0")) {
                Glide.with(getContext()).load(R.mipmap.off_icon).into(stateIv);
            } else {
                if (item.getIsEnable().equals("1")) {
                    Glide.with(getContext()).load(R.mipmap.on_icon).into(stateIv);
                }
            }

        } else {
            stateIv.setVisibility(View.GONE);
        }
    }

    public void setChangeItemListener(ChangeItemListener changeItemListener) {
        this.changeItemListener = changeItemListener;
    }

    public interface ChangeItemListener {
        void changeRelays(WaterTimeBean.WaterGroupsBean groupsBean);
    }
}
