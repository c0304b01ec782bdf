/*
 * Shows each relay valve as a row with its name, an on/off icon and a time label whose content
 * depends on the equipment model held by the adapter. Tapping the icon passes the relay and its
 * position to the OnItemUpdateListener. setEquipmentModel swaps the model and redraws every row.
 * Two formateTime overloads convert between "HH:MM:SS" text and numbers, keeping working values in
 * fields.
 */
package com.drabenia.greenwall.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.RelayInfoBean;

import java.util.List;

public class RelayListAdapter extends MyBaseAdapter<RelayInfoBean.RelayBean> {
    CountDownTimer countDownTimer;
    private long timeAll = 0;
    private String h;
    private String m;
    private String s;
    private OnItemUpdateListener onItemUpdateListener;
    private String equipmentModel;



    public RelayListAdapter(Context context, int itemLayoutId, List<RelayInfoBean.RelayBean> datas, String equipmentModel) {
        super(context, itemLayoutId, datas);
        this.equipmentModel = equipmentModel;
    }

    public void setEquipmentModel(String equipmentModel) {
        this.equipmentModel = equipmentModel;
        // The model decides every row's icon and time text, so all rows are rebound after a
        // change.
        notifyDataSetChanged();

    }

    @Override
    public void setConvert(BaseViewHolder holder, RelayInfoBean.RelayBean item) {
        LogUtils.i(TAG_LOG, "电磁阀=" + item.getGroupName());
        holder.setTextView(R.id.name_tv, item.getGroupName());
        final ImageView imageView = (ImageView) holder.getView(R.id.state_iv);
        holder.getView(R.id.state_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnItemUpdateListener must run
                // before the first tap.
                onItemUpdateListener.updateRelays(item, getPosition(item));
            }
        });
        // Model "0" shows "00:00:00" with the off icon for relay state "1" and the relay's
        // auto-off time with the on icon for state "2". Models "1" and "2" show fixed mode labels
        // instead. Any other model or relay state leaves the row's icon and time text as they
        // were.
        if(equipmentModel.equals("0")){

            if(item.getRelayState().equals("1")){
                Glide.with(getContext()).load(R.mipmap.off_icon).into(imageView);
                holder.setTextView(R.id.time_tv,"00:00:00");
            }else if(item.getRelayState().equals("2")){
                Glide.with(getContext()).load(R.mipmap.on_icon).into(imageView);
                holder.setTextView(R.id.time_tv,item.getAutoOffTime());
            }

        }else  if(equipmentModel.equals("1")){
            holder.setTextView(R.id.time_tv,"自动模式");
            if(item.getRelayState().equals("1")){
                Glide.with(getContext()).load(R.mipmap.off_icon).into(imageView);
            }else if(item.getRelayState().equals("2")){
                Glide.with(getContext()).load(R.mipmap.on_icon).into(imageView);
            }
        }else if(equipmentModel.equals("2")){
            holder.setTextView(R.id.time_tv,"智能模式");
            if(item.getRelayState().equals("1")){
                Glide.with(getContext()).load(R.mipmap.off_icon).into(imageView);
            }else if(item.getRelayState().equals("2")){
                Glide.with(getContext()).load(R.mipmap.on_icon).into(imageView);
            }
        }

    }

    public void setOnItemUpdateListener(OnItemUpdateListener onItemUpdateListener) {
        this.onItemUpdateListener = onItemUpdateListener;
    }

    public interface OnItemUpdateListener {
        void updateRelays(RelayInfoBean.RelayBean relayBean, int position);
    }

    public long formateTime(String time) {

        // timeAll is a field shared across calls, so it is cleared first; otherwise the minute and
        // second parts would add onto the previous call's total.
        if (timeAll > 0) {
            timeAll = 0;
        }
        // Expects at least three colon-separated parts, or indexing throws; a non-numeric part
        // throws NumberFormatException. Example: "01:30:05" gives 3,600,000 + 1,800,000 + 5,000 =
        // 5,405,000 milliseconds.
        String[] timeStrs = time.split(":");

        if (!timeStrs[0].equals("00")) {
            timeAll = Integer.parseInt(timeStrs[0]) * 60 * 60 * 1000;
        }
        if (!timeStrs[1].equals("00")) {
            timeAll = timeAll + Integer.parseInt(timeStrs[1]) * 60 * 1000;
        }
        if (!timeStrs[2].equals("00")) {
            timeAll = timeAll + Integer.parseInt(timeStrs[2]) * 1000;
        }
        return timeAll;
    }

    /**秒转换时间字符串
     */
    public String formateTime(long remain) {
        // Takes seconds, not milliseconds: 3725 gives hours 1, remainder 125, minutes 2, seconds
        // 5, so "01:02:05". Values under 10 get a leading zero, and hours of 100 or more print
        // with three or more digits.
        long hours = remain / 3600;
        long minsecond = remain % 3600;
        long mins = minsecond / 60;
        long seconds = remain % 60;
        if (hours < 10) {
            h = "0" + hours;
        } else {
            h = String.valueOf(hours);
        }
        if (mins < 10) {
            m = "0" + mins;
        } else {
            m = String.valueOf(mins);
        }
        if (seconds < 10) {
            s = "0" + seconds;
        } else {
            s = String.valueOf(seconds);
        }
        return h + ":" + m + ":" + s;
    }
}
