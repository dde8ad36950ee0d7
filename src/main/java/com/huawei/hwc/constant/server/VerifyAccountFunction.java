package com.huawei.hwc.constant.server;

/**
 * 获取用户属性（联合门户）
 * 任务请求输入参数封装
 */
public class VerifyAccountFunction extends Function {
    /**
     * 方法名(目前使用英文)
     */
    public static final String FUNCTION_NAME = "fetch";
    /**
     * uid
     */
    public static final String UID = "uid";
    /**
     * email
     */
    public static final String EMAIL = "email";
    /**
     * telephoneNumber
     */
    public static final String TELEPHONENUMBER = "telephoneNumber";
    /**
     * key
     */
    public static final String KEY = "key";
}
