package com.huawei.hwc.entity;

import java.util.List;

/**
 * 获取分类下资讯接口
 */
public class InfoListVo {

    /**资讯list*/
    public List<InformationVo> infoList;

}
