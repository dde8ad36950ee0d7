package com.huawei.hwc.entity;

import java.io.Serializable;

/**
 * 频道资讯信息
 */
public class ChannelInfoBean implements Serializable {


    /**频道的 会议信息 或者其它信息的 唯一标识*/
    public String channelInfoId;
    /** 频道类型，C:讨论区，F:直播*/
    public String type;
    /** 信息ID*/
    public String infoId;
    /** 信息名称*/
    public String name;
    /** 信息描述*/
    public String description;
    /**
     * 预览图
     */
    public String previewImgId;
    /**
     * 创建时间
     */
    public String creatDate;
    /**
     * 直播日期
     */
    public String liveDate;
    /**
     * 直播时长（分钟）
     */
    public int duration;
    /** 主题*/
    public String tag;
    /** 专题链接*/
    public String topicUrl;
    /** 是否已结束*/
    public String isComplete;
    /** 创建话题时间*/
    public String publishTime;
    /**
     * 回答数量
     */
    public String aswerCount;
}
