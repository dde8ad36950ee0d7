package com.huawei.hwc.entity;

import java.util.List;

/**
 * 瀑布流分类资讯
 */
public class InfoClassVo {
    /**虚拟分类id*/
    public String classId;
    /**虚拟分类名称*/
    public String className;
    /**PDF文档ID*/
    public String docId;
    /**虚拟分类下资讯列表*/
    public List<InformationVo> infoList;
}
