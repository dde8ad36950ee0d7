package com.huawei.hwc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that reports size changes, so a screen can tell when the soft keyboard opens or
 * closes (the window is resized by the keyboard).
 */
public class RelativeLayoutSubClass extends RelativeLayout {

    private OnSoftKeyboardListener mSoftKeyboardListener;

    public RelativeLayoutSubClass(Context context) {
        super(context);
    }

    public RelativeLayoutSubClass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutSubClass(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSoftKeyboardListener(OnSoftKeyboardListener listener) {
        mSoftKeyboardListener = listener;
    }

    /**
     * Every size change is passed on. A height change of more than a third of the screen height
     * with the width kept counts as the keyboard: shrinking means shown, growing means hidden.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        OnSoftKeyboardListener listener = mSoftKeyboardListener;
        if (listener == null) {
            return;
        }
        // Raw sizes go out on every change, including the first layout, where oldw and oldh are 0.
        listener.onSoftKeyboardChange(w, h, oldw, oldh);
        int threshold = getResources().getDisplayMetrics().heightPixels / 3;
        // oldh != 0 skips the first layout, and an unchanged width rules out rotation. On a 1920
        // px tall screen the height must change by more than 640 px.
        if (oldw == w && oldh != 0 && Math.abs(h - oldh) > threshold) {
            listener.onSoftKeyboardChange(h < oldh);
        }
    }

    /**
     * Soft keyboard changes of the layout.
     */
    public interface OnSoftKeyboardListener {
        void onSoftKeyboardChange(boolean isShowSoftkeyboard);

        void onSoftKeyboardChange(int w, int h, int oldw, int oldh);
    }
}
