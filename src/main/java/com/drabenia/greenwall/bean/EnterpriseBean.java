package com.drabenia.greenwall.bean;

import java.util.List;

/**
 * List of companies a device can be assigned to. companys stays null when the key is missing.
 */
public class EnterpriseBean {

    private List<CompanysBean> companys;

    public List<CompanysBean> getCompanys() {
        return companys;
    }

    public void setCompanys(List<CompanysBean> companys) {
        this.companys = companys;
    }

    /**
     * One company. id is an int because it is passed on as an int Intent extra.
     */
    public static class CompanysBean {

        private int id;
        private String companyName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }
    }
}
