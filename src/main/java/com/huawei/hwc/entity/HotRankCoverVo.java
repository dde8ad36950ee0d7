/*
 * Serializable title and image URL pair for the hot-ranking promotion cover.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;

/**
 * 热门排行 活动推广标题与图片
 */
public class HotRankCoverVo implements Serializable {
    public String coverTitle;
    public String coverImgUrl;
}
