/*
 * Runs the login screen: it checks the typed account, password and agreement checkbox, then POSTs
 * the credentials to a check-login endpoint. On a "0" return code the token is stored in the
 * LoginUserBean singleton and saved, and a second GET uses that token to fetch the member profile.
 * Only after that profile arrives are the profile fields, password and login flag saved and
 * HomeActivity opened through goThenKill. A user already flagged as logged in skips the form, and
 * a successful registration replays the login automatically.
 */
package com.drabenia.greenwall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.drabenia.customlibrary.baseui.BaseActivity;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.bean.LoginBean;
import com.drabenia.greenwall.bean.LoginUserBean;
import com.drabenia.greenwall.bean.UserInfoBean;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {


    /**
     * Request code for RegisterActivity; onActivityResult matches it before replaying the login.
     */
    private static final int GO_TO_REGISTER = 0x000;
    @ViewInject(R.id.user_name_et)
    EditText user_name_et;
    @ViewInject(R.id.user_pwd_et)
    EditText user_pwd_et;
    @ViewInject(R.id.cbx_agreement)
    CheckBox cbx_agreement;
    @ViewInject(R.id.txt_agreement)
    TextView txt_agreement;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.setTranslucent(this);

        // Reads the flag that getUserInfo sets, so only a login that completed both requests skips
        // this screen.
        if(LoginUserBean.getInstance().isLogin()){
            goThenKill(HomeActivity.class);
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    /**
     * xUtils binds each listed view id to this method, and the switch picks the action by the
     * clicked id.
     */
    @Event(value = {R.id.close_ll, R.id.forget_pwd_btn, R.id.register_btn, R.id.login_btn, R.id.txt_agreement})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ll:
                finish();
                break;
            case R.id.forget_pwd_btn:
                go(ForgetPwdActivity.class);
                break;
            case R.id.register_btn:
                goForResult(RegisterActivity.class,GO_TO_REGISTER);
                break;
            case R.id.login_btn:
                // Nothing is sent unless all three checks in canRequest pass.
                if(canRequest()){
                    doLogin(user_name_et.getText().toString(),user_pwd_et.getText().toString());
                }

                break;
            case R.id.txt_agreement:
                Bundle bundle=new Bundle();
                bundle.putString("title","用户隐私协议");
                bundle.putString("url", "https://203.0.113.10:16003/LQB2/resources/advance.html");
                go(WebActivity.class,bundle);
                break;
        }

    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==GO_TO_REGISTER&&resultCode==RESULT_OK){
            // Uses whatever account and password LoginUserBean holds when registration returns
            // RESULT_OK, and goes through the same two-request chain as a typed login.
            doLogin(LoginUserBean.getInstance().getMemberAccount(),LoginUserBean.getInstance().getPwd());
        }
    }

    /**
     * First of two chained requests: credentials go as POST body fields, and the callback either
     * stores the token and calls getUserInfo, or shows the server's description text.
     */
    private void doLogin(String user, String pwd){
        RequestParams  params=new RequestParams("https://203.0.113.10:16003/LQB2_M/member/checkLogin");
        params.addBodyParameter("memberAccount",user);
        params.addBodyParameter("password",pwd);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoginBean  loginBean=new Gson().fromJson(result,LoginBean.class);
                // the response carries the session token, so only the result code is logged
                LogUtils.e(TAG_LOG,"onActivityResult=>result=>"+(loginBean!=null?loginBean.getRetCode():null));

                // Gson returns null for an empty body, and that case ends silently with no toast.
                if(loginBean!=null){
                    // Here the return code is a String, and TextUtils.equals treats a null code as
                    // a failure instead of throwing.
                    if(TextUtils.equals(loginBean.getRetCode(),"0")){
                        LoginUserBean.getInstance().setToken(loginBean.getToken());
                        LoginUserBean.getInstance().save();
                        // The password is passed along and not saved here, so it is persisted only
                        // once the profile request succeeds.
                        getUserInfo(pwd);
                    }else {
                        showToast(loginBean.getRetDesc());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG,"onError=>"+ex.toString());
                // Network or parse failures get the same generic toast in both request callbacks.
                showToast("登录失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.e(TAG_LOG,"onCancelled=>"+cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Second request: it sends the token saved by doLogin as a query parameter and, on a return
     * code of 0, copies email, phone and name from the member object.
     */
    private void getUserInfo(final String pwd){
        RequestParams  params=new RequestParams("https://203.0.113.10:16003/LQB2_M/member/queryMemberByAccount");
        params.addQueryStringParameter("token", LoginUserBean.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG_LOG,"getUserInfo=>result=>"+result);
                UserInfoBean userInfoBean=new Gson().fromJson(result,UserInfoBean.class);
                // Here the return code is an int. Any non-zero code leaves the token saved but the
                // login flag false, with no message, so the next launch shows the form again.
                if(userInfoBean!=null&&userInfoBean.getRetCode()==0){
                    LoginUserBean.getInstance().setEmail(userInfoBean.getMember().getEmail());
                    LoginUserBean.getInstance().setPhone(userInfoBean.getMember().getPhone());
                    LoginUserBean.getInstance().setName(userInfoBean.getMember().getName());
                    LoginUserBean.getInstance().setPwd(pwd);
                    LoginUserBean.getInstance().setLogin(true);
                    LoginUserBean.getInstance().save();
                    goThenKill(HomeActivity.class);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e(TAG_LOG,"onError=>"+ex.toString());
                showToast("登录失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.e(TAG_LOG,"onCancelled=>"+cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Checks run in a fixed order: user name, password, then agreement. The first failure shows
     * its toast and returns false. A field holding only spaces counts as filled in, because
     * isEmpty checks length only.
     */
    private boolean canRequest(){
        if(TextUtils.isEmpty(user_name_et.getText().toString())){
            showToast("请输入用户名");
            return false;
        }
        if(TextUtils.isEmpty(user_pwd_et.getText().toString())){
            showToast("请输入密码");
            return false;
        }

        if(!cbx_agreement.isChecked()){
            showToast("请先阅读并同意《用户隐私协议》");
            return false;
        }

        return  true;
    }
}
