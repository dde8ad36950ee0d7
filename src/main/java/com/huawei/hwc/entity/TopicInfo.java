/*
 * Serializable holder of one discover topic: id, name, description, page url and two image fields,
 * with plain getters and setters.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;

/**
 * A topic of the discover page; topicEdmFx is the list image, topicEdm the fallback and share
 * image.
 */
public class TopicInfo implements Serializable {

    private String topicId;
    private String topicName;
    private String topicDesc;
    /**
     * The url of the topic page, kept apart from the two image fields below.
     */
    private String topicUrl;
    private String topicEdm;
    /**
     * No fallback logic lives here: getTopicEdmFx returns null when the field is unset, and
     * choosing topicEdm instead is up to the caller.
     */
    private String topicEdmFx;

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

    public String getTopicEdm() {
        return topicEdm;
    }

    public void setTopicEdm(String topicEdm) {
        this.topicEdm = topicEdm;
    }

    public String getTopicEdmFx() {
        return topicEdmFx;
    }

    public void setTopicEdmFx(String topicEdmFx) {
        this.topicEdmFx = topicEdmFx;
    }
}
