/*
 * Elastic in-out easing whose oscillation period scales with the duration given to the
 * constructor. The value wobbles around 0 before rising and around 1 after it. Inputs 0 and 1
 * return exactly 0 and 1.
 */
package com.huawei.hwc.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class EaseElasticInOutInterpolator implements Interpolator {
    /**
     * Animation length in seconds.
     */
    private float mDuration;

    public EaseElasticInOutInterpolator(float duration) {
        if (duration < 0.0f) {
            throw new java.lang.IllegalArgumentException(
                    "Animation duration cannot be negative");
        }
        // Dividing by 1000 turns a millisecond argument into the seconds kept here.
        mDuration = duration / 1000.0f;
    }

    /**
     * Leaves mDuration at its default of 0.
     */
    public EaseElasticInOutInterpolator(Context context, AttributeSet attrs) {
    }

    @Override
    public float getInterpolation(float input) {
        float result = 0f;
        float a = 0f;
        float p = 0f;
        if (input == 0) {
            result = 0f;
        } else {
            // d runs from 0 to 2; d == 2 means input 1, which is pinned to 1.
            float d = (float) (input / 0.5);
            if (d == 2)
                result = 1;
            else {
                // p and a are fresh locals set to 0, so p is always 0.45 × mDuration. Because a is
                // 0, the next branch sets a to 1 and s to p / 4.
                if (p == 0.0f)
                    p = mDuration * (0.3f * 1.5f);
                float s;
                if (a == 0.0f || a < 1.0f) {
                    a = 1.0f;
                    s = p / 4.0f;
                } else
                    s = (float) (p / MathConstants._2PI * Math.asin(1.0f / a));

                // In the first half, d is shifted into -1..0 so 2^(10d) grows toward the middle.
                // In the second half, d lies in 0..1 and 2^(-10d) decays, with the result offset
                // by 1.
                if (d < 1) {
                    --d;
                    result = (float) (-0.5 * (a * Math.pow(2,
                            10.0f * d) * Math.sin((mDuration * d - s) * MathConstants._2PI / p)) + 0.0);
                } else {
                    --d;
                    result = (float) (a * Math.pow(2, -10.0f * d) * Math.sin((mDuration * d - s)
                            * MathConstants._2PI / p) * 0.5 + 1.0 + 0.0);
                }
            }
        }

        return result;
    }
}
