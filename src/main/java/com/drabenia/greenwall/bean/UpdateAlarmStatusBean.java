package com.drabenia.greenwall.bean;

/**
 * Plain {retCode, retDesc} reply shared by several alarm and time-group calls.
 */
public class UpdateAlarmStatusBean {

    private int retCode;
    private String retDesc;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetDesc() {
        return retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
    }
}
