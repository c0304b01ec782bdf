/*
 * Holds a response made of an int return code and a list of watering groups, where each group
 * carries its settings as ints and strings plus a list of time entries. The two nested classes
 * implement Parcelable so a group, with its time entries, can be written to and rebuilt from an
 * Android Parcel. A group writes its time list with writeTypedList and reads it back through
 * WaterListBean.CREATOR, so the entry format is nested inside the group format. The outer class is
 * not Parcelable, so only the nested groups can go into a Parcel.
 */
package com.drabenia.greenwall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Plain holder with getters and setters only; nothing here checks retCode or fills in the group
 * list.
 */
public class WaterTimeBean {

    private int retCode;
    /**
     * Stays null until setWaterGroups is called, and the getter hands back this same list object,
     * so changes made by a caller show up here too.
     */
    private List<WaterGroupsBean> waterGroups;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public List<WaterGroupsBean> getWaterGroups() {
        return waterGroups;
    }

    public void setWaterGroups(List<WaterGroupsBean> waterGroups) {
        this.waterGroups = waterGroups;
    }

    /**
     * One watering group. Its Parcel format is the fixed sequence of fields in writeToParcel, and
     * the Parcel constructor must read that sequence back in the same order.
     */
    public static class WaterGroupsBean implements Parcelable {

        private int delayTime;
        private int minWaterMeter;
        private int maxWaterMeter;
        private int maxWaterMeterPercent;
        private int markWaterMeter;
        private int group_id;
        private String equipment_number;
        private int minWaterMeterPercent;
        /**
         * Parcelled as a typed list; a null list is written as a marker and read back as null
         * rather than as an empty list.
         */
        private List<WaterListBean> waterList;
        private String lastAverageWaterMeter;
        private String groupName;
        private int endDelayTime;
        private String relayType;
        private String cycleType;
        private String cycleDay;
        private String startWaterDate;
        /**
         * Kept as a String rather than a boolean, so any value set here passes through a Parcel
         * round trip unchanged and is never interpreted.
         */
        private String isEnable;

        public String getRelayType() {
            return relayType;
        }

        public void setRelayType(String relayType) {
            this.relayType = relayType;
        }

        public int getDelayTime() {
            return delayTime;
        }

        public void setDelayTime(int delayTime) {
            this.delayTime = delayTime;
        }

        public int getMinWaterMeter() {
            return minWaterMeter;
        }

        public void setMinWaterMeter(int minWaterMeter) {
            this.minWaterMeter = minWaterMeter;
        }

        public int getMaxWaterMeter() {
            return maxWaterMeter;
        }

        public void setMaxWaterMeter(int maxWaterMeter) {
            this.maxWaterMeter = maxWaterMeter;
        }

        public int getMaxWaterMeterPercent() {
            return maxWaterMeterPercent;
        }

        public void setMaxWaterMeterPercent(int maxWaterMeterPercent) {
            this.maxWaterMeterPercent = maxWaterMeterPercent;
        }

        public int getMarkWaterMeter() {
            return markWaterMeter;
        }

        public void setMarkWaterMeter(int markWaterMeter) {
            this.markWaterMeter = markWaterMeter;
        }

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public String getEquipment_number() {
            return equipment_number;
        }

        public void setEquipment_number(String equipment_number) {
            this.equipment_number = equipment_number;
        }

        public int getMinWaterMeterPercent() {
            return minWaterMeterPercent;
        }

        public void setMinWaterMeterPercent(int minWaterMeterPercent) {
            this.minWaterMeterPercent = minWaterMeterPercent;
        }

        public List<WaterListBean> getWaterList() {
            return waterList;
        }

        public void setWaterList(List<WaterListBean> waterList) {
            this.waterList = waterList;
        }

        public String getLastAverageWaterMeter() {
            return lastAverageWaterMeter;
        }

        public void setLastAverageWaterMeter(String lastAverageWaterMeter) {
            this.lastAverageWaterMeter = lastAverageWaterMeter;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }


        public int getEndDelayTime() {
            return endDelayTime;
        }

        public void setEndDelayTime(int endDelayTime) {
            this.endDelayTime = endDelayTime;
        }

        public String getCycleType() {
            return cycleType;
        }

        public void setCycleType(String cycleType) {
            this.cycleType = cycleType;
        }

        public String getCycleDay() {
            return cycleDay;
        }

        public void setCycleDay(String cycleDay) {
            this.cycleDay = cycleDay;
        }

        public String getStartWaterDate() {
            return startWaterDate;
        }

        public void setStartWaterDate(String startWaterDate) {
            this.startWaterDate = startWaterDate;
        }

        public String getIsEnable() {
            return isEnable;
        }

        public void setIsEnable(String isEnable) {
            this.isEnable = isEnable;
        }

