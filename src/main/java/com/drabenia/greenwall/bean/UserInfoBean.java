/*
 * Parsed account-details reply: an int return code and a nested member holding contact fields,
 * each null until set.
 */
package com.drabenia.greenwall.bean;

/**
 * Account details of the logged-in member. member stays null when the key is missing.
 */
public class UserInfoBean {

    /**
     * An int here, unlike the String retCode of RegisterBean, so success is compared against 0
     * rather than "0"; it stays 0 when never set.
     */
    private int retCode;
    /**
     * Null until set; callers must check it before reading email, phone or name.
     */
    private MemberBean member;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    /**
     * Contact data of the member.
     */
    public static class MemberBean {

        private String email;
        private String phone;
        private String name;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
