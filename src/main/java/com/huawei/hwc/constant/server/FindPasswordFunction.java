/*
 * Field names for the password-reset request, on top of Function's base URLs and reply keys.
 */
package com.huawei.hwc.constant.server;

/**
 * 找回密码（联合门户）
 * 任务请求输入参数封装
 */
public class FindPasswordFunction extends Function {
    /**
     * 方法名(目前使用英文)
     */
    public static final String FUNCTION_NAME = "register/findPwd";
    /**
     * 中文
     */
    public static final String LANGUAGE_CHINESE = "zh_CN";
    public static final String IN_MOBILE = "mobile";
    /**
     * LANGUAGE_CHINESE here is zh_CN, while SendSMSFunction's is zh. Use the constant from the
     * same class as the request.
     */
    public static final String IN_LANGUAGE = "language";
    public static final String IN_CODE = "code";
    public static final String IN_PASSWORD = "password";
    public static final String IN_UID = "uid";
    public static final String IN_APPURL = "appUrl";
}
