/*
 * Holds an account-existence answer: a boolean isExist and an int retCode, which stay false and 0
 * until set.
 */
package com.drabenia.greenwall.bean;

public class IsExistAccountBean {

    /**
     * retCode : 0
     * isExist : false
     */

    private boolean isExist;
    private int retCode;

    /**
     * Named isIsExist because the is prefix is put on the field name.
     */
    public boolean isIsExist() {
        return isExist;
    }

    public void setIsExist(boolean isExist) {
        this.isExist = isExist;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
}
