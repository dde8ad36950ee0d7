/*
 * Collect and cancel callbacks for an item in the favourites list.
 */
package com.huawei.hwc.interfaces;

/**
 * 我喜欢的列表每一项中信息的点击事件
 */
public interface OnInfoMoreClickListener {
    
    void onCollect();
    
    void onCancel(String id);
}
