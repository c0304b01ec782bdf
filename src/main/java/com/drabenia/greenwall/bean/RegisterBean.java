package com.drabenia.greenwall.bean;

/**
 * Reply of the registration call. retCode is a String ("0" on success), as in LoginBean.
 */
public class RegisterBean {

    private String retCode;
    private String retDesc;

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
}
