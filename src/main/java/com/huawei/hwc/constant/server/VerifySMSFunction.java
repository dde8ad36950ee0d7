/*
 * Reuses SendSMSFunction's mobile, language, uid and reply keys and adds code. Its FUNCTION_NAME
 * hides register/sendsms.
 */
package com.huawei.hwc.constant.server;

/**
 * 验证短信（联合门户）
 * 任务请求输入参数封装
 */
public class VerifySMSFunction extends SendSMSFunction {
    /**
     * 方法名(目前使用英文)
     */
    public static final String FUNCTION_NAME = "register/verifysms";


    public static final String IN_CODE = "code";
}
