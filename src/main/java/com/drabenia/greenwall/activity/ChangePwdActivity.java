/*
 * Lets a logged-in user change their password. Three inputs are checked on the client in a fixed
 * order, including a match of the old password against the one held in LoginUserBean, and only
 * then is a POST sent with the session token, the old password and the new one. The xUtils
 * callback parses the reply into ActiveBean. A retCode of 0 stores and saves the new password and
 * closes the screen; any other code only shows the server's description.
 */
package com.drabenia.greenwall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.ActiveBean;
import com.drabenia.greenwall.bean.LoginUserBean;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.right_iv)
    ImageView right_iv;
    @ViewInject(R.id.old_pwd_et)
    EditText old_pwd_et;
    @ViewInject(R.id.new_pwd_et)
    EditText new_pwd_et;
    @ViewInject(R.id.confirm_new_pwd_et)
    EditText confirm_new_pwd_et;

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setTranslucent(this);
        title_tv.setText("修改密码");
        // INVISIBLE hides the right-side icon but keeps its space in the layout, unlike GONE.
        right_iv.setVisibility(View.INVISIBLE);
    }

    /**
     * 页面点击事件监听
     */
    @Event({R.id.back_ll, R.id.confirm_btn, R.id.forget_pwd_btn, R.id.cancel_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                // Checks stop at the first failure, so only one toast names one problem at a time.
                // The old password is compared with the locally stored one before any request is
                // made.
                if (TextUtils.isEmpty(old_pwd_et.getText().toString())) {
                    showToast("请输入旧密码");
                } else if (TextUtils.isEmpty(new_pwd_et.getText().toString())) {
                    showToast("请输入新密码");
                } else if (TextUtils.isEmpty(confirm_new_pwd_et.getText().toString())) {
                    showToast("请再次输入新密码");
                } else if (!TextUtils.equals(old_pwd_et.getText().toString(), LoginUserBean.getInstance().getPwd())) {
                    showToast("旧密码输入不正确");
                } else if (!TextUtils.equals(new_pwd_et.getText().toString(), confirm_new_pwd_et.getText().toString())) {
                    showToast("两次新密码输入不一致");
                } else {
                    // Body parameters make this a form POST; the token comes from the stored
                    // login, not from this screen.
                    RequestParams params = new RequestParams("https://203.0.113.1:16003/LQB2_M/member/updateMemberPwd");
                    params.addBodyParameter("token", LoginUserBean.getInstance().getToken());
                    params.addBodyParameter("originalPwd", old_pwd_et.getText().toString());
                    params.addBodyParameter("newPwd", new_pwd_et.getText().toString());
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtils.e(TAG_LOG, "result=>" + result);
                            // Gson returns null for an empty reply. Then neither branch below runs
                            // and no message appears.
                            ActiveBean bean = new Gson().fromJson(result, ActiveBean.class);
                            if (bean != null && bean.getRetCode() == 0) {
                                // The new password is read from the field when the reply arrives,
                                // not when the request was sent. Storing and saving it keeps the
                                // local old-password check in step for the next change.
                                LoginUserBean.getInstance().setPwd(new_pwd_et.getText().toString());
                                LoginUserBean.getInstance().save();
                                showToast(bean.getRetDesc());
                                finish();
                            } else if (bean != null) {
                                showToast(bean.getRetDesc());
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                            // Only a generic toast is shown; the exception text goes to the log.
                            showToast("密码修改失败");
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {
                            LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
                break;
            case R.id.forget_pwd_btn:
                go(ForgetPwdActivity.class);
                break;

        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }
}
