package com.huawei.hwc.entity;

import java.util.List;

/**
 * 资讯分类下推荐资讯(轮播)
 * 分类下的资讯
 * */
public class ClassVo {
    /** 虚拟分类id*/
    public String classId;
    /** 虚拟分类名称*/
    public String className;
    /** PDF文档ID*/
    public String docId;
    /** 分类下的资讯*/
    public List<InformationVo> banner;
}
