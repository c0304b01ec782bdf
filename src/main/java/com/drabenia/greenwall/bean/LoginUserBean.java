/*
 * Process-wide session object, loaded lazily from a JSON string in private preferences on the
 * first getInstance call. Changes made through the setters stay in memory until save writes the
 * whole object back; reset clears the fields in memory only, so a save must follow to persist a
 * logout. Every read and write goes through BaseApplication.getInstance, so it needs that
 * application to have run onCreate first.
 */
package com.drabenia.greenwall.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.drabenia.customlibrary.baseui.BaseApplication;

/**
 * The signed-in user's session, kept in the app's preferences so that the next start finds it.
 */
public class LoginUserBean {

    private static final String PREFS = "login_user";
    private static final String KEY = "user";

    /**
     * Shared by all callers; getInstance is synchronized so two threads cannot both create it.
     */
    private static LoginUserBean instance;

    private String token;
    private boolean login;
    private String pwd;
    private String memberAccount;
    private String phone;
    private String name;
    private String email;
    private String pictureNumber;

    public static synchronized LoginUserBean getInstance() {
        if (instance == null) {
            // With no stored string, Gson returns null for null input, which the next check turns
            // into an empty session.
            instance = new Gson().fromJson(prefs().getString(KEY, null), LoginUserBean.class);
            if (instance == null) {
                instance = new LoginUserBean();
            }
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        // Depends on BaseApplication's static instance, which is set only in its onCreate.
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save() {
        // commit writes synchronously on the calling thread; the static fields are not part of the
        // JSON, since Gson skips static fields by default.
        prefs().edit().putString(KEY, new Gson().toJson(this)).commit();
    }

    /**
     * Leaves the stored copy untouched until save is called.
     */
    public void reset() {
        token = null;
        login = false;
        pwd = null;
        memberAccount = null;
        phone = null;
        name = null;
        email = null;
        pictureNumber = null;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getMemberAccount() {
        return memberAccount;
    }

    public void setMemberAccount(String memberAccount) {
        this.memberAccount = memberAccount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPictureNumber() {
        return pictureNumber;
    }

    public void setPictureNumber(String pictureNumber) {
        this.pictureNumber = pictureNumber;
    }
}
