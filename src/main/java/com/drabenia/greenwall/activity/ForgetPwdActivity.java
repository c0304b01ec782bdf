/*
 * Resets a forgotten password and then signs the user in with the new one. The code button checks
 * username and email, asks the server for a validation code, and on success greys out and disables
 * itself. The confirm button checks all fields and sends the reset along with the entered code. A
 * successful reset chains three requests: resetPassword calls doLogin with the same username and
 * new password, doLogin stores the returned token in the LoginUserBean singleton, and getUserInfo
 * uses that token to fetch the member record. getUserInfo then fills the singleton, marks it
 * logged in and moves on to HomeActivity. Each step runs only when the previous response's retCode
 * means success, and failures are only logged.
 */
package com.drabenia.greenwall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.ActiveBean;
import com.drabenia.greenwall.bean.LoginBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.bean.UserInfoBean;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ForgetPwdActivity extends BaseActivity {


    @ViewInject(R.id.user_name_et)
    EditText user_name_et;

    @ViewInject(R.id.user_email_et)
    EditText user_email_et;

    @ViewInject(R.id.user_pwd_et)
    EditText user_pwd_et;
    @ViewInject(R.id.user_pwd_confirm_et)
    EditText user_pwd_confirm_et;

    @ViewInject(R.id.check_code_et)
    EditText check_code_et;

    @ViewInject(R.id.getCheckCode_btn)
    Button getCheckCode_btn;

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

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initViewsAndEvents() {
    }


    /**
     * All three views report through this single handler, which xUtils binds. The validation
     * helpers show their own toast and return false, so a failed check stops the click here with
     * no further action.
     */
    @Event(value = {R.id.back_ll, R.id.getCheckCode_btn, R.id.confirm_btn}
            , type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.getCheckCode_btn:
                if (checked()) getValidateCode();
                break;
            case R.id.confirm_btn:
                if (canRequest()) {
                    resetPassword();
                }
                break;
        }
    }


    /**
     * 重置密码验证
     */
    private boolean canRequest() {
        if (TextUtils.isEmpty(user_name_et.getText().toString())) {
            showToast("请输入用户名");
            return false;
        }

        if (TextUtils.isEmpty(user_pwd_et.getText().toString())) {
            showToast("请输入密码");
            return false;
        }

        if (TextUtils.isEmpty(user_pwd_confirm_et.getText().toString())) {
            showToast("请再次输入密码");
            return false;
        }


        if (TextUtils.isEmpty(user_email_et.getText().toString())) {
            showToast("请输入邮箱");
            return false;
        }


        // TextUtils.equals compares the exact text, so "abc" and "abc " count as different.
        if (!TextUtils.equals(user_pwd_et.getText().toString(), user_pwd_confirm_et.getText().toString())) {
            showToast("两次密码不一致");
            return false;
        }
        return true;
    }

    /**
     * 获取验证码验证
     */
    private boolean checked() {
        if (TextUtils.isEmpty(user_name_et.getText().toString())) {
            showToast("请输入用户名");
            return false;
        }

        if (TextUtils.isEmpty(user_email_et.getText().toString())) {
            showToast("请输入邮箱");
            return false;
        }

        return true;
    }


    /**
     * 获取验证码
     */
    private void getValidateCode() {
        RequestParams requestParams = new RequestParams("https://203.0.113.10:16003/LQB2_M/member/getValidateCode");
        // Both values are read from the fields at the moment the request is built.
        requestParams.addBodyParameter("memberAccount", user_name_et.getText().toString());   // 用户名
        requestParams.addBodyParameter("email", user_email_et.getText().toString());   // 邮箱

        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getValidateCode=>" + result);
                ActiveBean mActiveBean = new Gson().fromJson(result, ActiveBean.class);
                if (mActiveBean != null) {
                    showToast(mActiveBean.getRetDesc());
                    // retCode 0 means the request succeeded. The button is then greyed and made
                    // unclickable for the rest of this screen's life, so another code requires
                    // reopening the screen. The server's description is shown as a toast whatever
                    // the code.
                    if (mActiveBean.getRetCode() == 0) {
                        getCheckCode_btn.setBackgroundColor(getResources().getColor(R.color.grey));
                        getCheckCode_btn.setClickable(false);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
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

    /**
     * 登录
     *
     */
    private void doLogin(String memberAccount,String password) {
        RequestParams requestParams = new RequestParams("https://203.0.113.10:16003/LQB2_M/member/checkLogin");
        requestParams.addBodyParameter("memberAccount", memberAccount);
        requestParams.addBodyParameter("password", password);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // the response carries the login token, so it is not logged
                LogUtils.e(TAG_LOG, "onActivityResult=>result received");
                LoginBean mLoginBean = new Gson().fromJson(result, LoginBean.class);
                if (mLoginBean != null) {
                    // Here retCode is compared as a String "0", unlike the int codes checked on
                    // ActiveBean and UserInfoBean.
                    if (TextUtils.equals(mLoginBean.getRetCode(), "0")) {//登录成功
                        // The token is saved before getUserInfo runs because that request reads it
                        // back from the singleton.
                        LoginUserBean.getInstance().setToken(mLoginBean.getToken());
                        LoginUserBean.getInstance().save();
                        getUserInfo();
                    } else {
                        showToast(mLoginBean.getRetDesc());
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());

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

    /**
     * queryMemberByAccount
     */
    private void getUserInfo() {
        RequestParams requestParams = new RequestParams("https://203.0.113.10:16003/LQB2_M/member/queryMemberByAccount");
        requestParams.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "getUserInfo=>result=>" + result);
                UserInfoBean mUserInfoBean = new Gson().fromJson(result, UserInfoBean.class);
                if (mUserInfoBean != null) {
                    // Only a zero retCode fills the profile. Any other value leaves the user on
                    // this screen with no message.
                    if (mUserInfoBean.getRetCode() == 0) {
                        LoginUserBean.getInstance().setEmail(mUserInfoBean.getMember().getEmail());   // 用户默认登录邮箱
                        LoginUserBean.getInstance().setPhone(mUserInfoBean.getMember().getPhone());//用户默认登录手机
                        LoginUserBean.getInstance().setName(mUserInfoBean.getMember().getName());
                        // The stored password is read from the field, which at this point still
                        // holds the new password just set.
                        LoginUserBean.getInstance().setPwd(user_pwd_et.getText().toString());
                        LoginUserBean.getInstance().setLogin(true);
                        LoginUserBean.getInstance().save();   //保存数据
                        // Reached only after save(), so the next screen sees a logged-in user with
                        // a token, name, email and phone.
                        goThenKill(HomeActivity.class);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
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

    /**
     * 修改密码
     */
    private void resetPassword() {
        RequestParams requestParams = new RequestParams("https://203.0.113.10:16003/LQB2_M/member/resetPassword");
        requestParams.addBodyParameter("memberAccount", user_name_et.getText().toString());
        // validateCode carries the code the user received after pressing getCheckCode_btn.
        requestParams.addBodyParameter("validateCode", check_code_et.getText().toString());
        requestParams.addBodyParameter("password", user_pwd_et.getText().toString());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "result=>" + result);
                ActiveBean mActiveBean = new Gson().fromJson(result, ActiveBean.class);
                if (mActiveBean != null) {
                    showToast(mActiveBean.getRetDesc());
                    // Only a zero retCode starts the login. The fields are read again at this
                    // point rather than captured when the reset was sent, so any edits made while
                    // the request was in flight are the values used.
                    if (mActiveBean.getRetCode() == 0) {
                        doLogin(user_name_et.getText().toString(),user_pwd_et.getText().toString());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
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
}
