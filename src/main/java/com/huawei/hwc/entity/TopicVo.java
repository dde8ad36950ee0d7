/*
 * Topic entry holding id, image URL, name, link URL and description as public strings.
 */
package com.huawei.hwc.entity;

public class TopicVo {
    public String topicId;
    public String topicImageUrl;
    public String topicName;
    public String topicUrl;
    /**
     * 描述
     */
    public String topicDesc;

}
