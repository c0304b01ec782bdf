/*
 * Wraps one WarnInfoBean.EquipmentsBean as alarmInfo; the setter stores it and the getter returns
 * that same reference, with no copy.
 */
package com.drabenia.greenwall.bean;

public class AlarmDetailBean {

    private WarnInfoBean.EquipmentsBean alarmInfo;

    public WarnInfoBean.EquipmentsBean getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(WarnInfoBean.EquipmentsBean alarmInfo) {
        this.alarmInfo = alarmInfo;
    }
}
