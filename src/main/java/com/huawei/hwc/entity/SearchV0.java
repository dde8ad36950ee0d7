/*
 * Records one query: the input text, its start time in milliseconds and the raw response string.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;

public class SearchV0 implements Serializable {
    /**
     * 查询结果内容
     */
    public String response;
    /**
     * 查询时间毫秒
     */
    public long startTime;
    /**
     * 用户的查询输入参数
     */
    public String text;
}
