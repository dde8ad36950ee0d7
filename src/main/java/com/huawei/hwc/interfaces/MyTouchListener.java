/*
 * Single-method callback through which a caller passes on a MotionEvent.
 */
package com.huawei.hwc.interfaces;

import android.view.MotionEvent;

public interface MyTouchListener {

    /**
     * Description:[手指点击事件分发]
     */
    void onTouch(MotionEvent ev);
}
