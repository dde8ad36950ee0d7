package com.huawei.hwc.entity;

import java.io.Serializable;

/**
 * 账户信息
 */
public class AcountVo implements Serializable {
    /**账号类型*/
    public String accountType;
    /**用户账号*/
    public String userAccount;
    /**状态*/
    public String status;
}
