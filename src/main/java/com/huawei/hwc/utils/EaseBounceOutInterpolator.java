/*
 * Bounce-out easing made of four parabolic segments, split at 1/2.75, 2/2.75 and 2.5/2.75 of the
 * input.
 */
package com.huawei.hwc.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class EaseBounceOutInterpolator implements Interpolator {
    public EaseBounceOutInterpolator() {
    }

    public EaseBounceOutInterpolator(Context context, AttributeSet attrs) {
    }

    @Override
    public float getInterpolation(float input) {
        float a = 7.5625f;
        double t = 2.75;
        float result;
        if (input < (1 / t)) {
            result = a * input * input;
        } else if (input < (2 / t)) {
            // Each later segment is recentred and lifted so it dips only to 0.75, 0.9375 or
            // 0.984375 between touches of 1. At input 1 the last one gives 7.5625 × (0.125/2.75)²
            // + 0.984375 = 1.
            input -= 1.5 / t;
            result = a * input * input + .75f;
        } else if (input < (2.5 / t)) {
            input -= 2.25 / t;
            result = a * input * input + .9375f;
        } else {
            input -= 2.625 / t;
            result = a * input * input + .984375f;
        }

        return result;
    }
}
