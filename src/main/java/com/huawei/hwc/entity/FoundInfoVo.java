/*
 * Discovery-page data made up of banner items, hot communities, a hot-topic description and list,
 * and channels. getBanner, getClassList and getTopicList never return null: on the first read with
 * nothing set, they create an empty ArrayList and store it. Their setters ignore null, so once a
 * list is present it stays non-null. channeList and topicDesc are plain fields with no such guard.
 */
package com.huawei.hwc.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播、热门社区、热门话题及频道信息
 */
public class FoundInfoVo {
    /**
     * ## 轮播社区信息
     */
    private List<InformationVo> banner;
    /**
     * ## 热门社区信息
     */
    private List<ClassInfo> classList;
    /**
     * ## 热门话题描述
     */
    private String topicDesc;
    /**
     * ## 热门话题列表
     */
    private List<TopicInfo> topicList;

    /**
     * 频道
     */
    private List<ChannelBean> channeList;

    /**
     * Unlike the other three list getters, this one can return null.
     */
    public List<ChannelBean> getChanneList() {
        return channeList;
    }

    public void setChanneList(List<ChannelBean> channeList) {
        this.channeList = channeList;
    }

    /**
     * ## 轮播社区信息
     */
    public List<InformationVo> getBanner() {
        // The new list is stored back on the field, so later calls return the same instance, and
        // items added through it are kept.
        List<InformationVo> list = this.banner;
        if (list == null) {
            list = new ArrayList<>();
            this.banner = list;
        }
        return list;
    }

    public void setBanner(List<InformationVo> list) {
        // setBanner(null) keeps the current list; pass an empty list to clear it instead.
        if (list != null) {
            this.banner = list;
        }
    }

    /**
     * ## 热门社区信息
     */
    public List<ClassInfo> getClassList() {
        List<ClassInfo> list = this.classList;
        if (list == null) {
            list = new ArrayList<>();
            this.classList = list;
        }
        return list;
    }

    public void setClassList(List<ClassInfo> list) {
        if (list != null) {
            this.classList = list;
        }
    }

    /**
     * ## 热门话题描述
     */
    public String getTopicDesc() {
        return this.topicDesc;
    }

    /**
     * Accepts null, unlike the list setters.
     */
    public void setTopicDesc(String str) {
        this.topicDesc = str;
    }

    /**
     * ## 热门话题列表
     */
    public List<TopicInfo> getTopicList() {
        List<TopicInfo> list = this.topicList;
        if (list == null) {
            list = new ArrayList<>();
            this.topicList = list;
        }
        return list;
    }

    public void setTopicList(List<TopicInfo> list) {
        if (list != null) {
            this.topicList = list;
        }
    }
}
