/*
 * Values and field names for a permission reply looked up by uid. The class does not extend
 * Function, so it inherits no URLs or reply keys.
 */
package com.huawei.hwc.constant.server;

/**
 * 根据uid获取权限数据
 * 任务请求输入参数封装
 */
public class GetUserPermissionFunction {
    /**
     * 方法名(目前使用英文)
     */
    public static final String FUNCTION_NAME = "getUserPermission";
    /**
     * 角色
     * W3，CUSTOMER，MANAGER三种
     */
    public static final String ROLE_NAME_W3 = "W3";
    /**
     * Same role strings as GetUserDetailFunction.
     */
    public static final String ROLE_NAME_MANAGER = "MANAGER";
    /**
     * 角色
     */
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
     * 账号权限
     * VALID, N两种
     */
    public static final String ACCOUNT_STATUS_VALID = "VALID";
    /**
     * Only VALID marks a valid account in this reply. Y, as used by GetUserDetailFunction, would
     * not match.
     */
    public static final String ACCOUNT_STATUS_INVALID = "N";
    /**
     * 用户类型字段(包含W3,CUSTOMER，MANAGER)
     */
    public static final String OUT_ROLE_NAME = "role";
    /**
     * 帐号状态
     * OPEN，CLOSE两种
     */
    public static final String OUT_OPEN_STATUS = "openStatus";
    /**
     * Same accountStatus key as in GetUserDetailFunction, though the values stored under it
     * differ.
     */
    public static final String OUT_ACCOUNT_STATUS = "accountStatus";
}
