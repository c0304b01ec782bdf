/*
 * Shows CustomTimeListBean items through RelaySetAdapter in the same list layout, with the confirm
 * button hidden. Item clicks are not handled here: the caller gets the ListView from getTime_lv,
 * attaches its own listener and calls setIcon to change an item's checked state. The list passed
 * in is stored, not copied, so those changes land in the caller's beans.
 */
package com.drabenia.greenwall.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.greenwall.R;
import com.drabenia.greenwall.adapter.RelaySetAdapter;
import com.drabenia.greenwall.bean.CustomTimeListBean;

import java.util.ArrayList;
import java.util.List;

public class RelayListDialog extends Dialog {
    private TextView confirmTv;
    private TextView cancel_tv;
    private ImageView check_box;

    private List<CustomTimeListBean> datas=new ArrayList<>();
    private final RelaySetAdapter relaySetAdapter;
    private ListView time_lv;

    private boolean isShowCheck;

    @SuppressLint("InflateParams")
    public RelayListDialog(Context context, List<CustomTimeListBean> listBeans, boolean isShowCheck) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.dialog_list, null);
        // Confirm is hidden but still takes space; a listener set on it later stays attached but
        // cannot be clicked while it is invisible.
        layout.findViewById(R.id.confirm_tv).setVisibility(View.INVISIBLE);
        confirmTv = layout.findViewById(R.id.confirm_tv);
        cancel_tv = layout.findViewById(R.id.cancel_tv);
        check_box=layout.findViewById(R.id.cb);
        time_lv = layout.findViewById(R.id.time_lv);
        this.datas=listBeans;
        this.isShowCheck=isShowCheck;
        relaySetAdapter = new RelaySetAdapter(context, R.layout.item_time_dialog, datas,isShowCheck);
        time_lv.setAdapter(relaySetAdapter);

        setContentView(layout);
    }

    public void setOnConfirmClickListener(View.OnClickListener l) {
        confirmTv.setOnClickListener(l);
    }

    public void setOnCancelClickListener(View.OnClickListener l) {
        cancel_tv.setOnClickListener(l);
    }

    /**
     * The ListView is exposed so the caller can attach its own item-click handling.
     */
    public ListView getTime_lv() {
        return time_lv;
    }

    /**
     * Position must lie within the list, or get throws IndexOutOfBoundsException; the adapter
     * redraws after the flag changes.
     */
    public void setIcon(int position,boolean isChecked){
        datas.get(position).setIschecked(isChecked);
        relaySetAdapter.notifyDataSetChanged();
    }
}
