/*
 * Shows a fixed screen titled for automatic control: it returns activity_auto_control as its
 * layout, xUtils injects the title and right icon, and the only handled click, on back_ll, closes
 * the screen.
 */
package com.drabenia.greenwall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.greenwall.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 自动控制
 */

public class AutoControlActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    TextView title_tv;

    @ViewInject(R.id.right_iv)
    ImageView right_iv;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_auto_control;
    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setTranslucent(this);
        title_tv.setText("自动控制");
        // INVISIBLE rather than GONE, so the hidden icon still keeps its space in the title bar.
        right_iv.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean isBindEventBus() {
        // No EventBus subscriber methods are declared here, so binding is declined.
        return false;
    }

    @Event(value = {R.id.back_ll})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;

        }
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }
}
