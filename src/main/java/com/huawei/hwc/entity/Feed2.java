/*
 * Serializable holder of one HTML video topic: id, name, description, page url, image url and
 * language, with plain getters and setters and no checks.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;

/**
 * An HTML video topic of the recommend feed; lang is "CN" or "EN".
 */
public class Feed2 implements Serializable {

    private String topicId;
    private String topicName;
    private String topicDesc;
    /**
     * The url of the topic page itself; topicImageUrl is the separate picture shown for it.
     */
    private String topicUrl;
    private String topicImageUrl;
    /**
     * Stored as given; the setter does not check that it is one of the two expected values.
     */
    private String lang;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicDesc() {
        return topicDesc;
    }

    public void setTopicDesc(String topicDesc) {
        this.topicDesc = topicDesc;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public String getTopicImageUrl() {
        return topicImageUrl;
    }

    public void setTopicImageUrl(String topicImageUrl) {
        this.topicImageUrl = topicImageUrl;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
