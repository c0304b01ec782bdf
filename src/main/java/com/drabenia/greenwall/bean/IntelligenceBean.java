package com.drabenia.greenwall.bean;

import java.util.List;

/**
 * Intelligent-mode settings of a device, also returned by the calls that change them.
 * humidityGuard and humidity are shown as text; relayTime is "HH:mm".
 */
public class IntelligenceBean extends ActiveBean {

    private String humidityGuard;
    private String humidity;
    private String relayTime;
    private List<RelayBean> relays;

    public String getHumidityGuard() {
        return humidityGuard;
    }

    public void setHumidityGuard(String humidityGuard) {
        this.humidityGuard = humidityGuard;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getRelayTime() {
        return relayTime;
    }

    public void setRelayTime(String relayTime) {
        this.relayTime = relayTime;
    }

    public List<RelayBean> getRelays() {
        return relays;
    }

    public void setRelays(List<RelayBean> relays) {
        this.relays = relays;
    }

    /**
     * One relay group. durationTime is "HH:mm". enable and isEnable are separate keys, both
     * "0" or "1": enable is the switch changed through setRelaysInfo, isEnable whether the
     * relay is turned on in the valve settings.
     */
    public static class RelayBean {

        private String groupId;
        private String groupName;
        private String durationTime;
        private String enable;
        private String isEnable;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getDurationTime() {
            return durationTime;
        }

        public void setDurationTime(String durationTime) {
            this.durationTime = durationTime;
        }

        public String getEnable() {
            return enable;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }

        public String getIsEnable() {
            return isEnable;
        }

        public void setIsEnable(String isEnable) {
            this.isEnable = isEnable;
        }
    }
}
