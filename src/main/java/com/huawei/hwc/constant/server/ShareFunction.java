/*
 * Field names for the share request, on top of Function's base URLs and reply keys.
 */
package com.huawei.hwc.constant.server;

/**
 * 分享
 * 任务请求输入参数封装
 */
public class ShareFunction extends Function {
    /**
     * 方法名(目前使用英文)
     */
    public static final String FUNCTION_NAME = "shareInfo";


    /**
     * IN_CONTACT_ID names the field holding the contact id.
     */
    public static final String IN_CONTACT_ID = "contactId";
    /**
     * 信息id
     */
    public static final String IN_INFO_ID = "infoId";
    /**
     * 播放时间
     */
    public static final String IN_PLAY_TIME = "playTime";
}
