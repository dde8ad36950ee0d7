/*
 * Role, open-status and account-status values and their field names for user details. The class
 * extends nothing, so Function's URLs and reply keys are not reachable through it.
 */
package com.huawei.hwc.constant.server;

/**
 * 获取用户详情
 * 任务请求输入参数封装
 */
public class GetUserDetailFunction {
    /**
     * 角色
     * W3，CUSTOMER，MANAGER三种
     */
    public static final String ROLE_NAME_W3 = "W3";
    /**
     * 角色
     * W3，CUSTOMER，MANAGER三种
     */
    public static final String ROLE_NAME_MANAGER = "MANAGER";
    public static final String ROLE_NAME_CUSTOMER = "CUSTOMER";
    /**
     * 帐号状态
     * OPEN，CLOSE两种
     */
    public static final String OPEN_STATUS_OPEN = "OPEN";
    /**
     * 帐号状态
     * OPEN，CLOSE两种
     */
    public static final String OPEN_STATUS_CLOSE = "CLOSE";

    /**
     * 用户类型字段(包含W3,CUSTOMER，MANAGER)
     */
    public static final String OUT_ROLE_NAME = "roleName";
    /**
     * 帐号状态
     * OPEN，CLOSE两种
     */
    public static final String OUT_OPEN_STATUS = "openStatus";
    /**
     * 账号权限
     * Y, N两种
     */
    public static final String ACCOUNT_STATUS_VALID = "Y";
    /**
     * Account status here is Y or N, and the role field is roleName. GetUserPermissionFunction
     * uses VALID and role instead, so these constants cannot be swapped between the two replies.
     */
    public static final String ACCOUNT_STATUS_INVALID = "N";
    public static final String OUT_ACCOUNT_STATUS = "accountStatus";
}
