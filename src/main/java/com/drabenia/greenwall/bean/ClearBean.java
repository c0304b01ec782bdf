package com.drabenia.greenwall.bean;

/**
 * Reply of the alarm clearing calls. Only retCode is read; 0 means the alarms were cleared.
 */
public class ClearBean extends ActiveBean {
}
