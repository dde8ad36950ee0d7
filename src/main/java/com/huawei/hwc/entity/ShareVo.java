/*
 * Share data for a topic: title, picture, URL, description and topic id.
 */
package com.huawei.hwc.entity;

public class ShareVo {
    public String shareTitle;
    public String sharePicUrl;
    public String shareUrl;
    public String topicDesc;
    public String topicId;
}
