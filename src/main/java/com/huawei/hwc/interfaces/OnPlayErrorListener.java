package com.huawei.hwc.interfaces;

/**
 * 播放失败的监听
 */
public interface OnPlayErrorListener {

    /**
     * Description:[播放失败]
     */
    void onError();
}
