/*
 * Account name and status; the one-argument constructor sets only status and leaves userAccount
 * null.
 */
package com.huawei.hwc.entity;

public class UserAccountVo {
    public String userAccount;
    public String status;

    public UserAccountVo(){

    }

    public UserAccountVo(String status){
        this.status = status;
    }
}
