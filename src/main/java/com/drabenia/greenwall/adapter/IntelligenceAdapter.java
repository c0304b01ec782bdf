/*
 * Lists relay groups for smart mode, each with its name, duration and an on/off icon taken from
 * its enable flag. Taps are forwarded to an OnItemUpdateListener: a tap on the duration sends type
 * 0 and a tap on the icon sends type 1, together with the bean and its position. The listener is
 * set after construction through setOnItemUpdateListener and must be in place before any row is
 * tapped, because the click handlers call it directly.
 */
package com.drabenia.greenwall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.IntelligenceBean;

import java.util.List;

public class IntelligenceAdapter extends MyBaseAdapter<IntelligenceBean.RelayBean> {
    private OnItemUpdateListener onItemUpdateListener;

    public IntelligenceAdapter(Context context, int layoutId, List<IntelligenceBean.RelayBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, final IntelligenceBean.RelayBean relayBean) {
        viewHolder.setTextView(R.id.name_tv, relayBean.getGroupName());
        viewHolder.setTextView(R.id.time_tv, relayBean.getDurationTime());
        ImageView imageView = (ImageView) viewHolder.getView(R.id.state_iv);
        // Only the exact string "1" shows on_icon; every other value shows off_icon.
        if (relayBean.getEnable().equals("1")) {
            Glide.with(getContext()).load(R.mipmap.on_icon).into(imageView);
        } else {
            Glide.with(getContext()).load(R.mipmap.off_icon).into(imageView);
        }

        viewHolder.getView(R.id.time_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getPosition is evaluated when the tap happens, not when the row is bound.
                onItemUpdateListener.updateRelays(relayBean, getPosition(relayBean), 0);
            }
        });

        viewHolder.getView(R.id.state_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemUpdateListener.updateRelays(relayBean, getPosition(relayBean), 1);
            }
        });
    }

    public void setOnItemUpdateListener(OnItemUpdateListener onItemUpdateListener) {
        this.onItemUpdateListener = onItemUpdateListener;
    }

    /**
     * type tells which control was tapped: 0 for the duration text, 1 for the state icon.
     */
    public interface OnItemUpdateListener {
        void updateRelays(IntelligenceBean.RelayBean relayBean, int position, int type);
    }
}
