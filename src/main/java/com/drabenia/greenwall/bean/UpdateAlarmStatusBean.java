package com.drabenia.greenwall.bean;

/**
 * Plain {retCode, retDesc} reply shared by several alarm and time-group calls.
 */
public class UpdateAlarmStatusBean extends ActiveBean {
}
