/*
 * Base for the request constant classes that extend it. It holds three base URLs and the reply
 * field names with their success values. Subclasses add a FUNCTION_NAME and input keys.
 */
package com.huawei.hwc.constant.server;

/**
 * 任务请求输入参数封装
 * <Br/>根目录
 */
public class Function {

    /**
     * Each base URL ends in a slash, so any text joined directly onto it must not start with one.
     */
    public static final String URL_SMS = "http://portal-test.example/mcloud/umag/FreeProxyForText/hwc_msm/jaxrs/sms/";//联合门户的短信部分

    public static final String URL_UNI_PORTAL_ACCOUNT = "http://portal-test.example/mcloud/umag/FreeProxyForText/hwc_account/rest/public/account/";//联合门户的账号部分

    public static final String URL_UNI_PORTAL_PASSWORD = "http://portal-test.example/mcloud/umag/FreeProxyForText/hwc_pwd/rest/password/";//联合门户的密码部分

    /**
     * 返回结果，ackCode的值=1表示成功
     */
    public static final String ACK_CODE_SUCCESS = "1";
    /**
     * Success values are strings, so a match needs equal text. For example, "0000".equals("0") is
     * false.
     */
    public static final String ERR_CODE_SUCCESS = "0000";

    public static final String ACK_CODE = "ackCode";
    public static final String ERR_CODE = "errCode";
    public static final String ERR_MSG = "errMsg";
    public static final String ERR_DETAIL = "errDetail";

    /**
     * 结果
     */
    public static final String RESULT = "result";
    /**
     * 联合门户描述后台失败原因
     */
    public static final String MESSAGE = "message";

}
