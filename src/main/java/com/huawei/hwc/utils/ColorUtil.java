package com.huawei.hwc.utils;

import android.content.Context;
import android.graphics.Color;

/**
 * Colour helpers.
 */
public class ColorUtil {

    private ColorUtil() {
    }

    /**
     * Blends the two colour resources channel by channel (alpha included): percent 0 gives the
     * start colour, 1 the end colour; values outside 0..1 are clamped.
     */
    public static int getNewColorByStartEndColor(Context context, float percent, int startColorRes, int endColorRes) {
        int start = context.getResources().getColor(startColorRes);
        int end = context.getResources().getColor(endColorRes);
        // Clamping keeps each channel between its start and end value, so Color.argb never gets a
        // value outside 0..255.
        float p = Math.max(0f, Math.min(1f, percent));
        // The casts truncate: halfway from 0 to 255 gives 127, not 128.
        return Color.argb(
                (int) (Color.alpha(start) + (Color.alpha(end) - Color.alpha(start)) * p),
                (int) (Color.red(start) + (Color.red(end) - Color.red(start)) * p),
                (int) (Color.green(start) + (Color.green(end) - Color.green(start)) * p),
                (int) (Color.blue(start) + (Color.blue(end) - Color.blue(start)) * p));
    }
}
