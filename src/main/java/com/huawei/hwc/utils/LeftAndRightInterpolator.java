/*
 * Maps animation progress to one left-and-right swing that returns to rest, so a property animated
 * with it oscillates once around its start value.
 */
package com.huawei.hwc.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import com.huawei.android.common.log.LogUtils;

public class LeftAndRightInterpolator implements Interpolator {

    public LeftAndRightInterpolator() {
    }

    public LeftAndRightInterpolator(Context context, AttributeSet attrs) {
    }

    @Override
    public float getInterpolation(float t) {
        LogUtils.i("animation", t + "");
        float result;
        // Four linear quarters: t 0.25 gives 1, 0.5 gives 0, 0.75 gives -1 and 1 gives 0; any t
        // above 1 gives 0.
        if (t <= 0.25) {
            result = t * 4 * 1f;
        } else if (t <= 0.5) {
            result = 1f - (t - 0.25f) * 4f;
        } else if (t <= 0.75) {
            result = -(1 - (0.75f - t) * 4);
        } else if (t <= 1) {
            result = -(1 - (t - 0.75f) * 4);
        } else {
            result = 0f;
        }

        return result;
    }

}
