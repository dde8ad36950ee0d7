package com.huawei.hwc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 频道的详细信息  （包含一些频道的简介信息）
 */
public class ChannelDetailBean implements Serializable {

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

    /** 会议室 直播 等信息  */
    public List<ChannelInfoBean> channelInfoList;
    /** 频道关注人数  */
    public String attentionCount;
}
