package com.huawei.hwc.interfaces;

/**
 * Description: [标题弹出框弹出方式 播放器中标题文字过多时 点击展开选择框]
 */

public interface MenuClickCallBack {
    /**
     * Description: [menu点击事件]
     */
    void onClick(boolean status);
}
