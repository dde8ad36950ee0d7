/*
 * Start and end animation callbacks, each receiving the int index concerned.
 */
package com.huawei.hwc.interfaces;

public interface OnAnimeListener {
    
    /**
     * Description: [动画开始]
     */
    void onAnimeStart(int index);
    
    /**
     * Description: [动画结束]
     */
    void onAnimeEnd(int index);
}
