package com.drabenia.greenwall.bean;

/**
 * Extra JSON of a push notification. alarmId is set only for alarm notifications.
 */
public class JPushBean {

    private String alarmId;

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }
}
