/*
 * Slides a menu view vertically on and off the screen and rotates an optional action icon at the
 * same time, switching between the two on each click of that icon. The builder carries the
 * context, the menu view and the icon. The constructor builds the open and close translations
 * once, each spanning the display height read at that moment. open() and close() rebuild the icon
 * rotation from the current state, flip mIsMenuClose, play the animators together and report the
 * new state to the callback. The menu view becomes visible when the open animation starts and GONE
 * when the close animation ends.
 */
package com.huawei.hwc.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.huawei.hc.utils.HCUtils;
import com.huawei.hwc.interfaces.MenuClickCallBack;

public class CustomVerticalAnimation implements View.OnClickListener {
    /**
     * Minimum vertical travel in pixels between touch down and touch up for the gesture listener
     * to treat a touch as a swipe.
     */
    private static final int FLING_MIN_DISTANCE = 100;
    private static final String TRANSLATION = "translationY";
    private static final String ROTATION = "rotation";
    private MenuClickCallBack clickCallBack;
    private View menuView;
    private View mActionMenu;
    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;
    /**
     * True while the menu is hidden. onClick reads it to choose open or close, and
     * initMenuIconAnim reads it to choose the rotation direction.
     */
    private boolean mIsMenuClose = true;
    private DecelerateInterpolator mInterpolator;
    private Context mContext;
    private ObjectAnimator mMenuOpenAnimation;
    private ObjectAnimator mMenuCloseAnimation;
    /**
     * Stays null when no action menu was given; otherwise it is rebuilt by every open() and
     * close().
     */
    private ObjectAnimator mActionMenuAnimation;

    /**
     * Both translation animators are built before isClose is applied, so their values do not
     * depend on it. With isClose the menu starts GONE until the open animation starts; otherwise
     * its layout visibility is kept.
     */
    public CustomVerticalAnimation(EyepetizerMenuBuilder builder, boolean isClose) {
        mContext = builder.context;
        this.menuView = builder.eyepetizerMenuView;
        this.mActionMenu = builder.actionMenu;
        this.mInterpolator = new DecelerateInterpolator();
        mMenuOpenAnimation = buildMenuOpenAnimation();
        mMenuCloseAnimation = buildMenuCloseAnimation();
        if (mActionMenu != null) {
            this.mActionMenu.setOnClickListener(this);
        }

        mIsMenuClose = isClose;
        if (mIsMenuClose) {
            menuView.setVisibility(View.GONE);
        }

    }


    /**
     * Records y on ACTION_DOWN and compares it on ACTION_UP. For example, down at 500 and up at
     * 380 gives -120, which is upward and over 100, so close() runs. Up at 600 is a downward swipe
     * and does nothing. Every event is consumed because the listener returns true.
     */
    private void setGestureListener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = event.getX();
                        mPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                        if (mCurPosY - mPosY > 0
                                && (Math.abs(mCurPosY - mPosY) > FLING_MIN_DISTANCE)) {
                            //向下滑
                            break;
                        } else if (mCurPosY - mPosY < 0
                                && (Math.abs(mCurPosY - mPosY) > FLING_MIN_DISTANCE)) {
                            //向上滑
                            close();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Must run before mIsMenuClose is flipped. When opening, the flag is still true, so the icon
     * turns from 0 to -90 degrees; when closing, it is still false, so the icon turns from -90
     * back to 0. The 350 ms duration matches the menu animators.
     */
    private void initMenuIconAnim() {
        mActionMenuAnimation =
                ObjectAnimator.ofFloat(mActionMenu, ROTATION,
                        new float[]{(mIsMenuClose) ? 0f : -90f, (!mIsMenuClose) ? 0f : -90f});
        mActionMenuAnimation.setInterpolator(mInterpolator);
        mActionMenuAnimation.setDuration(350);

    }

    @Override
    public void onClick(View view) {
        // A click is ignored when HCUtils.isFastClick returns true, so the menu state does not
        // change.
        if (!HCUtils.isFastClick()) {
            if (mIsMenuClose) {
                open();
            } else {
                close();
            }
        }
    }

    /**
     * The state and the callback change as soon as the animation starts, not when it ends.
     */
    public void open() {
        if (mActionMenu != null) {
            initMenuIconAnim();
        }
        mIsMenuClose = false;
        AnimatorSet animatorSet = new AnimatorSet();
        // This can only be null when no action menu was supplied, because initMenuIconAnim is the
        // only place that sets it.
        if (mActionMenuAnimation == null) {
            animatorSet.play(mMenuOpenAnimation);
        } else {
            animatorSet.playTogether(mActionMenuAnimation, mMenuOpenAnimation);
        }

        animatorSet.start();
        if (clickCallBack != null) {
            clickCallBack.onClick(true);
        }

    }

    /**
     * The menu stays visible while it slides out. The close animator's end listener is what sets
     * it to GONE.
     */
    public void close() {
        if (mActionMenu != null) {
            initMenuIconAnim();
        }
        mIsMenuClose = true;

        AnimatorSet animatorSet = new AnimatorSet();
        if (mActionMenuAnimation == null) {
            animatorSet.play(mMenuCloseAnimation);
        } else {
            animatorSet.playTogether(mActionMenuAnimation, mMenuCloseAnimation);
        }

        animatorSet.start();
        if (clickCallBack != null) {
            clickCallBack.onClick(false);
        }
    }

    /**
     * Full display height in pixels, used as the slide distance so the menu starts and ends
     * completely above the top of the screen.
     */
    public int getHeight(Context mContext) {
        WindowManager manager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        return height;
    }

    public boolean ismIsMenuClose() {
        return mIsMenuClose;
    }

    /**
     * A single instance is reused by every open(): translationY goes from -height to 0. The start
     * listener makes the view visible so it appears as it slides in.
     */
    private ObjectAnimator buildMenuOpenAnimation() {
        ObjectAnimator menuOpenAnimation =
                ObjectAnimator.ofFloat(menuView, TRANSLATION, new float[]{-getHeight(mContext), 0});
        menuOpenAnimation.setInterpolator(mInterpolator);
        menuOpenAnimation.setDuration(350);
        menuOpenAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                menuView.setVisibility(View.VISIBLE);
            }
        });
        return menuOpenAnimation;
    }

    /**
     * A single instance is reused by every close(): translationY goes from 0 to -height, and the
     * view is hidden only when the animation ends.
     */
    private ObjectAnimator buildMenuCloseAnimation() {
        ObjectAnimator menuCloseAnimation =
                ObjectAnimator.ofFloat(menuView, TRANSLATION, new float[]{0, -getHeight(mContext)});
        menuCloseAnimation.setInterpolator(mInterpolator);
        menuCloseAnimation.setDuration(350);
        menuCloseAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                menuView.setVisibility(View.GONE);
            }
        });
        return menuCloseAnimation;
    }

    public void setMenuClickCallBack(MenuClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public static class EyepetizerMenuBuilder {

        private View actionMenu;

        private View eyepetizerMenuView;
        private Context context;

        /**
         * replayView becomes the rotating action icon and may be null, in which case only the menu
         * slides and no click listener is attached.
         */
        public EyepetizerMenuBuilder(Context mContext, View eyepetizerMenuView, View replayView) {
            this.eyepetizerMenuView = eyepetizerMenuView;
            this.actionMenu = replayView;
            this.context = mContext;
        }

        public CustomVerticalAnimation build(boolean isColse) {
            return new CustomVerticalAnimation(this, isColse);
        }
    }
}
