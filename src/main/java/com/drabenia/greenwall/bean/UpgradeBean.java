/*
 * Holds a versionNumber and an upgradeProcess, both as plain strings.
 */
package com.drabenia.greenwall.bean;

public class UpgradeBean {


    /**
     * versionNumber : ZHJ6.3
     * upgradeProcess : 20% => 升级中
     */

    private String versionNumber;
    /**
     * Kept as text even when it carries a percentage, so a caller must parse it before comparing
     * progress.
     */
    private String upgradeProcess;

    public String getUpgradeProcess() {
        return upgradeProcess;
    }

    public void setUpgradeProcess(String upgradeProcess) {
        this.upgradeProcess = upgradeProcess;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }


}
