/*
 * Serializable pair of a cover title and a cover image URL, with no logic.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;

public class TodayCoverVo implements Serializable {
    public String coverTitle;
    public String coverImgUrl;
}
