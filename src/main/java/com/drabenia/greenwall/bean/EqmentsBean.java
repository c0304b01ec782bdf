/*
 * Parsed equipment-list reply: an alarm count plus a list of devices. Each device keeps its values
 * as raw strings, so callers compare codes such as "1" as text and must parse any number before
 * doing arithmetic or ordering.
 */
package com.drabenia.greenwall.bean;

import java.util.List;

/**
 * The member's equipment list together with the count of open alarms.
 */
public class EqmentsBean {

    /**
     * Stays 0 when never set, which cannot be told apart from a real count of zero.
     */
    private int alarmCounts;
    /**
     * Null until set; callers should check before iterating or taking its size.
     */
    private List<EquipmentsBean> equipments;

    public int getAlarmCounts() {
        return alarmCounts;
    }

    public void setAlarmCounts(int alarmCounts) {
        this.alarmCounts = alarmCounts;
    }

    public List<EquipmentsBean> getEquipments() {
        return equipments;
    }

    public void setEquipments(List<EquipmentsBean> equipments) {
        this.equipments = equipments;
    }

    /**
     * One device in the list. Every value is a String, including state ("1" offline, "2"/"3"
     * online), model ("0" manual, "1" auto, "2" intelligent), the average flow and the leak
     * flag ("1" leaking).
     */
    public static class EquipmentsBean {

        private String equipmentNumber;
        private String equipmentName;
        /**
         * Compared as text; a value outside the listed codes matches none of them.
         */
        private String equipmentState;
        private String equipmentAddress;
        /**
         * Same codes as ModelChangeBean's equipmentModel, so the two can be compared directly as
         * strings.
         */
        private String equipmentModel;
        /**
         * Text rather than a number; it may be null or non-numeric, so parsing needs a guard.
         */
        private String averageWaterMeter;
        /**
         * Only "1" means leaking; null or any other value is not a leak.
         */
        private String isLeak;
        /**
         * Kept as display text; sorting by it compares characters, not times.
         */
        private String lastRunTime;

        public String getEquipmentNumber() {
            return equipmentNumber;
        }

        public void setEquipmentNumber(String equipmentNumber) {
            this.equipmentNumber = equipmentNumber;
        }

        public String getEquipmentName() {
            return equipmentName;
        }

        public void setEquipmentName(String equipmentName) {
            this.equipmentName = equipmentName;
        }

        public String getEquipmentState() {
            return equipmentState;
        }

        public void setEquipmentState(String equipmentState) {
            this.equipmentState = equipmentState;
        }

        public String getEquipmentAddress() {
            return equipmentAddress;
        }

        public void setEquipmentAddress(String equipmentAddress) {
            this.equipmentAddress = equipmentAddress;
        }

        public String getEquipmentModel() {
            return equipmentModel;
        }

        public void setEquipmentModel(String equipmentModel) {
            this.equipmentModel = equipmentModel;
        }

        public String getAverageWaterMeter() {
            return averageWaterMeter;
        }

        public void setAverageWaterMeter(String averageWaterMeter) {
            this.averageWaterMeter = averageWaterMeter;
        }

        public String getIsLeak() {
            return isLeak;
        }

        public void setIsLeak(String isLeak) {
            this.isLeak = isLeak;
        }

        public String getLastRunTime() {
            return lastRunTime;
        }

        public void setLastRunTime(String lastRunTime) {
            this.lastRunTime = lastRunTime;
        }
    }
}
