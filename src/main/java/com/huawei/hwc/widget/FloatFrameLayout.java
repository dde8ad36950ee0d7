package com.huawei.hwc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root of the floating assistant icon. It takes every touch from its children, so the touch
 * listener set by FloatViewManager sees the whole drag or tap.
 */
public class FloatFrameLayout extends FrameLayout {

    public FloatFrameLayout(Context context) {
        super(context);
    }

    public FloatFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always true, so children never receive touches, not even clicks; taps must be handled by
        // the layout's own listener.
        return true;
    }
}
