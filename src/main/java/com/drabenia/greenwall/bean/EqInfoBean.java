/*
 * Holds a device-information result: an int retCode and alarm count, server time and upgrade text,
 * and one nested EquipmentBean with the device's details. Only EquipmentBean implements
 * Parcelable, so it can be packed into a Parcel and rebuilt, while the outer holder cannot. Its
 * Parcel constructor and writeToParcel form a pair that must visit the same 34 fields in the same
 * order: one int followed by 33 strings. Nearly every reading is kept as a String, so callers
 * parse values themselves.
 */
package com.drabenia.greenwall.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EqInfoBean {

    /**
     * Plain int, so it reads 0 when the value was never set.
     */
    private int retCode;
    /**
     * Int count that defaults to 0; nothing here ties it to the equipment data.
     */
    private int alarmCounts;
    /**
     * Server time is held as text and never parsed in this class.
     */
    private String currentServerTime;
    private String upgrade;
    /**
     * Null until setEquipment is called; getEquipment returns this same instance, so changes made
     * through it show up here.
     */
    private EquipmentBean equipment;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getAlarmCounts() {
        return alarmCounts;
    }

    public void setAlarmCounts(int alarmCounts) {
        this.alarmCounts = alarmCounts;
    }

    public EquipmentBean getEquipment() {
        return equipment;
    }

    public void setEquipment(EquipmentBean equipment) {
        this.equipment = equipment;
    }

    public String getCurrentServerTime() {
        return currentServerTime;
    }

    public void setCurrentServerTime(String currentServerTime) {
        this.currentServerTime = currentServerTime;
    }

    /**
     * upgrade is an outer-level string, separate from EquipmentBean's upgradeFlag and
     * versionNumber; each is set on its own.
     */
    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    /**
     * Carries one device's details; it implements Parcelable so a whole EquipmentBean can be
     * written into an Android Parcel and rebuilt from it through CREATOR.
     */
    public static class EquipmentBean implements Parcelable {

        /**
         * The only int field; it is written first with writeInt and must be read first with
         * readInt.
         */
        private int id;
        private String equipmentName;
        private String equipmentNumber;
        private String equipmentType;
        private String enterprises;
        /**
         * State and last run time are text; the class attaches no meaning to any particular value.
         */
        private String equipmentState;
        private String lastRunTime;
        private String equipmentAddress;
        /**
         * Sensor readings such as humidity and temperature are strings, so a display or chart must
         * parse them before any arithmetic.
         */
        private String humidity;
        private String temperature;
        /**
         * All water meter values, including the max and min percent pair, are strings with no
         * range check, so nothing here makes the minimum stay below the maximum.
         */
        private String waterMeter;
        private String maxWaterMeter;
        private String minWaterMeter;
        private String markingWaterMeter;
        private String maxWaterMeterPercent;
        private String minWaterMeterPercent;
        private String city;
        private String averageWaterMeter;
        /**
         * Cycle type, cycle day and start date are stored as given, with no date or number
         * parsing.
         */
        private String cycleType;
        private String cycleDay;
        private String startWaterDate;
        private String equipmentDesc;
        private String equipmentId;
        private String companyName;
        /**
         * equipmentModel is the 24th string in the Parcel order, right after companyName.
         */
        private String equipmentModel;
        /**
         * These six fields, then relayTime, versionNumber and upgradeFlag, follow equipmentModel
         * in the Parcel order; that order follows the field declarations, not the order of the
         * getters below.
         */
        private String mainRelay;
        private String rainSensor;
        private String tempGuard;
        private String waterMeterType;
        private String tempHumType;
        private String humidityGuard;
        private String relayTime;
        private String versionNumber;
        private String upgradeFlag;

        /**
         * Accessors for the later fields come first in the class; where they sit in the file has
         * no effect on what is written to a Parcel.
         */
        public String getMainRelay() {
            return mainRelay;
        }

        public void setMainRelay(String mainRelay) {
            this.mainRelay = mainRelay;
        }

        public String getRainSensor() {
            return rainSensor;
        }

        public void setRainSensor(String rainSensor) {
            this.rainSensor = rainSensor;
        }

        public String getTempGuard() {
            return tempGuard;
        }

        public void setTempGuard(String tempGuard) {
            this.tempGuard = tempGuard;
        }

        public String getWaterMeterType() {
            return waterMeterType;
        }

        public void setWaterMeterType(String waterMeterType) {
            this.waterMeterType = waterMeterType;
        }

        public String getTempHumType() {
            return tempHumType;
        }

        public void setTempHumType(String tempHumType) {
            this.tempHumType = tempHumType;
        }

        public String getHumidityGuard() {
            return humidityGuard;
        }

        public void setHumidityGuard(String humidityGuard) {
            this.humidityGuard = humidityGuard;
        }

        public String getEquipmentModel() {
            return equipmentModel;
        }

        public void setEquipmentModel(String equipmentModel) {
            this.equipmentModel = equipmentModel;
        }

        /**
         * Leaves id at 0 and every string null; it must be declared because adding the Parcel
         * constructor removes Java's implicit no-argument constructor.
         */
        public EquipmentBean() {

        }

        /**
         * Rebuilds an instance by reading the Parcel in exactly the order writeToParcel wrote it:
         * id, then the 33 strings. Because it is protected, code outside the package reaches it
         * only through subclasses or through CREATOR.
         */
        protected EquipmentBean(Parcel in) {
            // Reading a string first here, or swapping any two reads below, would misalign every
            // later field.
            id = in.readInt();
            equipmentName = in.readString();
            equipmentNumber = in.readString();
            equipmentType = in.readString();
            enterprises = in.readString();
            equipmentState = in.readString();
            lastRunTime = in.readString();
            equipmentAddress = in.readString();
            humidity = in.readString();
            temperature = in.readString();
            waterMeter = in.readString();
            maxWaterMeter = in.readString();
            minWaterMeter = in.readString();
            markingWaterMeter = in.readString();
            maxWaterMeterPercent = in.readString();
            minWaterMeterPercent = in.readString();
            city = in.readString();
            averageWaterMeter = in.readString();
            cycleType = in.readString();
            cycleDay = in.readString();
            startWaterDate = in.readString();
            equipmentDesc = in.readString();
            equipmentId = in.readString();
            companyName = in.readString();
            // Matches the write of equipmentModel in writeToParcel; both sit between companyName
            // and mainRelay.
            equipmentModel = in.readString();
            mainRelay = in.readString();
            rainSensor = in.readString();
            tempGuard = in.readString();
            waterMeterType = in.readString();
            tempHumType = in.readString();
            humidityGuard = in.readString();
            relayTime = in.readString();
            versionNumber = in.readString();
            // The last read; a field added to the class needs a read here and a write at the same
            // position in writeToParcel.
            upgradeFlag = in.readString();
        }

        /**
         * Android looks up a public static final field named CREATOR to unparcel this type, so the
         * name and modifiers must stay as they are.
         */
        public static final Creator<EquipmentBean> CREATOR = new Creator<EquipmentBean>() {
            @Override
            public EquipmentBean createFromParcel(Parcel in) {
                // Delegates to the protected Parcel constructor, which does all the reading.
                return new EquipmentBean(in);
            }

            @Override
            public EquipmentBean[] newArray(int size) {
                // Returns an array of the requested size whose slots all start as null, as Java
                // arrays do.
                return new EquipmentBean[size];
            }
        };

        /**
         * Returns 0 for a bean built with the no-argument constructor and never given an id.
         */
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

        public String getEquipmentNumber() {
            return equipmentNumber;
        }

        public void setEquipmentNumber(String equipmentNumber) {
            this.equipmentNumber = equipmentNumber;
        }

        public String getEquipmentType() {
            return equipmentType;
        }

        public void setEquipmentType(String equipmentType) {
            this.equipmentType = equipmentType;
        }

        public String getEnterprises() {
            return enterprises;
        }

        public void setEnterprises(String enterprises) {
            this.enterprises = enterprises;
        }

        public String getEquipmentState() {
            return equipmentState;
        }

        public void setEquipmentState(String equipmentState) {
            this.equipmentState = equipmentState;
        }

        public String getLastRunTime() {
            return lastRunTime;
        }

        public void setLastRunTime(String lastRunTime) {
            this.lastRunTime = lastRunTime;
        }

        public String getEquipmentAddress() {
            return equipmentAddress;
        }

        public void setEquipmentAddress(String equipmentAddress) {
            this.equipmentAddress = equipmentAddress;
        }

        /**
         * Returns the raw humidity text, or null if none was set or read.
         */
        public String getHumidity() {
            return humidity;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getWaterMeter() {
            return waterMeter;
        }

        public void setWaterMeter(String waterMeter) {
            this.waterMeter = waterMeter;
        }

        /**
         * The max and min accessors only store and return text; no comparison between them happens
         * here.
         */
        public String getMaxWaterMeter() {
            return maxWaterMeter;
        }

        public void setMaxWaterMeter(String maxWaterMeter) {
            this.maxWaterMeter = maxWaterMeter;
        }

        public String getMinWaterMeter() {
            return minWaterMeter;
        }

        public void setMinWaterMeter(String minWaterMeter) {
            this.minWaterMeter = minWaterMeter;
        }

        public String getMarkingWaterMeter() {
            return markingWaterMeter;
        }

        public void setMarkingWaterMeter(String markingWaterMeter) {
            this.markingWaterMeter = markingWaterMeter;
        }

        public String getMaxWaterMeterPercent() {
            return maxWaterMeterPercent;
        }

        public void setMaxWaterMeterPercent(String maxWaterMeterPercent) {
            this.maxWaterMeterPercent = maxWaterMeterPercent;
        }

        public String getMinWaterMeterPercent() {
            return minWaterMeterPercent;
        }

        public void setMinWaterMeterPercent(String minWaterMeterPercent) {
            this.minWaterMeterPercent = minWaterMeterPercent;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getAverageWaterMeter() {
            return averageWaterMeter;
        }

        public void setAverageWaterMeter(String averageWaterMeter) {
            this.averageWaterMeter = averageWaterMeter;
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

        public String getEquipmentDesc() {
            return equipmentDesc;
        }

        public void setEquipmentDesc(String equipmentDesc) {
            this.equipmentDesc = equipmentDesc;
        }

        /**
         * equipmentId is a string separate from the int id; the two are set independently and
         * nothing keeps them in step.
         */
        public String getEquipmentId() {
            return equipmentId;
        }

        public void setEquipmentId(String equipmentId) {
            this.equipmentId = equipmentId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getRelayTime() {
            return relayTime;
        }

        public void setRelayTime(String relayTime) {
            this.relayTime = relayTime;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }

        public String getUpgradeFlag() {
            return upgradeFlag;
        }

        public void setUpgradeFlag(String upgradeFlag) {
            this.upgradeFlag = upgradeFlag;
        }

        @Override
        public int describeContents() {
            // Zero means the Parcel holds no special objects such as file descriptors.
            return 0;
        }

        /**
         * Writes id with writeInt and the other 33 fields with writeString, in declaration order;
         * flags is not consulted.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay the first write so it lines up with the readInt that opens the Parcel
            // constructor.
            dest.writeInt(this.id);
            dest.writeString(this.equipmentName);
            dest.writeString(this.equipmentNumber);
            dest.writeString(this.equipmentType);
            dest.writeString(this.enterprises);
            dest.writeString(this.equipmentState);
            dest.writeString(this.lastRunTime);
            dest.writeString(this.equipmentAddress);
            dest.writeString(this.humidity);
            dest.writeString(this.temperature);
            dest.writeString(this.waterMeter);
            dest.writeString(this.maxWaterMeter);
            dest.writeString(this.minWaterMeter);
            dest.writeString(this.markingWaterMeter);
            dest.writeString(this.maxWaterMeterPercent);
            dest.writeString(this.minWaterMeterPercent);
            dest.writeString(this.city);
            dest.writeString(this.averageWaterMeter);
            dest.writeString(this.cycleType);
            dest.writeString(this.cycleDay);
            dest.writeString(this.startWaterDate);
            dest.writeString(this.equipmentDesc);
            dest.writeString(this.equipmentId);
            dest.writeString(this.companyName);
            // Written 24th among the strings, between companyName and mainRelay, matching the read
            // at the same spot.
            dest.writeString(this.equipmentModel);
            dest.writeString(this.mainRelay);
            dest.writeString(this.rainSensor);
            dest.writeString(this.tempGuard);
            dest.writeString(this.waterMeterType);
            dest.writeString(this.tempHumType);
            dest.writeString(this.humidityGuard);
            dest.writeString(this.relayTime);
            dest.writeString(this.versionNumber);
            // The final write; anything added after it needs a matching read after upgradeFlag in
            // the Parcel constructor.
            dest.writeString(this.upgradeFlag);
        }

    }
}
