/*
 * Serializable holder of a contact form. The person's own name and contact come first, followed by
 * two groups. customerName and customerPhone hold a customer's account manager. Company, province
 * and the last two fields hold the details given by everyone else. The setters store values as
 * given, so which group is filled depends on the code that fills it.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;

/**
 * Contact details a user without access leaves for follow-up: a customer gives the account manager,
 * others give company, province and a Huawei contact.
 */
public class RegisterContactInfo implements Serializable {

    private String name;
    private String contact;
    /**
     * Customer group: the account manager's name and phone.
     */
    private String customerName;
    private String customerPhone;
    /**
     * Non-customer group: company and province, followed by the name and phone of the internal
     * contact.
     */
    private String company;
    private String province;
    private String huaweiName;
    private String huaweiPhone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getHuaweiName() {
        return huaweiName;
    }

    public void setHuaweiName(String huaweiName) {
        this.huaweiName = huaweiName;
    }

    public String getHuaweiPhone() {
        return huaweiPhone;
    }

    public void setHuaweiPhone(String huaweiPhone) {
        this.huaweiPhone = huaweiPhone;
    }
}
