package com.drabenia.greenwall.bean;

/**
 * Reply of changing one device setting. itemType names the setting (mainRelay, rainSensor,
 * tempGuard, waterMeterType, tempHumType) and itemStatus is its new value as text.
 */
public class ItemBean {

    private String retDesc;
    private String itemType;
    private String itemStatus;

    public String getRetDesc() {
        return retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }
}
