package com.huawei.hc.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * Round image that turns like a record while audio plays: startAnim starts or resumes the turn,
 * pauseAnim holds it at the current angle and cancelAnim stops it and puts it upright.
 */
public class RotationCircleImageView extends CircleImageView {
    /** One full turn takes this long (ms). */
    private static final long TURN_DURATION = 20000;

    private ObjectAnimator mAnimator;

    public RotationCircleImageView(Context context) {
        super(context);
    }

    public RotationCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotationCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnim() {
        if (mAnimator == null) {
            // Built once and reused, so pause and resume keep the current angle.
            mAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            mAnimator.setDuration(TURN_DURATION);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // A paused turn resumes from its angle. Start happens only when not yet started, so
        // repeated calls do not restart from 0.
        if (mAnimator.isPaused()) {
            mAnimator.resume();
        } else if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void pauseAnim() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.pause();
        }
    }

    public void cancelAnim() {
        if (mAnimator != null) {
            // Cancel leaves the view at its current angle, hence the explicit reset to 0.
            mAnimator.cancel();
        }
        setRotation(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator when the view leaves the window, so it does not keep running
        // on a detached view.
        cancelAnim();
        super.onDetachedFromWindow();
    }
}
