/*
 * Displays one web page in a WebView under a title bar. initViewsAndEvents uses the title and
 * address that getBundleExtras stores from the launching intent, and the back button simply
 * finishes the activity.
 */
package com.drabenia.greenwall.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.greenwall.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WebActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    TextView title_tv;

    @ViewInject(R.id.web_view)
    WebView webView;

    /**
     * Both default to empty strings, but getBundleExtras overwrites them with getString results,
     * which are null for a missing key.
     */
    private String title = "";
    private String url = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_web;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        title = extras.getString("title");
        url = extras.getString("url");
    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setTranslucent(this);
        title_tv.setText(title);
        // The page loads inside this WebView, using its default settings.
        webView.loadUrl(url);
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @SuppressWarnings("unused")
    @Event({R.id.back_ll})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
        }
    }
}
