package com.drabenia.greenwall.bean;

/**
 * Reply of a mode change or query. equipmentModel is "0" manual, "1" auto, "2" intelligent.
 */
public class ModelChangeBean extends ActiveBean {

    private String equipmentModel;

    public String getEquipmentModel() {
        return equipmentModel;
    }

    public void setEquipmentModel(String equipmentModel) {
        this.equipmentModel = equipmentModel;
    }
}
