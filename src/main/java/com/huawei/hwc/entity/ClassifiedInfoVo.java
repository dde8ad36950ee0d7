package com.huawei.hwc.entity;

import java.util.List;

/**
 * 获取瀑布流分类资讯接口
 */
public class ClassifiedInfoVo {

    /**
     * 分类资讯list
     */
    public List<InfoClassVo> infoClassList;
    /**
     * 页面信息
     */
    public PageVo pageVO;
}
