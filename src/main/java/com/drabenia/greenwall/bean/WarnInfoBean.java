package com.drabenia.greenwall.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of alarms. equipments stays null when the key is missing; totalPgae (spelt like the
 * JSON key) is the number of pages and 0 when absent.
 */
public class WarnInfoBean {

    private int totalPgae;
    private List<EquipmentsBean> equipments;

    public int getTotalPgae() {
        return totalPgae;
    }

    public void setTotalPgae(int totalPgae) {
        this.totalPgae = totalPgae;
    }

    public List<EquipmentsBean> getEquipments() {
        return equipments;
    }

    public void setEquipments(List<EquipmentsBean> equipments) {
        this.equipments = equipments;
    }

    /**
     * One alarm. Parcelable so it can be handed to the detail screen in a Bundle. id is the alarm
     * id; type is the alarm kind "1" to "11"; isDeal is "2" once the alarm has been read.
     */
    public static class EquipmentsBean implements Parcelable {

        private int id;
        private String equipmentName;
        private String alarmTime;
        private String type;
        private String isDeal;
        private String alarmMsg;
        private String endTime;
        private String groupName;

        public EquipmentsBean() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them: the int id, then the strings.
         */
        protected EquipmentsBean(Parcel in) {
            id = in.readInt();
            equipmentName = in.readString();
            alarmTime = in.readString();
            type = in.readString();
            isDeal = in.readString();
            alarmMsg = in.readString();
            endTime = in.readString();
            groupName = in.readString();
        }

        public static final Creator<EquipmentsBean> CREATOR = new Creator<EquipmentsBean>() {
            @Override
            public EquipmentsBean createFromParcel(Parcel in) {
                return new EquipmentsBean(in);
            }

            @Override
            public EquipmentsBean[] newArray(int size) {
                return new EquipmentsBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEquipmentName() {
            return equipmentName;
        }

        public void setEquipmentName(String equipmentName) {
            this.equipmentName = equipmentName;
        }

        public String getAlarmTime() {
            return alarmTime;
        }

        public void setAlarmTime(String alarmTime) {
            this.alarmTime = alarmTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIsDeal() {
            return isDeal;
        }

        public void setIsDeal(String isDeal) {
            this.isDeal = isDeal;
        }

        public String getAlarmMsg() {
            return alarmMsg;
        }

        public void setAlarmMsg(String alarmMsg) {
            this.alarmMsg = alarmMsg;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same order as the Parcel constructor; a new field needs a write here and a read there.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.equipmentName);
            dest.writeString(this.alarmTime);
            dest.writeString(this.type);
            dest.writeString(this.isDeal);
            dest.writeString(this.alarmMsg);
            dest.writeString(this.endTime);
            dest.writeString(this.groupName);
        }
    }
}
