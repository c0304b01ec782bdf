/*
 * Base for pages that inflates the layout, injects views with xUtils in onViewCreated, registers
 * with the event bus when asked, then calls initViewsAndEvents. Registration is undone in
 * onDestroyView, so each time the view is rebuilt the bus is bound again. setUserVisibleHint turns
 * the pager's visibility hints into three callbacks: first visible, visible again and invisible.
 */
package com.drabenia.customlibrary.baseui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.xutils.x;

import de.greenrobot.event.EventBus;

/**
 * Base of every page: inflates the layout, injects views and click methods with xUtils, registers with
 * the event bus when asked, and tells the page when it becomes visible to the user in a ViewPager.
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG_LOG = getClass().getSimpleName();

    /**
     * Captured in onAttach and used for intents, toasts and finishing the host.
     */
    protected Activity mActivity;

    private boolean mFirstVisible = true;
    private ProgressDialog mLoadingDialog;

    protected abstract int getContentViewLayoutID();

    protected abstract boolean isBindEventBus();

    protected abstract void initViewsAndEvents();

    protected abstract void onUserFirstVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentViewLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection needs the inflated view, so it runs here rather than in onCreateView.
        x.view().inject(this, view);
        if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViewsAndEvents();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated.
        if (isBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        dissmissLoadingDialog();
    }

    /**
     * Example: hint false before the page was ever shown calls nothing; the first true calls
     * onUserFirstVisible; a later false calls onUserInvisible; a later true calls onUserVisible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mFirstVisible never returns to true, so onUserFirstVisible runs at most once per
        // instance.
        if (isVisibleToUser && mFirstVisible) {
            mFirstVisible = false;
            onUserFirstVisible();
        } else if (isVisibleToUser) {
            onUserVisible();
        } else if (!mFirstVisible) {
            onUserInvisible();
        }
    }

    protected void go(Class<?> cls) {
        go(cls, null);
    }

    protected void go(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mActivity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void goThenKill(Class<?> cls) {
        go(cls);
        mActivity.finish();
    }

    protected void goForResult(Class<?> cls, int requestCode) {
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult; this variant takes no extras.
        startActivityForResult(new Intent(mActivity, cls), requestCode);
    }

    protected void showToast(String msg) {
        if (msg != null && mActivity != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showLoadingDialog() {
        // Without an attached activity there is no context for the dialog, so the call does
        // nothing.
        if (getActivity() == null) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(getActivity());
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
