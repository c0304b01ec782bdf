package com.drabenia.greenwall.bean;

/**
 * Reply of adding or updating a watering time group. groupId is the id the server gave the
 * group and is 0 when the key is missing.
 */
public class DelTimeBean {

    private int retCode;
    private String retDesc;
    private int groupId;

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

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
