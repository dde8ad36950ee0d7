package com.huawei.hwc.entity;

import java.io.Serializable;

/**
 * 频道 简介
 */
public class ChannelBean implements Serializable {

    /** 频道id  */
    public String channelId;
    /** 频道icon  */
    public String imageFx;
    /** 频道名称*/
    public String channelName;
    /** 频道描述*/
    public String description;
    /** 关注状态*/
    public String isattention;

}
