package com.drabenia.greenwall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabenia.greenwall.R;

/**
 * Small busy indicator: a spinning ProgressBar above one line of text, built in code so it needs
 * no layout resource. It shows DEFAULT_TEXT until setText is called. show, dismiss and
 * setCancelable are the inherited Dialog methods; a touch outside does not close it.
 */
public class LoadingDialog extends Dialog {

    public static final String DEFAULT_TEXT = "加载中...";

    private final TextView textView;

    public LoadingDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth((int) (120 * density));
        // Own background, so the content stays readable whatever window background the style sets.
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        textView.setText(DEFAULT_TEXT);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (12 * density);
        layout.addView(textView, textParams);

        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the message.
     */
    public void setText(String text) {
        textView.setText(text);
    }
}
