/*
 * Request field names for creating an account. Country code, account type and language header
 * values are inherited from UniPortalAccountFunction, and base URLs and reply keys from Function.
 */
package com.huawei.hwc.constant.server;

/**
 * 注册（联合门户）
 * 任务请求输入参数封装
 */
public class CreateAccountFunction extends UniPortalAccountFunction {
    /**
     * 国家码，这里定死为中国
     */
    public static final String COUNTRY_CODE_CHINA = "+86";
    /**
     * 账号类型
     */
    public static final String ACCOUNT_TYPE_1 = "1";
    /**
     * 账号类型
     */
    public static final String ACCOUNT_TYPE_0 = "0";
    /**
     * 方法名(目前使用英文)
     */
    public static final String FUNCTION_NAME = "create";
    public static final String IN_SMS_CODE = "smsCode";
    public static final String IN_EMAIL_CODE = "emailCode";
    public static final String IN_NAME = "name";
    public static final String IN_GIVEN_NAME = "givenname";
    public static final String IN_SUR_NAME = "surname";
    public static final String IN_COUNTRY_CODE = "countryCode";
    /**
     * 手机号
     */
    public static final String IN_PHONE_NUMBER = "phoneNumber";
    /**
     * The text "password" is also the value of ModifyPwdFunction.IN_NEW_PWD.
     */
    public static final String IN_PASSWORD = "password";

    public static final String IN_ACCOUNT_TYPE = "accountType";
    /**
     * IN_UID hides the inherited UniPortalAccountFunction.IN_UID. Both hold "uid", so either
     * reference gives the same key.
     */
    public static final String IN_UID = "uid";
    public static final String IN_EMAIL = "email";
    public static final String IN_GENDER = "gender";
}
