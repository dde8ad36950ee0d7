/*
 * Hooks onTextChanged to start a fresh AlphaAnimation after the normal text update.
 */
package com.huawei.hwc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * Text view for the selection headers; new text fades in so a changed date or title flickers
 * into place.
 */
public class FickerText extends TextView {

    private static final long FADE_DURATION = 300;

    public FickerText(Context context) {
        super(context);
    }

    public FickerText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FickerText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // isShown is false until the view and all its ancestors are visible and attached, so text
        // set in the constructor or while hidden appears without the fade.
        if (isShown()) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(FADE_DURATION);
            // Replaces any fade still running, so quick changes restart from transparent.
            startAnimation(fade);
        }
    }
}
