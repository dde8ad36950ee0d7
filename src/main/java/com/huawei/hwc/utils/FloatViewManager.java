/*
 * Manages a draggable floating icon shown as an overlay window, and the full-screen circular menu
 * that a tap on it opens. Touch events either drag the icon, snap it to the nearer screen side on
 * release, or count as a tap; window updates from animation callbacks, the snapping thread and the
 * idle timer all go through one Handler. Showing and hiding run a scale animation on API 21 and
 * up, or an AideSurfaceView animation below that, and mIsStart blocks overlapping show, hide and
 * tap actions until that animation ends. mIsShowIcon and mIsShowMenu record what is attached to
 * the WindowManager, and the icon fades to half alpha after 5 s without a touch.
 */
package com.huawei.hwc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.ContributeActivity;
import com.huawei.hwc.activity.CusmerHeartActivity;
import com.huawei.hwc.activity.MessageActivity;
import com.huawei.hwc.interfaces.OnCircleMenuClickListener;
import com.huawei.hwc.widget.AideSurfaceView;
import com.huawei.hwc.widget.CircleButtonView;
import com.huawei.hwc.widget.FloatFrameLayout;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FloatViewManager {
    private static final String TAG = "FloatViewManager";

    /**
     * Handler message codes; the two negative ones remove windows, the rest update position,
     * image, idle fade or image visibility.
     */
    private static final int REMOVE_ICO_VIEW = -1;
    private static final int REMOVE_MEMU_VIEW = -2;
    private static final int MSG_UPDATE_POS = 1;
    private static final int MSG_UPDATE_STATE = 2;
    private static final int CHECK_FREE = 3;
    private static final int IMAGE_VISIBLE = 4;
    private static final int IMAGE_GONE = 5;

    private Context mContext;
    private WindowManager mWindowManager;
    private FloatFrameLayout mFloatView;
    private ImageView mImageView;
    private WindowManager.LayoutParams mParams;
    private CircleButtonView mMenuView;
    private Handler mHandler;

    /**
     * True while a show or hide animation is pending or running; taps and further show or hide
     * calls are ignored meanwhile.
     */
    private boolean mIsStart = false;
    /**
     * Set once a move passes the 10 px threshold and cleared on ACTION_UP; it also stops the idle
     * fade from firing mid-drag.
     */
    private boolean mIsMoving;
    /**
     * Touch point inside the view, kept so the dragged window moves with the finger at the same
     * grab point.
     */
    private float xInView;
    private float yInView;
    /**
     * Raw touch-down point, with y measured below the status bar, used to tell a tap from a drag.
     */
    private float xDown;
    private float yDown;
    private boolean mIsShowIcon;
    private boolean mIsShowMenu;
    private boolean mHasNewMsg;
    /**
     * Makes the first addFloatWindow pick the icon image before the view is attached.
     */
    private boolean mFirstLoad = true;
    /**
     * When false, dragging is off and closeMenu brings the icon back through the video placement
     * path.
     */
    private boolean mIsNeedTouch = true;
    /**
     * When false, showFloatWindow does nothing and setSize skips resizing.
     */
    private boolean mIsSettingOpen = true;
    /**
     * Stops closeMenu and hideMenu from showing the icon again; closeMenu clears it after
     * honouring it once.
     */
    private boolean mIsDisableIcon;

    /**
     * Icon style 1 to 3, size in dp and full alpha, as last passed to setSize; the idle fade uses
     * half of mCurrentAlpha.
     */
    private int mCurrentStyle = 1;
    private int mCurrentDpSize = 60;
    private float mCurrentAlpha = 1.0f;
    private AideSurfaceView mSv;
    private AideSurfaceView.OnAnimeListener mLinseter;
    /**
     * Drawable last put on mImageView, reused as the bitmap for the AideSurfaceView animation.
     */
    private int mCurrentIconRes;
    private long mLastTouchTime;
    /**
     * Last window operation done on the icon; setSize checks for STATE_ADD to replay the show
     * animation below API 21.
     */
    private static final int STATE_ADD = 1;
    private static final int STATE_UPDATE = 2;
    private static final int STATE_REMOVE = 3;
    private static final int STATE_FREE = 4;
    private int mFloatViewState;
    /**
     * Layout params for video mode; their x and y are set by showFWInVideo and setOrientation.
     */
    private WindowManager.LayoutParams mLanParams;

    public FloatViewManager(Context context) {
        mContext = context;
        // Window changes posted from animations, the drag thread and the idle check run here.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Ends a hide: the icon window is removed and mIsStart is cleared so a later show
                // can run.
                case REMOVE_ICO_VIEW:
                    removeFloatWindow();
                    mIsStart = false;
                    break;
                case REMOVE_MEMU_VIEW:
                    // Only an attached menu view is removed.
                    if (mMenuView != null && mMenuView.isAttachedToWindow()) {
                        mWindowManager.removeView(mMenuView);
                    }
                    break;
                // Sent by the drag handler and by the snapping thread; arg1 and arg2 are the new
                // window x and y.
                case MSG_UPDATE_POS:
                    mParams.x = msg.arg1;
                    mParams.y = msg.arg2;
                    update();
                    break;
                case MSG_UPDATE_STATE:
                    selectImage();
                    break;
                case CHECK_FREE:
                    // Idle for 5 s: the icon fades to half its alpha until the next touch.
                    if (mIsShowIcon && !mIsMoving) {
                        setImageAlpha(mCurrentAlpha / 2);
                        mFloatViewState = STATE_FREE;
                    }
                    break;
                case IMAGE_VISIBLE:
                    mImageView.setVisibility(View.VISIBLE);
                    break;
                case IMAGE_GONE:
                    mImageView.setVisibility(View.GONE);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
                }
            }
        };
        // The window manager and params are set up before any view work, since the touch and show
        // paths read mWindowManager and mParams.
        initWindowManage();
        initView();
    }

    /**
     * Default icon spot: x at the screen width and y at the screen height minus (size + 48) dp and
     * the status bar; for example height 1920, density 3 and a 72 px bar give 1920 - 324 - 72 =
     * 1524.
     */
    private void initWindowManage() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.x = getWindowWidth();
        mParams.y = getWindowHeight() - dip2px(mCurrentDpSize + 48) - getStatusBarHeight();

        // Same preference key that autoMoveToSide later overwrites with the snapped x,y.
        HCSharedPreUtil.save("aide_position", getWindowWidth() + "," + getWindowHeight());

        mLanParams = new WindowManager.LayoutParams();
        mLanParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mLanParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLanParams.format = PixelFormat.TRANSLUCENT;
        mLanParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLanParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLanParams.gravity = Gravity.LEFT | Gravity.TOP;
    }

    private void initView() {
        mFloatView = (FloatFrameLayout) View.inflate(mContext, R.layout.float_view_container, null);
        mImageView = (ImageView) mFloatView.findViewById(R.id.img_float);
        // Below API 21 the image starts hidden; the AideSurfaceView show animation reveals it when
        // it ends.
        if (Build.VERSION.SDK_INT < 21) {
            mImageView.setVisibility(View.GONE);
        }
        // Animation start hides the static image; the end of style 2 (hide) removes the icon
        // window and any other style shows the image again. The changes are posted as messages so
        // that they run on the handler's thread.
        mLinseter = new AideSurfaceView.OnAnimeListener() {
            @Override
            public void onAnimeStart(int style) {
                Message message = mHandler.obtainMessage();
                message.what = IMAGE_GONE;
                message.sendToTarget();
                LogUtils.d(TAG, "动画开始:" + style);
            }

            @Override
            public void onAnimeEnd(int style) {
                if (2 == style) {
                    Message message = mHandler.obtainMessage();
                    message.what = REMOVE_ICO_VIEW;
                    message.sendToTarget();
                } else {
                    Message message = mHandler.obtainMessage();
                    message.what = IMAGE_VISIBLE;
                    message.sendToTarget();
                }

                LogUtils.d(TAG, "动画结束:" + style);
                mIsStart = false;
            }
        };

        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Any touch restores full alpha, undoing the idle fade.
                    setImageAlpha(mCurrentAlpha);
                    xInView = event.getX();
                    yInView = event.getY();
                    xDown = event.getRawX();
                    // The status bar height is subtracted here and added back on ACTION_UP before
                    // comparing.
                    yDown = event.getRawY() - getStatusBarHeight();
                    mLastTouchTime = System.currentTimeMillis();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Dragging starts once the finger moves 10 px or more inside the view; after
                    // that every move repositions the window at the raw point minus the grab
                    // offset.
                    if (mIsMoving || Math.abs(event.getX() - xInView) >= 10 || Math.abs(event.getY() - yInView) >= 10) {
                        if (mIsNeedTouch) {
                            mIsMoving = true;
                            Message message = mHandler.obtainMessage();
                            message.what = MSG_UPDATE_POS;
                            message.arg1 = (int) (event.getRawX() - xInView);
                            message.arg2 = (int) (event.getRawY() - yInView);
                            message.sendToTarget();
                        }
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    // A release within 10 px of the touch-down point on both axes is a tap; it is
                    // ignored while a show or hide animation runs.
                    if (Math.abs(xDown - event.getRawX()) < 10 && Math.abs(yDown - event.getRawY() + getStatusBarHeight()) < 10) {
                        if (!mIsStart) {
                            onFloatViewClick();
                        }
                    }

                    if (mIsMoving) {
                        // Only a drag snaps the icon to a side; a tap leaves its position alone.
                        autoMoveToSide((int) (event.getRawX() - xInView), (int) (event.getRawY() - yInView));
                    }
                    mIsMoving = false;
                    // Each release restarts the 5 s idle countdown.
                    checkFree();
                    break;

                default:
                    break;
                }
                return true;
            }
        });
    }

    /**
     * Drops any pending idle check first, so the fade comes 5 s after the most recent call.
     */
    private void checkFree() {
        mHandler.removeMessages(CHECK_FREE);
        Message msg = mHandler.obtainMessage();
        msg.what = CHECK_FREE;
        mHandler.sendMessageDelayed(msg, 5000);
    }

    public void showFloatWindow() {
        LogUtils.d(TAG, "显示悬浮窗");
        showFloatWindow(null);
    }

    /**
     * Null params fall back to mParams. The window is added after a 200 ms delay, with mIsStart
     * already set so that repeat calls in between return early.
     */
    public void showFloatWindow(final WindowManager.LayoutParams params) {
        if (!mIsSettingOpen || mIsShowIcon || mIsStart) {
            return;
        }
        mIsStart = true;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setImageAlpha(mCurrentAlpha);
                addFloatWindow(params);
                // Below API 21 the AideSurfaceView animation runs instead and clears mIsStart when it ends.
                if (Build.VERSION.SDK_INT >= 21) {
                    // Horizontal scale overshoots to 1.2 and settles at 1.0 over 350 ms; ending
                    // clears mIsStart and starts the idle timer.
                    ObjectAnimator animatorShow = ObjectAnimator.ofFloat(mFloatView, "scaleX", 0.0f, 0.4f, 0.8f, 1.2f, 1.0f);
                    animatorShow.setDuration(350);
                    animatorShow.setInterpolator(new DecelerateInterpolator());

                    animatorShow.start();
                    animatorShow.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mIsStart = false;
                            checkFree();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }
                    });
                } else {
                    startAnime(1);
                }
            }
        }, 200);
    }

    /**
     * Video placement: x at the screen width and y at the screen height minus (size + 76) dp, with
     * no status bar deduction.
     */
    public void showFWInVideo() {
        mLanParams.x = getWindowWidth();
        mLanParams.y = getWindowHeight() - dip2px(mCurrentDpSize + 76);
        LogUtils.d(TAG, "全屏显示悬浮窗");
        showFloatWindow(mLanParams);
    }

    /**
     * Marks the icon disabled so the next closeMenu does not bring it back.
     */
    public void hideFWInVideo() {
        mIsDisableIcon = true;
        hideFloatWindow();
    }

    /**
     * Runs only for a shown icon with no animation pending; the window itself is removed when the
     * animation ends, through REMOVE_ICO_VIEW.
     */
    public void hideFloatWindow() {
        if (!mIsShowIcon || mIsStart) {
            return;
        }
        mIsStart = true;
        if (Build.VERSION.SDK_INT >= 21) {
            ObjectAnimator animatorHide = ObjectAnimator.ofFloat(mFloatView, "scaleX", 1.0f, 1.2f, 0.8f, 0.4f, 0.0f);
            animatorHide.setDuration(350);
            animatorHide.setInterpolator(new AccelerateInterpolator());
            animatorHide.start();
            animatorHide.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Message message = mHandler.obtainMessage();
                    message.what = REMOVE_ICO_VIEW;
                    message.sendToTarget();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }
            });
        } else {
            startAnime(2);
        }
    }

    /**
     * Returns early if the icon is already attached.
     */
    public void addFloatWindow(WindowManager.LayoutParams params) {
        if (mIsShowIcon) {
            return;
        }
        if (mFirstLoad) {
            selectImage();
            mFirstLoad = false;
        }
        mWindowManager.addView(mFloatView, params != null ? params : mParams);
        mIsShowIcon = true;
        mFloatViewState = STATE_ADD;
    }

    public void removeFloatWindow() {
        if (!mIsShowIcon) {
            return;
        }
        mWindowManager.removeView(mFloatView);
        mIsShowIcon = false;
        mFloatViewState = STATE_REMOVE;
    }

    /**
     * Each style picks a pair of drawables, the first for the normal state and the second for a
     * pending message; unknown styles fall back to style 1.
     */
    private void selectImage() {
        if (mImageView != null) {
            switch (mCurrentStyle) {
            case 1:
                setImageView(R.drawable.aide_default1_size_3, R.drawable.aide_default_size_3);
                break;
            case 2:
                setImageView(R.drawable.aide_v1_size_3, R.drawable.aide_v_size_3);
                break;
            case 3:
                setImageView(R.drawable.aide_dai1_size_3, R.drawable.aide_dai_size_3);
                break;
            default:
                setImageView(R.drawable.aide_default1_size_3, R.drawable.aide_default_size_3);
                break;
            }
        }
    }

    private void setImageView(int picResId, int msgPicResId) {
        if (mHasNewMsg) {
            mImageView.setImageResource(msgPicResId);
            mCurrentIconRes = msgPicResId;
        } else {
            mImageView.setImageResource(picResId);
            mCurrentIconRes = picResId;
        }
    }

    /**
     * Applies mParams, so it moves only a window placed with the default params; it does nothing
     * when the icon is not attached.
     */
    public void update() {
        if (mIsShowIcon) {
            mWindowManager.updateViewLayout(mFloatView, mParams);
            mFloatViewState = STATE_UPDATE;
        }
    }

    /**
     * Style and alpha always apply, and the idle timer always restarts; the pixel size and window
     * layout change only when settings allow it and the icon is attached.
     */
    public void setSize(int style, int pxSize, float alpha, WindowManager.LayoutParams params) {
        mCurrentStyle = style;
        selectImage();

        mCurrentAlpha = alpha;
        setImageAlpha(alpha);
        if (!mIsSettingOpen || !mIsShowIcon) {
            checkFree();
            return;
        }
        ViewGroup.LayoutParams layoutParams = mFloatView.getLayoutParams();
        layoutParams.height = pxSize;
        layoutParams.width = pxSize;
        mFloatView.setLayoutParams(layoutParams);

        if (params != null) {
            mWindowManager.updateViewLayout(mFloatView, params);
        } else {
            // When the icon is still at the spot resetPosition gives (108 dp, i.e. a 60 dp size
            // plus 48), y is recomputed from mCurrentDpSize the way initWindowManage does it.
            if (mParams.x == getWindowWidth() && mParams.y == getWindowHeight() - dip2px(108) - getStatusBarHeight()) {
                mParams.y = getWindowHeight() - dip2px(mCurrentDpSize + 48) - getStatusBarHeight();
            }

            mWindowManager.updateViewLayout(mFloatView, mParams);
        }
        // Below API 21 an icon just added replays the show animation at its new size.
        if (mFloatViewState == STATE_ADD && Build.VERSION.SDK_INT < 21) {
            startAnime(1);
        }
        checkFree();
    }

    /**
     * Rounds to the nearest pixel: 108 dp at density 3 gives 108 * 3 + 0.5 = 324.5, truncated to
     * 324.
     */
    private int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setImageAlpha(float alpha) {
        if (mImageView == null) {
            return;
        }
        mImageView.setAlpha(alpha);
    }

    /**
     * Each call replaces the previous AideSurfaceView in mFloatView with a new one.
     */
    private void startAnime(int style) {
        if (mSv != null) {
            mFloatView.removeView(mSv);
        }
        mSv = new AideSurfaceView(mContext);
        // The bitmap comes from mCurrentIconRes, so selectImage must have run before, as
        // addFloatWindow does on the first load.
        mSv.setScaleBitmap(BitmapFactory.decodeResource(mContext.getResources(), mCurrentIconRes),
                HCAppUtils.dip2px(mContext, mCurrentDpSize));
        mSv.setAnimeStyle(style);
        mSv.setAnimeListener(mLinseter);
        mFloatView.addView(mSv);
    }

    private void onFloatViewClick() {
        // A new full-screen overlay menu is built on each tap, starting at 0,0 and told whether a
        // message is pending.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        params.y = 0;
        mMenuView = new CircleButtonView(mContext, mHasNewMsg);
        mMenuView.setOnCircleMenuClickListener(new OnCircleMenuClickListener() {

            @Override
            public void onUserSound() {
                Intent intent = new Intent(mContext, CusmerHeartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                HcHwaTools.onEvent("v_show_voice", "从小V进我的需求", null);
            }

            @Override
            public void onContribute() {
                Intent intent = new Intent(mContext, ContributeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                HcHwaTools.onEvent("v_show_video", "从小V进视频推荐", null);
            }

            @Override
            public void onMessage() {
                // The flag is cleared directly; the icon image changes only the next time
                // selectImage runs.
                mHasNewMsg = false;
                Intent intent = new Intent(mContext, MessageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                HcHwaTools.onEvent("v_show_message", "从小V进消息", null);
            }

            @Override
            public void onFinish() {
                closeMenu();
            }
        });
        openMenu(params);
    }

    public boolean isShowIcon() {
        return mIsShowIcon;
    }

    public boolean isShowMenu() {
        return mIsShowMenu;
    }

    /**
     * Reads the current resource configuration.
     */
    public boolean isPortrait() {
        Configuration config = mContext.getResources().getConfiguration(); // 获取设置的配置信息
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void setTouchMode(boolean isNeedTouch) {
        mIsNeedTouch = isNeedTouch;
    }

    /**
     * Changes only mParams; the new spot takes effect on the next add or update.
     */
    public void resetPosition() {
        mParams.x = getWindowWidth();
        mParams.y = getWindowHeight() - dip2px(108) - getStatusBarHeight();

    }

    /**
     * True reapplies the default params; false moves the icon to mLanParams with x and y at the
     * screen width and height.
     */
    public void setOrientation(boolean orientation) {
        if (orientation) {
            mWindowManager.updateViewLayout(mFloatView, mParams);
        } else {
            mLanParams.x = getWindowWidth();
            mLanParams.y = getWindowHeight();
            mWindowManager.updateViewLayout(mFloatView, mLanParams);
        }
    }

    public void openMenu(WindowManager.LayoutParams params) {
        // The icon leaves while the menu is open; closeMenu shows it again.
        mWindowManager.addView(mMenuView, params);
        mIsShowMenu = true;
        // openMenu also sets mIsShowMenu, which closeMenu needs; without it closeMenu returns at
        // once.
        mMenuView.openSelectMenu();
        removeFloatWindow();
    }

    /**
     * The icon comes back unless it was disabled, in which case the disable flag is used up here
     * instead.
     */
    public void closeMenu() {
        if (!mIsShowMenu) {
            return;
        }
        mIsShowMenu = false;
        if (!mIsDisableIcon) {
            if (mIsNeedTouch) {
                showFloatWindow();
            } else {
                showFWInVideo();
                removeFloatWindow();
            }
        } else {
            mIsDisableIcon = false;
        }
        // The menu window is removed through a queued message rather than inline.
        Message message = mHandler.obtainMessage();
        message.what = REMOVE_MEMU_VIEW;
        message.sendToTarget();
    }

    /**
     * An open menu is asked to close itself; with no menu open, the icon is shown unless disabled.
     */
    public void hideMenu(boolean isDisableIcon) {
        mIsDisableIcon = isDisableIcon;
        if (mIsShowMenu) {
            mMenuView.closeSelecMenu();
        } else if (!isDisableIcon) {
            showFloatWindow();
        }
    }

    public void disableIcon(boolean disable) {
        mIsDisableIcon = disable;
    }

    /**
     * Acts only when the flag actually changes; the image swap is posted to the handler.
     */
    public void changeToMsgState(boolean hasMsg) {
        if (mHasNewMsg && hasMsg) {
            return;
        }
        if (!mHasNewMsg && !hasMsg) {
            return;
        }
        mHasNewMsg = hasMsg;
        Message message = mHandler.obtainMessage();
        message.what = MSG_UPDATE_STATE;
        message.sendToTarget();
    }

    /**
     * Reads the platform's status bar dimension and returns 0 when that resource is not found.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        Resources res = mContext.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int resourceHeight = res.getDimensionPixelSize(resourceId);
            statusBarHeight = resourceHeight;
        }

        return statusBarHeight;
    }

    /**
     * Full display size in pixels, used for every edge and default position.
     */
    private int getWindowHeight() {
        return mWindowManager.getDefaultDisplay().getHeight();
    }

    private int getWindowWidth() {
        return mWindowManager.getDefaultDisplay().getWidth();
    }

    /**
     * 根据手指离开屏幕时FloatWindow的位置，将其移动至屏幕左或者右
     */
    private void autoMoveToSide(final int currentX, final int currentY) {
        // Runs on its own thread, posting one position message per 20 px step every 10 ms.
        new Thread() {
            public void run() {
                int x = currentX;
                int y = currentY;
                boolean isOnLeft;
                // Side is chosen by the icon centre: with a 1080 px screen, a 120 px view released
                // at x 400 gives 460 < 540, so it goes left through 380, 360 down to 0.
                isOnLeft = (x + mFloatView.getWidth() / 2) < getWindowWidth() / 2;
                int moveParam;
                if (isOnLeft) {
                    moveParam = -20;
                } else {
                    moveParam = 20;
                }
                while (true) {
                    x += moveParam;
                    // On passing the edge, x snaps to 0 or to the screen width and the final spot
                    // is saved under "aide_position".
                    if ((isOnLeft && x <= 0) || (!isOnLeft && x >= getWindowWidth() - mFloatView.getRight())) {
                        if (isOnLeft) {
                            x = 0;
                        } else {
                            x = getWindowWidth();
                        }
                        Message message = new Message();
                        message.what = MSG_UPDATE_POS;
                        message.arg1 = x;
                        message.arg2 = y;
                        mHandler.sendMessage(message);
                        HCSharedPreUtil.save("aide_position", x + "," + y);
                        return;
                    }
                    Message message = new Message();
                    message.what = MSG_UPDATE_POS;
                    message.arg1 = x;
                    message.arg2 = y;
                    mHandler.sendMessage(message);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

}
