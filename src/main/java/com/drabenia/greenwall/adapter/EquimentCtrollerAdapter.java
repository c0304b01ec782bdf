/*
 * Lists relay groups with their name, auto-off time and switch state, and hands taps on the state
 * text to the CallBack given at construction. getInfo turns the raw state code into a label, and
 * the label text then picks the colour. Tapping the auto-off time writes the str field into that
 * view and asks the adapter to redraw all rows.
 */
package com.drabenia.greenwall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.RelayInfoBean;

import java.util.List;

public class EquimentCtrollerAdapter extends MyBaseAdapter<RelayInfoBean.RelayBean> {
    private List<RelayInfoBean.RelayBean> mlist;
    String str;
    private CallBack callBack;

    public EquimentCtrollerAdapter(Context context, int layoutId, List<RelayInfoBean.RelayBean> data,CallBack callBack) {
        super(context, layoutId, data);
        this.callBack=callBack;
    }

    @Override
    public void setConvert(final BaseViewHolder viewHolder, final RelayInfoBean.RelayBean bean) {

        viewHolder.setTextView(R.id.equipmentName_tv, bean.getGroupName());
        viewHolder.setTextView(R.id.autoOffTime_tv, bean.getAutoOffTime());
        viewHolder.setTextView(R.id.relay_tv, getInfo(bean.getRelayState()));
        TextView textView = (TextView) viewHolder.getView(R.id.relay_tv);
        // The colour follows the converted label, not the raw code. "1" becomes OFF and shows red;
        // "2" (ON), "0" (未配置, not configured) and any unmapped code show green.
        if(textView.getText().equals("OFF")){
          textView.setTextColor(Color.RED);
        }else{
            textView.setTextColor(Color.GREEN);
        }

        //对打开关闭状态的点击处理
        viewHolder.getView(R.id.relay_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callBack!=null){
                    // Passes the state the row had when it was bound, leaving the choice of the
                    // new state to the callback.
                    callBack.changeRelayState(bean.getGroupId(),bean.getRelayState());
                }
            }
        });

         //对倒计时的处理
        viewHolder.getView(R.id.autoOffTime_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callBack!=null){
                    viewHolder.setTextView(R.id.autoOffTime_tv, str);
                    notifyDataSetChanged();
                }

            }
        });
    }

    //转换状态
    private String getInfo(String strState) {

        // Codes other than "0", "1" and "2" keep this empty label.
        String info = "";
        switch (strState) {
            case "0":
                info = "未配置";
                break;
            case "1":
                info = "OFF";
                break;
            case "2":
                info = "ON";
                break;
        }
        return info;
    }

    /**
     * Each method receives the relay group id together with the value that applies to it.
     */
    public interface CallBack {
        //改变开关状态
        void changeRelayState(String relayGroupId, String relayState);
        //自动倒计时状态
         void changeCountDown(String relayGroupId, String relayTime);
    }
}
