/*
 * Holds an equipmentModel text, a list of RelayBean items, and a retCode with retDesc. Each
 * RelayBean describes one group with its id, name, relay state, auto-off time and enable flag, all
 * as strings.
 */
package com.drabenia.greenwall.bean;

import java.util.List;

public class RelayInfoBean {

    private String equipmentModel;
    /**
     * Null until set; getRelayBean hands out this same list, so edits made through it change this
     * object.
     */
    private List<RelayBean> relayBean;

    private int retCode;
    private String retDesc;

    public  String getEquipmentModel(){
        return equipmentModel;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setEquipmentModel(String equipmentModel ){
        this.equipmentModel = equipmentModel;
    }
    public  List<RelayBean> getRelayBean(){
        return relayBean;
    }

    public void setRelayBean( List<RelayBean>relayBean ){
        this.relayBean = relayBean;
    }

    public String getRetDesc() {
        return retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
    }


    /**
     * All five fields are strings, including relayState and isEnable, so callers compare text
     * values rather than booleans or numbers.
     */
    public static class RelayBean{
         private String groupId ;
         private String groupName ;
         private String relayState ;
         /**
          * autoOffTime is text too and must be parsed before any time arithmetic.
          */
         private String autoOffTime ;
         private String isEnable;

         public String getGroupId(){
             return groupId;
         }
        public void setGroupId(String groupId){
             this.groupId = groupId;
        }

        public String getGroupName(){
             return groupName;
        }
        public void setGroupName(String groupName){
             this.groupName = groupName;
        }
        public String getRelayState(){
             return relayState;
        }
        public void setRelayState(String relayState){
            this.relayState = relayState;
        }
        public String getAutoOffTime(){
            return autoOffTime;
        }
        public void setAutoOffTime(String autoOffTime){

            this.autoOffTime = autoOffTime;
        }

        public String getIsEnable() {
            return isEnable;
        }

        public void setIsEnable(String isEnable) {
            this.isEnable = isEnable;
        }
    }

}
