package com.huawei.hwc.interfaces;

/**
 * Description: [简介item 子view 点击事件]
 */

public interface OnCardItemChildrenClickListener {
    /**
     * Description: [子item点击]
     */
    void onItemChildClick(String id, int index);
}
