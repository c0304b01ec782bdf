/*
 * Base for screens that fixes the setup order in onCreate: transition, intent extras, layout,
 * xUtils injection, event bus registration, then initViewsAndEvents. Subclasses answer the
 * abstract questions and get a ready screen; onDestroy undoes the bus registration and dismisses
 * the loading dialog. The go helpers wrap Intent building and the transition is applied both on
 * entering and on finish.
 */
package com.drabenia.customlibrary.baseui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import org.xutils.x;

import de.greenrobot.event.EventBus;

/**
 * Base of every screen: reads the extras, sets the layout, injects views and click methods with xUtils,
 * registers with the event bus when asked, then lets the screen set itself up.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public enum TransitionMode {
        SLIDE, FADE
    }

    protected String TAG_LOG = getClass().getSimpleName();

    private ProgressDialog mLoadingDialog;

    protected abstract int getContentViewLayoutID();

    protected abstract void getBundleExtras(Bundle extras);

    protected abstract void initViewsAndEvents();

    protected abstract boolean isBindEventBus();

    protected abstract boolean isCustomPendingTransition();

    /**
     * Returning null, even with isCustomPendingTransition true, means no custom animation is set.
     */
    protected abstract TransitionMode getCustomPendingTransitionType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called again from finish, so the same animation style is used when the screen opens and
        // when it closes.
        overrideTransition();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Runs before setContentView, so getBundleExtras may store values but cannot touch
            // views yet; it is skipped when the intent has no extras.
            getBundleExtras(extras);
        }
        setContentView(getContentViewLayoutID());
        // Must follow setContentView, because injection looks up views in the layout just set.
        x.view().inject(this);
        // The isRegistered check prevents a second registration of the same instance.
        if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViewsAndEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate: only screens that asked to bind are unregistered.
        if (isBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        dissmissLoadingDialog();
    }

    @Override
    public void finish() {
        super.finish();
        overrideTransition();
    }

    private void overrideTransition() {
        if (!isCustomPendingTransition() || getCustomPendingTransitionType() == null) {
            return;
        }
        // SLIDE gives the slide animations; any other non-null mode falls through to fade.
        if (getCustomPendingTransitionType() == TransitionMode.SLIDE) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    protected void go(Class<?> cls) {
        go(cls, null);
    }

    protected void go(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The new screen is started before finish, so this one closes behind it.
     */
    protected void goThenKill(Class<?> cls) {
        go(cls);
        finish();
    }

    protected void goForResult(Class<?> cls, int requestCode) {
        goForResult(cls, requestCode, null);
    }

    protected void goForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    protected void showToast(String msg, int duration) {
        // A null message is ignored rather than shown.
        if (msg != null) {
            Toast.makeText(this, msg, duration).show();
        }
    }

    protected void showLoadingDialog() {
        // Created on first use and reused by later calls.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
        }
        mLoadingDialog.show();
    }

    protected void dissmissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
