/*
 * Four no-argument callbacks, one per circle menu action, including finish.
 */
package com.huawei.hwc.interfaces;

public interface OnCircleMenuClickListener {

    void onUserSound();

    void onContribute();

    void onMessage();

    /**
     * Description: [结束]
     */
    void onFinish();
}
