package com.huawei.hwc.entity;

import java.util.ArrayList;

/**
 * 频道首页 轮播图 热门话题信息
 */
public class ChannleInfoVo {

    /** ## 轮播社区信息 */
    public ArrayList<InformationVo> banner;
    /** ## 热门社区信息 */
    public ArrayList<ClassVo> classList;
    /** ## 三个轮播嵌套的专题ID*/
    public String topicEdmId;
    /** ## 热门社区嵌套的pdf文档ID*/
    public String topEdmId;
}
