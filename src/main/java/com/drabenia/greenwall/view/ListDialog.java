/*
 * Shows a list of CustomTimeListBean items in a dialog and lets the user check them. The flag
 * passed in picks between toggling items one by one and allowing only a single checked item. The
 * checked state is written straight into the beans of the list passed in, and the adapter is told
 * to redraw after each click. Confirm and cancel run only the listeners the caller sets.
 */
package com.drabenia.greenwall.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.greenwall.R;
import com.drabenia.greenwall.adapter.TimeDialogAdapter;
import com.drabenia.greenwall.bean.CustomTimeListBean;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {
    private TextView confirmTv;
    private TextView cancel_tv;
    private List<CustomTimeListBean> datas=new ArrayList<>();
    private final TimeDialogAdapter mTimeDialogAdapter;
    private boolean isShowCheck;

    @SuppressLint("InflateParams")
    public ListDialog(Context context, List<CustomTimeListBean> listBeans,boolean isShowCheck) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.dialog_list, null);
        confirmTv = layout.findViewById(R.id.confirm_tv);
        cancel_tv = layout.findViewById(R.id.cancel_tv);
        ListView time_lv = layout.findViewById(R.id.time_lv);
        // The caller's list is stored, not copied, so the caller can read each bean's checked flag
        // once the dialog closes.
        this.datas=listBeans;
        this.isShowCheck=isShowCheck;
        mTimeDialogAdapter = new TimeDialogAdapter(context, R.layout.item_time_dialog, datas,isShowCheck);
        time_lv.setAdapter(mTimeDialogAdapter);
        time_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With multiple choice, a click flips only that item. With single choice, items 0
                // to n-1 are all unchecked first: if item 0 was checked and item 2 is clicked,
                // item 0 ends false and item 2 true.
                if(ListDialog.this.isShowCheck){
                    datas.get(position).setIschecked(!datas.get(position).isIschecked());
                    mTimeDialogAdapter.notifyDataSetChanged();
                }else {
                    // single choice: clear all, then check the clicked item
                    for (int i=0;i<datas.size();i++){
                        datas.get(i).setIschecked(false);
                    }

                    datas.get(position).setIschecked(true);
                    mTimeDialogAdapter.notifyDataSetChanged();
                }
            }
        });

        setContentView(layout);
    }

    /**
     * Neither button dismisses the dialog on its own; the listeners set here must do it if needed.
     */
    public void setOnConfirmClickListener(View.OnClickListener l) {
        confirmTv.setOnClickListener(l);
    }

    public void setOnCancelClickListener(View.OnClickListener l) {
        cancel_tv.setOnClickListener(l);
    }

}
