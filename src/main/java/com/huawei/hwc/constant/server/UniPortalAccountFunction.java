/*
 * Base for the account request classes, adding the language header key and uid/appUrl inputs.
 */
package com.huawei.hwc.constant.server;

/**
 * 联合门户账号接口的 根
 * 任务请求输入参数封装
 */
public class UniPortalAccountFunction extends Function {
    /**
     * 请求头中语言==中文
     */
    public static final String LANGUAGE_ZH = "zh_CN;q=1";
    /**
     * 请求头中语言==英文
     */
    public static final String LANGUAGE_EN = "en_US;q=1";
    /**
     * Each value carries a q=1 weight, the top preference for that language.
     */
    public static final String HEADER_KEY_LANGUAGE = "Accept-Language";
    public static final String IN_UID = "uid";
    public static final String IN_APP_URL = "appUrl";
}
