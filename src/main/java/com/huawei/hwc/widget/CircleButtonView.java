/*
 * A composite view holding three menu icons inside a circle, which it shows and hides with
 * animations while scaling a separate target view the opposite way. On Lollipop and later it
 * animates its own scale and rotation with ObjectAnimator. On older versions it overlays an
 * AideSurfaceView whose end callbacks post messages to mHandler. The handler then updates the
 * flags and visibility and calls the listener's onFinish. Two flags, isStartOpenAnim and
 * isStartCloseAnim, block new open or close requests while an animation is running. Icon taps go
 * to OnCircleMenuClickListener, and a tap on the container itself closes the menu.
 */
package com.huawei.hwc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.R;
import com.huawei.hwc.interfaces.OnCircleMenuClickListener;
import com.huawei.hwc.utils.EaseBackInOutInterpolator;
import com.huawei.hwc.utils.EaseElasticInOutInterpolator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 墨钻按钮view
 *
 */

public class CircleButtonView extends RelativeLayout implements View.OnClickListener {
    /**
     * Message codes for mHandler. OPEN_ANIM_END comes from the pre-Lollipop open surface,
     * CLOSE_ANIM_START from the start of the style 4 close surface, and ANIMATION_FINISH from the
     * end of either close path.
     */
    private static final int OPEN_ANIM_END = 0;
    private static final int CLOSE_ANIM_START = 1;
    private static final int ANIMATION_FINISH = 2;
    private ImageView ivHeart;
    private ImageView ivMessage;
    private ImageView mIvContribute;
    private Context mContext;
    /**
     * Set to true by openSelectMenu and to false by closeSelecMenu, both at the moment the
     * animation starts rather than when it ends. onClick reads it to decide whether a container
     * tap should close the menu.
     */
    private boolean isShow;
    /**
     * Set to true when an open animation starts and cleared when it ends. openSelectMenu checks
     * it, and so do closeSelecMenu and onClick, so a close cannot interrupt an opening.
     */
    private boolean isStartOpenAnim;
    private boolean isStartCloseAnim;
    private View mTargetView;
    /**
     * Holds only the surface created by the pre-Lollipop open path. It is nulled after that
     * surface is removed, which happens 100 ms after OPEN_ANIM_END.
     */
    private AideSurfaceView surfaceView;
    private OnCircleMenuClickListener mCircleMenuClickListener;
    /**
     * Read only inside initView, which is why the boolean constructor assigns it before calling
     * initView. The other two constructors leave it false.
     */
    private boolean isHaveMessage;
    private RelativeLayout mCircle;

    /**
     * Every constructor calls initView before initEvent, because initEvent registers listeners on
     * the views that initView looks up.
     */
    public CircleButtonView(Context context) {
        super(context, null);
        this.mContext = context;
        initView();
        initEvent();
    }

    public CircleButtonView(Context context, boolean isHaveMessage) {
        super(context, null);
        this.mContext = context;
        this.isHaveMessage = isHaveMessage;
        initView();
        initEvent();
    }

