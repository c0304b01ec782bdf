package com.drabenia.greenwall.bean;

/**
 * Generic reply carrying only a return code and a message. 0 means success, 1 failure;
 * retDesc is the server's text, shown to the user as is.
 */
public class ActiveBean {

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
