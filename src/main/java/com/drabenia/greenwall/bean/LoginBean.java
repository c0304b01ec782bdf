package com.drabenia.greenwall.bean;

/**
 * Reply of the login call. Here retCode is a String ("0" on success), unlike most replies.
 */
public class LoginBean extends RegisterBean {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
