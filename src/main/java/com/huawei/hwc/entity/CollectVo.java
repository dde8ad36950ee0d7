/*
 * Holds the user's favorites as a list of InformationVo items.
 */
package com.huawei.hwc.entity;

import java.util.List;

/**
 * 我的收藏 Bean
 */

public class CollectVo {

    public static final long serialVersionUID = 1L;

    /** 资讯明细*/
    public List<InformationVo> favoriteList;

}