        @Override
        public int describeContents() {
            // Returns 0 because none of the fields holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel stores values without names, so this order must match the constructor below
            // exactly. If two int fields were swapped on one side only, say group_id and
            // markWaterMeter, the values would swap silently. An int read where a string was
            // written would throw off every read after it.
            dest.writeInt(this.delayTime);
            dest.writeInt(this.minWaterMeter);
            dest.writeInt(this.maxWaterMeter);
            dest.writeInt(this.maxWaterMeterPercent);
            dest.writeInt(this.markWaterMeter);
            dest.writeInt(this.group_id);
            dest.writeString(this.equipment_number);
            dest.writeInt(this.minWaterMeterPercent);
            // Each entry is written by WaterListBean.writeToParcel, after the list length.
            dest.writeTypedList(this.waterList);
            dest.writeString(this.lastAverageWaterMeter);
            dest.writeString(this.groupName);
            dest.writeInt(this.endDelayTime);
            dest.writeString(this.relayType);
            dest.writeString(this.cycleType);
            dest.writeString(this.cycleDay);
            dest.writeString(this.startWaterDate);
            dest.writeString(this.isEnable);
        }

        /**
         * Used by code that builds a group through the setters; every int starts at 0 and every
         * reference starts as null.
         */
        public WaterGroupsBean() {
        }

        /**
         * Called only through CREATOR; it reads the fields back in the same order writeToParcel
         * wrote them.
         */
        protected WaterGroupsBean(Parcel in) {
            this.delayTime = in.readInt();
            this.minWaterMeter = in.readInt();
            this.maxWaterMeter = in.readInt();
            this.maxWaterMeterPercent = in.readInt();
            this.markWaterMeter = in.readInt();
            this.group_id = in.readInt();
            this.equipment_number = in.readString();
            this.minWaterMeterPercent = in.readInt();
            // Must use WaterListBean.CREATOR to match the writeTypedList call above; the result is
            // a fresh ArrayList, not the list that was written.
            this.waterList = in.createTypedArrayList(WaterListBean.CREATOR);
            this.lastAverageWaterMeter = in.readString();
            this.groupName = in.readString();
            this.endDelayTime = in.readInt();
            this.relayType = in.readString();
            this.cycleType = in.readString();
            this.cycleDay = in.readString();
            this.startWaterDate = in.readString();
            this.isEnable = in.readString();
        }

        /**
         * The public static CREATOR field is what Android's Parcelable mechanism looks up to
         * rebuild a group; newArray returns an array whose slots are all null.
         */
        public static final Creator<WaterGroupsBean> CREATOR = new Creator<WaterGroupsBean>() {
            @Override
            public WaterGroupsBean createFromParcel(Parcel source) {
                return new WaterGroupsBean(source);
            }

            @Override
            public WaterGroupsBean[] newArray(int size) {
                return new WaterGroupsBean[size];
            }
        };

        /**
         * One time entry inside a group: start and end times and a name, all kept as unparsed
         * strings, plus two int ids.
         */
        public static class WaterListBean implements Parcelable {

            private String startTime;
            private int id;
            /**
             * Carries its own group id alongside the owning group's group_id; nothing in this code
             * keeps the two equal.
             */
            private int group_id;
            private String endTime;
            private String timeName;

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

            public int getGroup_id() {
                return group_id;
            }

            public void setGroup_id(int group_id) {
                this.group_id = group_id;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getTimeName() {
                return timeName;
            }

            public void setTimeName(String timeName) {
                this.timeName = timeName;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order here is startTime, id, group_id, endTime, timeName, and it must match
                // the Parcel constructor below, or string and int reads fall out of step.
                dest.writeString(this.startTime);
                dest.writeInt(this.id);
                dest.writeInt(this.group_id);
                dest.writeString(this.endTime);
                dest.writeString(this.timeName);
            }

            /**
             * Used by code that builds an entry through the setters; the ids start at 0 and the
             * strings start as null.
             */
            public WaterListBean() {
            }

            /**
             * Reached through CREATOR, including when a group's createTypedArrayList rebuilds its
             * time list one entry at a time.
             */
            protected WaterListBean(Parcel in) {
                this.startTime = in.readString();
                this.id = in.readInt();
                this.group_id = in.readInt();
                this.endTime = in.readString();
                this.timeName = in.readString();
            }

            /**
             * Shared with WaterGroupsBean, whose Parcel constructor passes it to
             * createTypedArrayList; newArray returns an array of null slots.
             */
            public static final Creator<WaterListBean> CREATOR = new Creator<WaterListBean>() {
                @Override
                public WaterListBean createFromParcel(Parcel source) {
                    return new WaterListBean(source);
                }

                @Override
                public WaterListBean[] newArray(int size) {
                    return new WaterListBean[size];
                }
            };
        }
    }
}
