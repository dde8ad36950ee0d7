package com.huawei.hwc.interfaces;

import android.view.View;

/**
 * Click listener that ignores a click arriving within {@link #MIN_CLICK_DELAY_TIME} ms of the
 * last one it passed on, so a double tap does not start the same action twice.
 */
public abstract class NoRepetitionClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // The check is strict, so a click exactly 1000 ms after the last passed one is dropped.
        // lastClickTime starts at 0, so the first click passes.
        if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
