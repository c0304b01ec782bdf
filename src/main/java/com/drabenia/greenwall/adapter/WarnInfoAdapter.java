/*
 * Lists device alarms with device name, alarm time, a readable alarm type and a read or unread
 * badge. A tap opens WarnDetailActivity with the alarm. A long press is forwarded to the Context
 * when it implements MyLongClickListener, which is the only way that listener gets set.
 */
package com.drabenia.greenwall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.activity.WarnDetailActivity;
import com.drabenia.greenwall.bean.WarnInfoBean;

import java.util.List;

public class WarnInfoAdapter extends MyBaseAdapter<WarnInfoBean.EquipmentsBean> {
    private MyLongClickListener myLongClickListener;

    public WarnInfoAdapter(Context context, int itemLayoutId, List<WarnInfoBean.EquipmentsBean> datas) {
        super(context, itemLayoutId, datas);
        // A Context that does not implement the interface leaves the listener null, so long
        // presses are still consumed but do nothing.
        if (context instanceof MyLongClickListener) {
            myLongClickListener = (MyLongClickListener) context;
        }
    }

    @Override
    public void setConvert(BaseViewHolder holder, final WarnInfoBean.EquipmentsBean item) {
        holder.setTextView(R.id.id_tv, item.getEquipmentName());
        holder.setTextView(R.id.time_tv, item.getAlarmTime());
        holder.setTextView(R.id.type_tv, getWarnInfo(item.getType()));
        TextView statusTv = (TextView) holder.getView(R.id.status_tv);

        //处理状态
        if (TextUtils.equals(item.getIsDeal(), "2")) {
            statusTv.setText("已读");
            statusTv.setBackgroundResource(R.drawable.read_status_bg);
        } else {
            statusTv.setText("未读");
            statusTv.setBackgroundResource(R.drawable.unread_status_bg);
        }
        //设置点击详细
        holder.getView(R.id.root_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WarnDetailActivity.class);
                Bundle bundle = new Bundle();
                // The alarm is passed as a Parcelable under key "data", the key WarnDetailActivity
                // must read it from.
                bundle.putParcelable("data", item);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        });
        //长按事件
        holder.getView(R.id.root_ll).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (myLongClickListener != null) {
                    myLongClickListener.longClickListener();
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // and open the detail screen.
                return true;
            }
        });
    }

    private String getWarnInfo(String type) {
        String warnInfo = "";
        // Types "1" to "11" map to labels. Any other type yields an empty string, and a null type
        // throws NullPointerException when the switch runs.
        switch (type) {
            case "1":
                warnInfo = "高流量";
                break;
            case "2":
                warnInfo = "低流量";
                break;
            case "3":
                warnInfo = "无水流";
                break;
            case "4":
                warnInfo = "漏水";
                break;
            case "5":
                warnInfo = "设备连接";
                break;
            case "6":
                warnInfo = "设备断掉连接";
                break;
            case "7":
                warnInfo = "水表通讯失败";
                break;
            case "8":
                warnInfo = "温度通讯失败";
                break;
            case "9":
                warnInfo = "设备存储错误";
                break;
            case "10":
                warnInfo = "温度过低";
                break;
            case "11":
                warnInfo = "雨量警告";
                break;
        }
        return warnInfo;
    }

    public interface MyLongClickListener {
        void longClickListener();
    }
}
