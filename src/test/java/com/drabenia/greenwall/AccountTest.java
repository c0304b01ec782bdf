/*
 * Robolectric tests that drive the sign-in, sign-up, password reset, password change, agreement,
 * logout and Me-tab screens the way a user does, by typing into fields and clicking views. Each
 * test then checks the toasts, the started activities and what the server now accepts. Server
 * state is set up and checked with direct call and ok requests on the endpoints the app itself
 * uses, so a test can prove which password really logs in after a flow. Account names carry a
 * System.nanoTime suffix, so every test works on new accounts. The private helpers chain into
 * longer flows: logIn ends in home, and openChangePwd is followed by changePwd.
 */
package com.drabenia.greenwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabenia.greenwall.activity.ChangePwdActivity;
import com.drabenia.greenwall.activity.ForgetPwdActivity;
import com.drabenia.greenwall.activity.HomeActivity;
import com.drabenia.greenwall.activity.LoginActivity;
import com.drabenia.greenwall.activity.RegisterActivity;
import com.google.gson.JsonObject;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class AccountTest extends AppTestBase {

    @Test
    public void launcherShowsLoginAndAsksForTheAccount() {
        // The launcher's first screen must be the login screen. A login click on the empty form
        // shows the missing-account toast.
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        click(login, R.id.login_btn);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
    }

    /** No session → the login screen stays; a saved session → straight to Home with its four tabs. */
    @Test
    public void savedSessionGoesStraightToHomeWithFourTabs() throws Exception {
        // With no saved session, the first screen neither finishes nor starts another activity.
        Activity first = launch();
        assertFalse(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        // Once a session exists and the app is restarted, the next launch must skip login and
        // reach Home.
        signIn(null);
        restart();

        Activity home = home(launch());
        List<String> tabs = new ArrayList<>();
        // Only TextView descendants of the tab bar are collected, so the list holds the tab titles
        // in bar order.
        for (View v : views(home.findViewById(R.id.magic_indicator))) {
            if (v instanceof TextView) {
                tabs.add(((TextView) v).getText().toString());
            }
        }
        // The order matters: Home, Equipment, Activate, Me.
        assertEquals(List.of("首页", "设备", "激活", "我的"), tabs);
    }

    /** Account, password and the ticked agreement log in and open Home. */
    @Test
    public void loginOpensHome() {
        String account = newAccount("pw1");
        Activity home = logIn(account, "pw1");
        assertTrue(home instanceof HomeActivity);
    }

    /** Each missing input shows its toast and sends nothing; a wrong password shows the server's reply. */
    @Test
    public void loginChecksSendNothingAndWrongPasswordShowsServerReply() {
        String account = newAccount("pw1");
        Activity login = launch();
        // Password and agreement are set but the account is blank, so only the account check can
        // fail.
        type(login, R.id.user_pwd_et, "pw1");
        click(login, R.id.cbx_agreement);
        click(login, R.id.login_btn);
        assertNothingSent(login, "请输入用户名");

        type(login, R.id.user_name_et, account);
        type(login, R.id.user_pwd_et, "");
        click(login, R.id.login_btn);
        assertNothingSent(login, "请输入密码");

        type(login, R.id.user_pwd_et, "pw1");
        // This second click unticks the box ticked above, leaving the agreement check as the only
        // one to fail.
        click(login, R.id.cbx_agreement);
        click(login, R.id.login_btn);
        assertNothingSent(login, "请先阅读并同意《用户隐私协议》");

        // Ticking it again completes the form, so the wrong password now goes to the server and
        // the server's refusal becomes the toast.
        click(login, R.id.cbx_agreement);
        type(login, R.id.user_pwd_et, "wrong");
        click(login, R.id.login_btn);
        waitForToast("用户名或密码错误");
        assertNothingSent(login, "用户名或密码错误");
    }

    /** Register, the automatic login opens Home, and the session knows the password just chosen. */
    @Test
    public void registerLogsInAndKeepsThePasswordUsed() {
        // The nanoTime suffix keeps the name unregistered.
        String account = "r" + System.nanoTime();
        Activity login = launch();
        click(login, R.id.register_btn);
        // The request is peeked, not taken, so next(login) can still open the register screen. It
        // is kept so returnResult can hand the register screen's result back to login.
        Intent request = shadowOf(login).peekNextStartedActivity();
        Activity register = next(login);
        assertTrue(register instanceof RegisterActivity);
        fillRegister(register, account, "pw1", "pw1");
        click(register, R.id.register_btn);
        waitFor(register::isFinishing);
        returnResult(login, request, register);

        Activity home = home(login);
        // The account made through the form must log in with the password typed there. The change
        // screen must also accept that password as the old one.
        assertTrue(isOk(checkLogin(account, "pw1")));
        Activity change = openChangePwd(home);
        changePwd(change, "pw1", "pw2");
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    /** A mismatched confirmation sends nothing; a taken account is refused. */
    @Test
    public void registerRefusesMismatchAndTakenAccount() {
        String taken = newAccount("pw1");
        Activity login = launch();
        click(login, R.id.register_btn);
        Activity register = next(login);
        String fresh = "r" + System.nanoTime();
        fillRegister(register, fresh, "pw1", "pw2");
        click(register, R.id.register_btn);
        assertNothingSent(register, "两次密码不一致");
        // The mismatch stopped the form before registration, so the fresh account must not be able
        // to log in.
        assertFalse(isOk(checkLogin(fresh, "pw1")));

        fillRegister(register, taken, "new1", "new1");
        click(register, R.id.register_btn);
        waitForToast("此用户名已存在");
        // The refusal leaves the register screen open, and the existing account keeps its first
        // password.
        assertFalse(register.isFinishing());
        assertTrue(isOk(checkLogin(taken, "pw1")));
    }

    /** A mailed code resets the password and logs in; a wrong code shows the server's reply and logs nobody in. */
    @Test
    public void resetWithMailedCodeLogsIn() {
        String account = newAccount("old1");
        Activity login = launch();
        click(login, R.id.forget_pwd_btn);
        Activity forget = next(login);
        assertTrue(forget instanceof ForgetPwdActivity);
        type(forget, R.id.user_name_et, account);
        type(forget, R.id.user_email_et, email(account));
        click(forget, R.id.getCheckCode_btn);
        // The confirmation toast repeats the email address the code went to.
        waitForToast("验证码已发送至邮箱 " + email(account));

        // A wrong code is checked by the server. Its refusal is shown, and the old password must
        // still work afterwards.
        type(forget, R.id.check_code_et, "x");
        type(forget, R.id.user_pwd_et, "new1");
        type(forget, R.id.user_pwd_confirm_et, "new1");
        click(forget, R.id.confirm_btn);
        waitForToast("验证码错误");
        assertNothingSent(forget, "验证码错误");
        assertTrue(isOk(checkLogin(account, "old1")));

        // The server keeps the last code it mailed to the account. Typing that code lets the same
        // form finish, open Home and replace the password.
        type(forget, R.id.check_code_et, server.lastValidateCode(account));
        click(forget, R.id.confirm_btn);
        home(forget);
        assertTrue(isOk(checkLogin(account, "new1")));
        assertFalse(isOk(checkLogin(account, "old1")));
    }

    /** A wrong old password is refused; two changes in a row work; the last password logs in, older ones do not;
     *  after a change made elsewhere the server's refusal is shown. */
    @Test
    public void changePasswordTwice() {
        String account = newAccount("p1");
        Activity home = logIn(account, "p1");
        Activity change = openChangePwd(home);
        // A wrong old password gets the screen's own toast, and the screen stays open.
        changePwd(change, "wrong", "p2");
        assertNothingSent(change, "旧密码输入不正确");

        changePwd(change, "p1", "p2");
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A second change from the same Home only succeeds if the app now treats p2 as the current
        // password.
        Activity again = openChangePwd(home);
        changePwd(again, "p2", "p3");
        waitFor(again::isFinishing);

        assertTrue(isOk(checkLogin(account, "p3")));
        assertFalse(isOk(checkLogin(account, "p2")));
        assertFalse(isOk(checkLogin(account, "p1")));

        // A fresh token from a direct login changes the password outside the app, while the app
        // still holds p3. Its request therefore reaches the server, and the server's wording is
        // shown instead of the local one.
        String elsewhere = checkLogin(account, "p3").get("token").getAsString();
        ok("updateMemberPwd", "token", elsewhere, "originalPwd", "p3", "newPwd", "p4");
        Activity third = openChangePwd(home);
        changePwd(third, "p3", "p5");
        waitForToast("旧密码不正确");
        assertFalse(third.isFinishing());
    }

    /** The agreement opens from the login screen and from the Me tab. */
    @Test
    public void agreementOpensFromLoginAndMeTab() {
        Activity login = launch();
        click(login, R.id.txt_agreement);
        // The login screen and the Me tab load the agreement from different hosts, so each address
        // is checked separately.
        assertAgreement(next(login), "https://203.0.113.10:16003/LQB2/resources/advance.html");

        Activity home = logIn(newAccount("pw1"), "pw1");
        openMeTab(home);
        click(home, R.id.my_agreement);
        assertAgreement(next(home), "https://203.0.113.1:16003/LQB2/resources/advance.html");
    }

    /** Logging out clears the saved session; the login screen opens, also after a restart. */
    @Test
    public void logoutShowsLoginAlsoAfterRestart() throws Exception {
        Activity home = logIn(newAccount("pw1"), "pw1");
        openMeTab(home);
        click(home, R.id.logo_out_btn);
        // Logging out goes through a confirmation dialog before Home finishes and login opens.
        confirm("确认退出当前账户？");
        assertTrue(home.isFinishing());
        assertTrue(next(home) instanceof LoginActivity);

        // After a restart the cleared session must not come back, so launch stays on login.
        restart();
        Activity login = launch();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The Me tab shows the user's phone and name; the hotline rows open the dialler. */
    @Test
    public void meTabShowsUserAndDialsHotlines() {
        String account = newAccount("pw1");
        Activity home = logIn(account, "pw1");
        openMeTab(home);
        // user_name_tv shows the phone and user_name2_tv the account name, both as newAccount
        // registered them.
        assertEquals(phone(account), text(home, R.id.user_name_tv));
        assertEquals(account, text(home, R.id.user_name2_tv));

        // Each hotline row starts a dial intent carrying its own number.
        click(home, R.id.service_tel_tv);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        click(home, R.id.engineer_tel_tv);
        dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01234567890", dial.getDataString());
    }

    // helpers

    /** Registers an account on the stand-in with the request the sign-up screen sends. */
    private static String newAccount(String password) {
        String account = "u" + System.nanoTime();
        // Phone and email are derived from the account, so the tests can predict what the screens
        // show.
        call("memberRegister", "memberAccount", account, "password", password,
                "phone", phone(account), "email", email(account), "name", account);
        return account;
    }

    private static String phone(String account) {
        // Prefixes "1" to the last 10 characters. For example, "u123456789012345" gives
        // "16789012345", 11 digits. The account must be at least 10 characters long.
        return "1" + account.substring(account.length() - 10);
    }

    private static String email(String account) {
        return account + "@example.com";
    }

    private static JsonObject checkLogin(String account, String password) {
        return call("checkLogin", "memberAccount", account, "password", password);
    }

    private static boolean isOk(JsonObject reply) {
        // A retCode of "0" means success; any other code counts as failure.
        return "0".equals(reply.get("retCode").getAsString());
    }

    /** Logs in on the launcher's screen as a user does and returns the Home screen it opens. */
    private static Activity logIn(String account, String password) {
        Activity login = launch();
        type(login, R.id.user_name_et, account);
        type(login, R.id.user_pwd_et, password);
        // The agreement box starts unticked, so one click ticks it.
        click(login, R.id.cbx_agreement);
        click(login, R.id.login_btn);
        return home(login);
    }

    private static Activity home(Activity from) {
        // Waits for the source screen to finish, then takes the activity it started and requires
        // it to be Home.
        waitFor(from::isFinishing);
        Activity home = next(from);
        assertTrue(home instanceof HomeActivity);
        return home;
    }

    /** Waits a little while the looper runs, then checks the screen shows the toast and went nowhere. */
    private static void assertNothingSent(Activity activity, String toast) {
        // The deadline is fixed before the lambda, so waitFor keeps the looper running for about
        // 500 ms. A request sent by mistake has that long to answer and change the toast or open a
        // screen.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() >= end);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void fillRegister(Activity register, String account, String password, String confirm) {
        type(register, R.id.user_name_et, account);
        type(register, R.id.user_pwd_et, password);
        type(register, R.id.user_pwd_confirm_et, confirm);
        type(register, R.id.user_email_et, email(account));
        type(register, R.id.user_phone_et, phone(account));
    }

    /** Taps the 我的 tab of Home's tab bar. */
    private static void openMeTab(Activity home) {
        View view = findText(home.findViewById(R.id.magic_indicator), "我的");
        // Climbs from the title text up to its CommonPagerTitleView, so the click goes to the tab
        // view itself rather than its inner text.
        while (!(view instanceof CommonPagerTitleView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static Activity openChangePwd(Activity home) {
        openMeTab(home);
        // change_pwd_ll on the Me tab is the entry to the change-password screen.
        click(home, R.id.change_pwd_ll);
        Activity change = next(home);
        assertTrue(change instanceof ChangePwdActivity);
        return change;
    }

    private static void changePwd(Activity change, String old, String newPwd) {
        type(change, R.id.old_pwd_et, old);
        type(change, R.id.new_pwd_et, newPwd);
        type(change, R.id.confirm_new_pwd_et, newPwd);
        click(change, R.id.confirm_btn);
    }

    private static void assertAgreement(Activity web, String url) {
        assertEquals("用户隐私协议", text(web, R.id.title_tv));
        // The agreement screen's WebView must have loaded exactly the given address.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
