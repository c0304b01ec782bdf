/*
 * Holds a list of WaterRecordsBean items together with an int retCode, a retDesc text and two int
 * totals, totalCount and totalPgae. Nothing here checks that the list size agrees with the totals,
 * so callers must read each value on its own.
 */
package com.drabenia.greenwall.bean;

import java.util.List;

public class NewWaterTimeBean {

    private int retCode;
    private String retDesc;
    private int totalCount;
    private int totalPgae;
    /**
     * Null until set; the getter returns this same list, so changes made through it affect this
     * object.
     */
    private List<WaterRecordsBean> waterRecords;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPgae() {
        return totalPgae;
    }

    public void setTotalPgae(int totalPgae) {
        this.totalPgae = totalPgae;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetDesc() {
        return retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
    }

    public List<WaterRecordsBean> getWaterRecords() {
        return waterRecords;
    }

    public void setWaterRecords(List<WaterRecordsBean> waterRecords) {
        this.waterRecords = waterRecords;
    }

    /**
     * Each record mixes types: totalWater is a double, id and state are ints, and the other six
     * fields, including the dates and times, are plain strings.
     */
    public static class WaterRecordsBean {

        /**
         * A double, so amounts keep their fractions; it defaults to 0.0.
         */
        private double totalWater;
        private int id;
        private String groupName;
        private String equipmentNumber;
        private String timeName;
        private String waterDate;
        /**
         * startTime and endTime are kept as text, so any duration must be worked out by a caller
         * after parsing them.
         */
        private String startTime;
        private String endTime;
        /**
         * state is an int whose values this class does not interpret.
         */
        private int state;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getTotalWater() {
            return totalWater;
        }

        public void setTotalWater(double totalWater) {
            this.totalWater = totalWater;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getEquipmentNumber() {
            return equipmentNumber;
        }

        public void setEquipmentNumber(String equipmentNumber) {
            this.equipmentNumber = equipmentNumber;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getWaterDate() {
            return waterDate;
        }

        public void setWaterDate(String waterDate) {
            this.waterDate = waterDate;
        }

        public String getTimeName() {
            return timeName;
        }

        public void setTimeName(String timeName) {
            this.timeName = timeName;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
