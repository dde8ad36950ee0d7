/*
 * Same two fields as TodayCoverVo, a cover title and image URL, in a separate serializable type.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;

public class TopicCoverVo implements Serializable {
    public String coverTitle;
    public String coverImgUrl;
}
