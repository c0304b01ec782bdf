package com.drabenia.greenwall.bean;

import java.util.List;

/**
 * Alarm types ("1" to "11") the device is set to show.
 */
public class WarnListBean {

    private List<String> showTypeList;

    public List<String> getShowTypeList() {
        return showTypeList;
    }

    public void setShowTypeList(List<String> showTypeList) {
        this.showTypeList = showTypeList;
    }
}
