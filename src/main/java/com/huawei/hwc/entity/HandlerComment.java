package com.huawei.hwc.entity;

import java.io.Serializable;

/**
 * 动态点评的处理
 */

public class HandlerComment implements Serializable {
    /**
     * 回复id
     */
    public String commentId;


    /**
     * 回复是否是 系统回答
     */
    public boolean isAuto;


    /**
     * 回复文本语音文件
     */
    public String respone;
}
