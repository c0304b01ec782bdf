package com.drabenia.greenwall.bean;

/**
 * Reply of the login call. Here retCode is a String ("0" on success), unlike most replies.
 */
public class LoginBean {

    private String retCode;
    private String retDesc;
    private String token;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetDesc() {
        return retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
