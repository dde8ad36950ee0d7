/*
 * Keys for a lookup request. The class does not extend Function, so it inherits no base URLs or
 * ackCode keys. DATA_KEY names the reply field that holds the looked-up value.
 */
package com.huawei.hwc.constant.server;

/**
 * 公共变量查询
 * 任务请求输入参数封装
 */
public class FindLookUpFunction {
    /**
     * 环境信息 SIT or PRO
     */
    public static final String ENV_PRO = "PRO";
    public static final String ENV_SIT = "SIT";
    public static final String IN_CLASSIFY_CODE = "classifyCode";
    public static final String IN_ENV = "evn";
    public static final String CLASSIFY_CODE_SUBMIT_EMAIL_URL = "APP_RESET_PASSWORD_PATH";
    public static final String CLASSIFY_CODE_VERIFY_CODE_URL = "APP_VERIFY_CODE_PATH";
    public static final String DATA_KEY = "value";
}
