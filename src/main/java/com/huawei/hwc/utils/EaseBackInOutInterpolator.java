/*
 * Back-ease in-out curve for Android animations: the value dips below 0 near the start and
 * overshoots past 1 near the end.
 */
package com.huawei.hwc.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class EaseBackInOutInterpolator implements Interpolator {
    public EaseBackInOutInterpolator() {
    }

    public EaseBackInOutInterpolator(Context context, AttributeSet attrs) {
    }

    @Override
    public float getInterpolation(float input) {
        float result;
        float s = 1.70158f;
        // Input is doubled so each half gets its own formula; at input 0.5, b is 1 and both halves
        // give exactly 0.5, so the curve joins there.
        float b = input * 2.0f;
        if (b < 1) {
            s *= 1.525f;
            result = b * b * ((s + 1) * b - s) * 0.5f;
        } else {
            b -= 2;
            s *= 1.525f;
            result = (b * b * ((s + 1) * b + s) + 2) * 0.5f;
        }

        return result;
    }
}
