/*
 * Wraps a styled dialog with a title, one text field, a cancel button that dismisses it, and a
 * confirm button whose action the caller supplies. Callers set the title and the confirm listener,
 * may prefill the field, show the dialog and then read the typed text with getContent.
 */
package com.drabenia.greenwall.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabenia.greenwall.R;

public class SetIdDialog extends Dialog {

    private TextView title_tv;
    private TextView confirm_tv;
    private EditText et;

    @SuppressLint("InflateParams")
    public SetIdDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View layout = inflater.inflate(R.layout.dialog_set_eq_id, null);
        title_tv = layout.findViewById(R.id.title_tv);
        confirm_tv = layout.findViewById(R.id.confirm_tv);
        et = layout.findViewById(R.id.et);

        layout.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(layout);
    }

    public void setOnEndClickListener(View.OnClickListener clickListener) {
        if (confirm_tv != null && clickListener != null) {
            confirm_tv.setOnClickListener(clickListener);
        }
    }
    /**
     * Empty or null content is ignored, so a reused dialog keeps whatever text it already had; new
     * text gets the cursor placed at its end.
     */
    public void setEtContent(String content){
        if (et != null && !TextUtils.isEmpty(content)){
            et.setText(content);
            et.setSelection(content.length());
        }
    }
    public void setDialogTitle(String title){
        if (title_tv != null && !TextUtils.isEmpty(title)){
            title_tv.setText(title);
        }
    }
    /**
     * Returns an empty string rather than null when nothing has been typed.
     */
    public String getContent(){
        if (et != null && !TextUtils.isEmpty(et.getText().toString())){
            return et.getText().toString();
        }
        return "";
    }
}
