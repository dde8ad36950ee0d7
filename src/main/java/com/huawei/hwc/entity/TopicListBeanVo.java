/*
 * Topic entry with id, image URL, name, link and description; same fields as TopicVo but not
 * related by type.
 */
package com.huawei.hwc.entity;

public class TopicListBeanVo  {

    public String topicId;
    public String topicImageUrl;
    public String topicName;
    public String topicUrl;
    /**
     * 描述
     */
    public String topicDesc;

}
