/*
 * Registration screen that checks five text fields locally, asks the server whether the account
 * name is already taken, and posts the registration form only when the server reports the name as
 * free. The two network calls are chained through callbacks: the registration POST is issued from
 * inside the existence check's success handler, not one after the other on the calling thread.
 * After a successful registration, the account name and password are stored in the object returned
 * by LoginUserBean.getInstance() and saved. The screen then closes with RESULT_OK so the caller
 * can react.
 */
package com.drabenia.greenwall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.IsExistAccountBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.bean.RegisterBean;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RegisterActivity extends BaseActivity {
    /**
     * Each EditText is bound through xUtils view injection to the view with the matching id in the
     * layout returned by getContentViewLayoutID.
     */
    @ViewInject(R.id.user_name_et)
    EditText user_name_et;
    @ViewInject(R.id.user_pwd_et)
    EditText user_pwd_et;
    @ViewInject(R.id.user_pwd_confirm_et)
    EditText user_pwd_confirm_et;
    @ViewInject(R.id.user_email_et)
    EditText user_email_et;
    @ViewInject(R.id.user_phone_et)
    EditText user_phone_et;

    @Override
    protected void getBundleExtras(Bundle bundle) {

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
    protected int getContentViewLayoutID() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    /**
     * One handler serves both the back row and the register button, with the switch routing by
     * view id. A register tap starts the network chain only if canRequest passes.
     */
    @Event(value = {R.id.back_ll, R.id.register_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.register_btn:
                if (canRequest())
                    goCheckIsExistAccount();
                break;
        }
    }

    /**
     * First step of registration: a GET with the account name as a query parameter. Gson parses
     * the reply into IsExistAccountBean, and registration continues only when that yields an
     * object whose isIsExist() is false. Every other result, including an empty body that Gson
     * turns into null, shows the name-exists toast.
     */
    private void goCheckIsExistAccount() {
        RequestParams params = new RequestParams("https://203.0.113.1:16003/LQB2_M/member/isExistMemberAccount");
        params.addQueryStringParameter("memberAccount", user_name_et.getText().toString());
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "result=>" + result);
                IsExistAccountBean isExistAccountBean=new Gson().fromJson(result,IsExistAccountBean.class);
                if(isExistAccountBean!=null&&!isExistAccountBean.isIsExist()){
                    //如果用户名不存在,开始注册
                    doRegister();
                }else{
                    showToast("此用户名已存在");
                }
            }

            // A network or server failure ends the flow here with a failure toast, and no
            // registration request is sent.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                showToast("注册失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Second step, reached only from the existence check. The field text is read again at this
     * moment, so any edits made while the first request was in flight are what gets submitted. The
     * account name is sent twice, as memberAccount and as name.
     */
    private void doRegister() {
        RequestParams params = new RequestParams("https://203.0.113.1:16003/LQB2_M/member/memberRegister");
        params.addBodyParameter("memberAccount", user_name_et.getText().toString());
        params.addBodyParameter("password", user_pwd_et.getText().toString());
        params.addBodyParameter("phone", user_phone_et.getText().toString());
        params.addBodyParameter("email", user_email_et.getText().toString());
        params.addBodyParameter("name", user_name_et.getText().toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG, "result=>" + result);
                RegisterBean registerBean=new Gson().fromJson(result, RegisterBean.class);
                // A retCode of "0" means success. TextUtils.equals accepts null, so a missing
                // retCode falls to the else branch, which shows the server's retDesc.
                if(registerBean!=null&&TextUtils.equals(registerBean.getRetCode(),"0")){
                    // Credentials are saved before finishing, so a caller receiving RESULT_OK
                    // finds them already stored.
                    LoginUserBean.getInstance().setMemberAccount(user_name_et.getText().toString());
                    LoginUserBean.getInstance().setPwd(user_pwd_et.getText().toString());
                    LoginUserBean.getInstance().save();
                    setResult(RESULT_OK);
                    finish();
                }else if(registerBean!=null){
                    showToast(registerBean.getRetDesc());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG, "onError=>" + ex.toString());
                showToast("注册失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.e(TAG_LOG, "onCancelled=>" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so one click shows at most one
     * toast. Name, password, confirmation, email and phone must each be non-empty, and only then
     * are the two passwords compared. Example: an empty email together with mismatched passwords
     * reports the email first.
     */
    private boolean canRequest() {
        if (TextUtils.isEmpty(user_name_et.getText().toString())) {
            showToast("请输入用户名");
            return false;
        }  else if (TextUtils.isEmpty(user_pwd_et.getText().toString())) {
            showToast("请输入密码");
            return false;
        } else if (TextUtils.isEmpty(user_pwd_confirm_et.getText().toString())) {
            showToast("请再次输入密码");
            return false;
        } else if (TextUtils.isEmpty(user_email_et.getText().toString())) {
            showToast("请输入邮箱");
            return false;
        } else if (TextUtils.isEmpty(user_phone_et.getText().toString())) {
            showToast("请输入手机号");
            return false;
        } else if (!TextUtils.equals(user_pwd_et.getText().toString(), user_pwd_confirm_et.getText().toString())) {
            showToast("两次密码不一致");
            return false;
        }
        return true;
    }
}