    public CircleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        initEvent();
    }

    private void initView() {
        // Inflates the layout directly into this RelativeLayout, so findViewById below searches
        // this view's own children.
        LayoutInflater.from(mContext).inflate(R.layout.circle_button_view, this);
        ivHeart = (ImageView) findViewById(R.id.iv_heart);
        ivMessage = (ImageView) findViewById(R.id.iv_message);
        mIvContribute = (ImageView) findViewById(R.id.iv_contribute);
        mCircle = (RelativeLayout) findViewById(R.id.circle);
        if (isHaveMessage) {
            ivMessage.setImageResource(R.drawable.btn_xiaoxi_have_new);
        }
    }

    public void setTargetView(View targetView) {
        mTargetView = targetView;
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        ivHeart.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        mIvContribute.setOnClickListener(this);
        // Registering on the container as well sends taps outside the three icons to the default
        // branch of onClick.
        setOnClickListener(this);
    }

    /**
     * As a field initializer this runs before every constructor body, so the handler exists before
     * any animation can post to it. It is bound to the looper of the thread that builds the view,
     * so surface callbacks are handled on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case OPEN_ANIM_END:
                    isStartOpenAnim = false;
                    if (null != surfaceView) {
                        // Removal is deferred 100 ms, and mCircle is made visible immediately
                        // below, so the circle is shown before the overlay is taken out.
                        surfaceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                removeView(surfaceView);
                                surfaceView = null;
                            }
                        }, 100);
                        LogUtils.i("circle", "remove----------------");
                    }
                    mCircle.setVisibility(VISIBLE);
                    break;
                case CLOSE_ANIM_START:
                    isStartCloseAnim = true;
                    mCircle.setVisibility(GONE);
                    break;
                case ANIMATION_FINISH:
                    if (mCircleMenuClickListener != null) {
                        mCircleMenuClickListener.onFinish();
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Does nothing while an open animation is running. In both branches the target view starts
     * shrinking and isShow becomes true immediately, before the animation finishes.
     */
    public void openSelectMenu() {
        if (!isStartOpenAnim) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mCircle.setVisibility(VISIBLE);
                // The X scale, Y scale and rotation animators each start on their own with the
                // same 500 ms duration, so they run side by side from 0 to full size with one full
                // turn.
                ObjectAnimator scaleAni = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f);
                scaleAni.setDuration(500);
                scaleAni.setInterpolator(new LinearInterpolator());
                scaleAni.start();
                ObjectAnimator scaleAniY = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f);
                scaleAniY.setDuration(500);
                scaleAniY.setInterpolator(new LinearInterpolator());
                scaleAniY.start();
                ObjectAnimator scaleAniRa = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
                scaleAniRa.setDuration(500);
                scaleAniRa.setInterpolator(new AccelerateDecelerateInterpolator());
                isStartOpenAnim = true;
                // Only the Y scale animator's end clears isStartOpenAnim. The other two animators
                // share its duration, so they finish at about the same time.
                scaleAniY.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isStartOpenAnim = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                scaleAniRa.start();
            } else {
                surfaceView = new AideSurfaceView(mContext);
                // The surface reuses mCircle's layout params so it is drawn over the circle's
                // area.
                surfaceView.setLayoutParams(mCircle.getLayoutParams());
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.circle_anim);
                surfaceView.setBitMap(bitmap);
                surfaceView.setAnimeStyle(3);
                addView(surfaceView);
                isStartOpenAnim = true;
                surfaceView.setAnimeListener(new AideSurfaceView.OnAnimeListener() {
                    @Override
                    public void onAnimeStart(int style) {

                    }

                    @Override
                    public void onAnimeEnd(int style) {
                        // Routed through mHandler so that clearing the flag, showing mCircle and
                        // removing the surface all run on the handler's thread.
                        mHandler.obtainMessage(OPEN_ANIM_END).sendToTarget();
                    }
                });
            }
            closeTargetView();
            isShow = true;
        }

    }

    /**
     * Refused while either animation is running. openTargetView and isShow = false run only when
     * the request is accepted.
     */
    public void closeSelecMenu() {
        if (!isStartCloseAnim && !isStartOpenAnim) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mCircle.setVisibility(VISIBLE);
                ObjectAnimator scaleAni = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f);
                scaleAni.setDuration(500);
                scaleAni.setInterpolator(new LinearInterpolator());
                scaleAni.start();
                ObjectAnimator scaleAniY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0f);
                scaleAniY.setDuration(500);
                scaleAniY.setInterpolator(new LinearInterpolator());
                scaleAniY.start();
                // Rotates half a turn backwards, from 360 to 180 degrees, while scaling from 1 to
                // 0 over 500 ms.
                ObjectAnimator scaleAniRa = ObjectAnimator.ofFloat(this, "rotation", 360f, 180f);
                scaleAniRa.setDuration(500);
                scaleAniRa.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleAniRa.start();
                isStartCloseAnim = true;
                // The listener is on the rotation animator. On its end the flag is cleared first
                // and then ANIMATION_FINISH is posted, which calls onFinish.
                scaleAniRa.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isStartCloseAnim = false;
                        mHandler.obtainMessage(ANIMATION_FINISH).sendToTarget();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
                // This local shadows the field, so OPEN_ANIM_END never removes this surface. The
                // close path removes it and clears isStartCloseAnim when its animation ends.
                final AideSurfaceView surfaceView = new AideSurfaceView(mContext);
                surfaceView.setLayoutParams(mCircle.getLayoutParams());
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.circle_anim);
                surfaceView.setBitMap(bitmap);
                surfaceView.setAnimeStyle(4);
                addView(surfaceView);
                // Set here right away. The CLOSE_ANIM_START message sets it again and also hides
                // mCircle once the surface reports its start.
                isStartCloseAnim = true;
                surfaceView.setAnimeListener(new AideSurfaceView.OnAnimeListener() {
                    @Override
                    public void onAnimeStart(int style) {
                        // Only style 4 callbacks count, which matches the style set on this
                        // surface.
                        if (style == 4) {
                            mHandler.obtainMessage(CLOSE_ANIM_START).sendToTarget();
                        }
                    }

                    @Override
                    public void onAnimeEnd(int style) {
                        if (style == 4) {
                            mHandler.obtainMessage(ANIMATION_FINISH).sendToTarget();
                            // Both the message and the runnable go through the same handler queue,
                            // so onFinish is delivered before the surface is removed and
                            // isStartCloseAnim is cleared.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    removeView(surfaceView);
                                    isStartCloseAnim = false;
                                }
                            });
                        }
                    }
                });
            }
            // The target grows from 0 to 1 over 1000 ms, twice as long as the 500 ms close on
            // Lollipop and later.
            openTargetView();
            isShow = false;
        }
    }

    /**
     * Does nothing when no target has been set. Otherwise it scales both axes from 0 to 1 with an
     * elastic interpolator.
     */
    private void openTargetView() {
        if (mTargetView != null) {
            ObjectAnimator scaleAni = ObjectAnimator.ofFloat(mTargetView, "scaleX", 0f, 1f);
            scaleAni.setDuration(1000);
            scaleAni.setInterpolator(new EaseElasticInOutInterpolator(1000f));
            scaleAni.start();
            ObjectAnimator scaleAniY = ObjectAnimator.ofFloat(mTargetView, "scaleY", 0f, 1f);
            scaleAniY.setDuration(1000);
            scaleAniY.setInterpolator(new EaseElasticInOutInterpolator(1000f));
            scaleAniY.start();
        }
    }

    /**
     * The reverse of openTargetView: it scales the target from 1 to 0 over 1000 ms with a
     * back-easing interpolator, and does nothing if no target is set.
     */
    private void closeTargetView() {
        if (mTargetView != null) {
            ObjectAnimator scaleAni = ObjectAnimator.ofFloat(mTargetView, "scaleX", 1f, 0f);
            scaleAni.setDuration(1000);
            scaleAni.setInterpolator(new EaseBackInOutInterpolator());
            scaleAni.start();
            ObjectAnimator scaleAniY = ObjectAnimator.ofFloat(mTargetView, "scaleY", 1f, 0f);
            scaleAniY.setDuration(1000);
            scaleAniY.setInterpolator(new EaseBackInOutInterpolator());
            scaleAniY.start();
        }
    }

    public void setOnCircleMenuClickListener(OnCircleMenuClickListener circleMenuClickListener) {
        mCircleMenuClickListener = circleMenuClickListener;
    }

    /**
     * Each icon only notifies the listener, and is ignored if no listener is set. It does not
     * change the menu state.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_heart:
                if (mCircleMenuClickListener != null) {
                    mCircleMenuClickListener.onUserSound();
                }
                break;
            case R.id.iv_message:
                if (mCircleMenuClickListener != null) {
                    mCircleMenuClickListener.onMessage();
                }
                break;
            case R.id.iv_contribute:
                if (mCircleMenuClickListener != null) {
                    mCircleMenuClickListener.onContribute();
                }
                break;
            default:
                // A container tap closes the menu only when it is shown and no animation is
                // running.
                if (isShow && !isStartCloseAnim && !isStartOpenAnim) {
                    closeSelecMenu();
                }
                break;
        }
    }
}
