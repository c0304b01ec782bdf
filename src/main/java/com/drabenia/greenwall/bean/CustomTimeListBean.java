/*
 * Holds three mutable values for one list item: a text to show, a second text kept alongside it,
 * and a checked flag.
 */
package com.drabenia.greenwall.bean;

public class CustomTimeListBean {

    private String showStr;
    private String serverStr;
    private boolean ischecked;

    /**
     * Sets all three values at once and checks none of them, so null strings are stored as given.
     */
    public CustomTimeListBean(String showStr, String serverStr, boolean ischecked) {
        this.showStr = showStr;
        this.serverStr = serverStr;
        this.ischecked = ischecked;
    }

    public String getShowStr() {
        return showStr;
    }

    public void setShowStr(String showStr) {
        this.showStr = showStr;
    }

    public String getServerStr() {
        return serverStr;
    }

    public void setServerStr(String serverStr) {
        this.serverStr = serverStr;
    }

    /**
     * The getter name puts an is prefix on the field name, which gives isIschecked.
     */
    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
