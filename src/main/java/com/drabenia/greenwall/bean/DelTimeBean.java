package com.drabenia.greenwall.bean;

/**
 * Reply of adding or updating a watering time group. groupId is the id the server gave the
 * group and is 0 when the key is missing.
 */
public class DelTimeBean extends ActiveBean {

    private int groupId;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
