/*
 * Shows a confirm-or-cancel dialog built from its own layout. Cancel always dismisses it, while
 * the confirm action comes from the caller through setOnClickListener. setDesc can replace the
 * layout's description text.
 */
package com.drabenia.greenwall.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drabenia.greenwall.R;

public class DelDialog extends Dialog {
    private TextView confirmTv, cancel_tv,desc_tv;

    @SuppressLint("InflateParams")
    public DelDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.dialog_del_order, null);
        confirmTv = layout.findViewById(R.id.confirm_tv);
        cancel_tv = layout.findViewById(R.id.cancel_tv);
        desc_tv = layout.findViewById(R.id.desc_tv);
        // Only cancel dismisses the dialog by itself. A confirm listener must call dismiss if the
        // dialog should close after confirming.
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DelDialog.this.dismiss();
            }
        });
        setContentView(layout);
    }

    public void setOnClickListener(android.view.View.OnClickListener l) {
        confirmTv.setOnClickListener(l);
    }

    public void setDesc(String message){
        // An empty or null message keeps whatever text the layout already holds.
        if(!TextUtils.isEmpty(message)&&desc_tv!=null){
            desc_tv.setText(message);
        }
    }
}
