package com.huawei.hwc.entity.expo;

import java.io.Serializable;

/**
 * 嘉宾信息
 */
public class ExpoGuestBean implements Serializable {



    /**
     * Plain data holder for a guest; note that guestId is an int while showOrder is a String, so
     * sorting by showOrder compares text, not numbers.
     */
    public String guestCompany;  // 嘉宾公司全称
    public String description;   // 嘉宾描述
    public String guestName; // 嘉宾名称
    public int guestId; // 嘉宾编号
    public String  guestCountry;  // 嘉宾国家
    public String showOrder;  //排序
    public String guestPosition;  // 嘉宾职位
    public String lang;  // 语言
    public String isSpeaker;  // 是否演讲嘉宾
    public String headImageId;  // 头像
}
