package com.huawei.hwc.constant.server;

/**
 * 投稿
 * 任务请求输入参数封装
 */
public class ContributeFunction extends Function {
    /**
     * 方法名(目前使用英文)
     */
    public static final String FUNCTION_NAME = "contribute";
    /**
     * 类型
     */
    public static final String IN_TYPE = "conType";
    /**
     * 文字
     */
    public static final String IN_CONTENT = "conIntro";
    /**
     * 图片
     */
    public static final String IN_IMG_ID = "imgIds";
    /**
     * 申请拍视频的类型
     */
    public static final String TITLE_I_WANNA_TAKE_VIDEO = "APPLY";
    /**
     * 我有视频，直接投稿的类型
     */
    public static final String TITLE_I_HAVE_VIDEO = "CONTRIBUTE";
}
