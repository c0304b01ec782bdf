/*
 * Account page: shows the logged-in user's phone and name from LoginUserBean and routes taps to
 * the device list, the privacy agreement web page, password change, a logout confirmation and two
 * phone-dial shortcuts. Logout clears and saves the user singleton before moving to LoginActivity.
 */
package com.drabenia.greenwall.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.drabenia.customlibrary.baseui.BaseFragment;
import com.drabenia.greenwall.R;
import com.drabenia.greenwall.activity.ChangePwdActivity;
import com.drabenia.greenwall.activity.CustomListActivity;
import com.drabenia.greenwall.activity.LoginActivity;
import com.drabenia.greenwall.activity.WebActivity;
import com.drabenia.greenwall.bean.LoginUserBean;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的
 */
public class MyFragment extends BaseFragment {

    @ViewInject(R.id.user_name_tv)
    TextView user_name_tv;

    @ViewInject(R.id.user_name2_tv)
    TextView user_name2_tv;

    @Override
    protected void onUserFirstVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_my;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        // Appending "" turns each getter result into a string, so a null field is displayed as the
        // text "null" rather than failing.
        user_name_tv.setText(LoginUserBean.getInstance().getPhone() + "");
        user_name2_tv.setText(LoginUserBean.getInstance().getName() + "");
    }

    @Event({R.id.my_eqs, R.id.my_agreement, R.id.change_pwd_ll
            , R.id.logo_out_btn,R.id.service_tel_tv,R.id.engineer_tel_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            // Reuses the generic CustomListActivity, passing a title and isFromMy = true so that
            // screen can tell it was opened from this page.
            case R.id.my_eqs:
                Bundle bundle = new Bundle();
                bundle.putString("title", "我的设备");
                bundle.putBoolean("isFromMy", true);
                go(CustomListActivity.class, bundle);
                break;

            case R.id.my_agreement:
                Bundle agreementBundle = new Bundle();
                agreementBundle.putString("title", "用户隐私协议");
                agreementBundle.putString("url", "https://203.0.113.1:16003/LQB2/resources/advance.html");
                go(WebActivity.class, agreementBundle);
                break;

            case R.id.change_pwd_ll:
                go(ChangePwdActivity.class);
                break;

            case R.id.logo_out_btn:
                // onAny receives every button press, so the callback itself checks which action
                // was chosen. The negative button simply closes the dialog.
                new MaterialDialog.Builder(mActivity)
                        .title("提示")
                        .content("确认退出当前账户？")
                        .negativeColor(getResources().getColor(R.color.black_txt))
                        .positiveColor(getResources().getColor(R.color.black_txt))
                        .positiveText("确认")
                        .negativeText("取消")
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    // The user data is reset first and then saved, so the stored
                                    // state is the cleared one before goThenKill switches to the
                                    // login screen.
                                    LoginUserBean.getInstance().reset();
                                    LoginUserBean.getInstance().save();

                                    goThenKill(LoginActivity.class);
                                }
                            }
                        })
                        .show();
                break;

            case R.id.engineer_tel_tv:
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. Any exception, such as no app able to handle the intent, is caught and
                // printed so the tap cannot crash the page.
                try {
                    Intent intent =
                            new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01234567890"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.service_tel_tv:
                try {
                    // Same dial pattern as the engineer number, using the service line instead.
                    Intent intent =
                            new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
