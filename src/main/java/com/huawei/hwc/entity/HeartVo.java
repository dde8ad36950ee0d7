package com.huawei.hwc.entity;

/**
 * 最新标签
 */
public class HeartVo {
    /**
     * 标签名
     */
    public String tagName;
    /**
     * 标签Id
     */
    public String tagId;
}
