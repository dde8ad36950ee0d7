/*
 * Field names for sending an SMS code and for reading its reply. VerifySMSFunction extends this
 * class and reuses these keys.
 */
package com.huawei.hwc.constant.server;

/**
 * 发送短信（联合门户）
 * 任务请求输入参数封装
 */
public class SendSMSFunction extends Function {
    /**
     * 方法名(目前使用英文)
     */
    public static final String FUNCTION_NAME = "register/sendsms";
    /**
     * 中文
     */
    public static final String LANGUAGE_CHINESE = "zh";
    public static final String IN_LANGUAGE = "language";
    public static final String IN_MOBILE = "mobile";
    /**
     * appurl is all lower-case here, unlike appUrl in UniPortalAccountFunction. Keys must match
     * case exactly.
     */
    public static final String IN_APP_URL = "appurl";
    public static final String IN_UID = "uid";

    /**
     * OUT_* keys name the reply fields code, message and result.
     */
    public static final String OUT_CODE = "code";
    public static final String OUT_MSG = "message";
    public static final String OUT_RESULT = "result";
}
