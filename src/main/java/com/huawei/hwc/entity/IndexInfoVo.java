package com.huawei.hwc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页资讯
 */
public class IndexInfoVo implements Serializable {
    /**
     * 热门话题
     */
    public TopicCoverVo topicCover;
    /**
     * 热门话题资讯列表
     */
    public List<InformationVo> topicList;
    /**
     * 热门排行
     */
    public HotRankCoverVo hotRankCover;
    /**
     * 热门排行资讯列表
     */
    public List<InformationVo> hotRankList;
    /**
     * 本期看点
     */
    public TodayCoverVo todayCover;
    /**
     * 本期看点资讯列表
     */
    public List<InformationVo> todayList;
    /**
     * 直播列表
     */
    public List<InformationVo> liveList;
    /**
     * 页面信息
     */
    public PageVo pageVO;
}
