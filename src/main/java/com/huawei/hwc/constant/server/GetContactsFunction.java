/*
 * Names the contact-lookup request and the reply fields it reads. Role strings are the same as in
 * GetUserDetailFunction and GetUserPermissionFunction.
 */
package com.huawei.hwc.constant.server;

/**
 * 获取联系人
 * 任务请求输入参数封装
 */
public class GetContactsFunction extends Function {
    /**
     * 方法名
     */
    public static final String FUNCTION_NAME = "getContact";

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
    /**
     * 角色
     * W3，CUSTOMER，MANAGER三种
     */
    public static final String ROLE_NAME_CUSTOMER = "CUSTOMER";
    /**
     * 用户id
     */
    public static final String OUT_USER_ID = "userId";
    /**
     * 账号
     */
    public static final String OUT_W3_ACCOUNT = "w3account";
    public static final String OUT_USER_WORD = "userWord";
    /**
     * 名字
     */
    public static final String OUT_USER_NAME = "username";
    /**
     * 公司
     */
    public static final String OUT_COMPANY = "company";
    /**
     * 头像
     */
    public static final String OUT_HEAD_IMG_ID = "headImgId";
    /**
     * 部门
     */
    public static final String OUT_DEPT = "dept";

    /**
     * KEY_DATA names the reply field contactList. The OUT_* keys above name the output fields read
     * from the reply.
     */
    public static final String KEY_DATA = "contactList";
}
