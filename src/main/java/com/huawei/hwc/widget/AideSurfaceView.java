/*
 * Draws a bitmap on a transparent, on-top SurfaceView with one of four frame-by-frame animations:
 * grow with overshoot, shrink after a small swell, and spin-and-scale in or out. A loop started
 * from surfaceCreated locks the canvas about every 10 ms and dispatches on mCurrentAnimeStyle.
 * Each style reads a Scroller's x or y as degrees or hundredths of scale, and moves through phases
 * counted by mAnimeCount. When the last phase ends, the style method clears isDraw, which ends the
 * loop, after reporting start and end to the OnAnimeListener. Style and bitmap are read from the
 * first frame on, 500 ms after the surface is created.
 */
package com.huawei.hwc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hwc.HwcApp;

/**
 * 动画展示控件
 */
public class AideSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
        Runnable {

    /**小乔展开和收起动画 */
    public static final int ANIME_SCALE_OPEN = 1;

    public static final int ANIME_SCALE_CLOSE = 2;

    /**小乔显示或隐藏动画*/
    public static final int ANIME_SCALE_ROMA_OPEN = 3;

    public static final int ANIME_SCALE_ROMA_CLOSE = 4;

    private static final String TAG = "FloatViewManagerSV";

    /**
     * Bitmap drawn each frame; setScaleBitmap replaces it with a pre-scaled copy.
     */
    private Bitmap mBitmap;

    private SurfaceHolder surfaceHolder;

    private Canvas canvas; // 绘图的画布

    /**
     * Read by the loop thread and written by the style methods and surface callbacks; false ends
     * run().
     */
    private boolean isDraw; // 控制绘画线程的标志位

    private Paint paint; // 画笔


    /**
     * Last rotation x seen; reset to 0 when a spin phase starts.
     */
    private int mRotateDegree;

    /**
     * Phase of the running animation; every style resets it to 0 when it finishes.
     */
    private int mAnimeCount;

    /**
     * The scale styles swap in a new Scroller for each phase, and the spin styles reuse whichever
     * instance is current.
     */
    private Scroller mScroller;

    private float mScaleSize;

    private Matrix mMatrix;

    private Context mContext;

    private int mCurrentAnimeStyle;

    private OnAnimeListener mListner;

    /**
     * Makes onAnimeStart and onAnimeEnd fire once per run; cleared when the run ends.
     */
    private boolean mIsAnimeStart;

    public AideSurfaceView(Context c, AttributeSet attrs) {
        super(c, attrs);
        mContext = c;
        initView();
    }

    private void initView() {
        // Puts the surface above the window with a translucent format, so cleared, transparent
        // pixels show what lies beneath.
        setZOrderOnTop(true);
        surfaceHolder = this.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        surfaceHolder.addCallback(this);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        mMatrix = new Matrix();
        mScroller = new Scroller(mContext, new AccelerateDecelerateInterpolator());
    }

    /**
     * 开启线程绘图
     */
    @Override
    public void run() {
        LogUtils.d(TAG, "SV开始绘制");
        // Gives the first frame a 500 ms lead after surface creation.
        SystemClock.sleep(500);
        while (isDraw) {
            canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas(); // 锁定当前的画布
                switch (mCurrentAnimeStyle) {
                    case ANIME_SCALE_OPEN:
                        drawScaleBig(canvas);
                        break;
                    case ANIME_SCALE_CLOSE:
                        drawScaleSmall(canvas);
                        break;
                    case ANIME_SCALE_ROMA_OPEN:
                        drawRomata(canvas);
                        break;
                    case ANIME_SCALE_ROMA_CLOSE:
                        LogUtils.i("taganim", "run");
                        closeDrawRomata(canvas);
                        break;
                    default:
                        break;
                }
                Thread.sleep(10);// 阻断10毫秒，避免UI啪指
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            } finally {
                // Posts the locked canvas even when drawing threw, so the next frame can lock it
                // again.
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas); // 释放当前画布并显示
                }
            }
        }
    }

    /**
     * Spin-in: the first idle Scroller read starts a 500 ms scroll with x going 0→360 degrees and
     * y going 0→100. The bitmap turns a full circle while its scale grows from 0 to 1.0. The next
     * idle read draws it at scale 1, unrotated, and ends the run. With the initial
     * accelerate-decelerate Scroller, halfway through the time x is 180 and y is 50: half a turn
     * at half size.
     */
    private void drawRomata(Canvas canvas) {
        if (mScroller.computeScrollOffset()) {
            // 清除画布
            canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
            int x = mScroller.getCurrX();
            int rotateAngle = x - mRotateDegree;
            mRotateDegree = x;
            mScaleSize = mScroller.getCurrY() / 100.0f;
            mMatrix.setScale(mScaleSize, mScaleSize, mBitmap.getWidth() / 2, mBitmap.getWidth() / 2);
            mMatrix.postRotate(x, mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
            canvas.drawBitmap(mBitmap, mMatrix, paint);
        } else {
            // mAnimeCount 0 means the spin has not started yet; 1 means it has just finished.
            if (mAnimeCount < 1) {
                if (mAnimeCount == 0) {
                    if (!mIsAnimeStart) {
                        if (null != mListner) {
                            mListner.onAnimeStart(mCurrentAnimeStyle);
                        }
                    }
                    mIsAnimeStart = true;
                }
                mScroller.startScroll(0, 0, 360, 100, 500);
                mRotateDegree = 0;
                mAnimeCount++;
            } else {
                if (mIsAnimeStart) {
                    if (null != mListner) {
                        mListner.onAnimeEnd(mCurrentAnimeStyle);
                    }
                }
                canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
                mMatrix.setScale(1, 1, mBitmap.getWidth() / 2, mBitmap.getWidth() / 2);
                mMatrix.postRotate(0, mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
                canvas.drawBitmap(mBitmap, mMatrix, paint);
                mAnimeCount = 0;
                isDraw = false;
                mIsAnimeStart = false;
            }
        }
    }

    /**
     * Spin-out mirrors drawRomata, with x going 360→0 and y going 100→0 over 500 ms, unwinding the
     * bitmap to scale 0. Its finishing branch draws no final frame, so the last shrunken frame
     * stays on screen.
     */
    private void closeDrawRomata(Canvas canvas) {
        LogUtils.i("taganim", "closeDrawRomata");
        if (mScroller.computeScrollOffset()) {
            // 清除画布
            canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
            int x = mScroller.getCurrX();
            int rotateAngle = x - mRotateDegree;
            mRotateDegree = x;
            mScaleSize = mScroller.getCurrY() / 100.0f;
            mMatrix.setScale(mScaleSize, mScaleSize, mBitmap.getWidth() / 2, mBitmap.getWidth() / 2);
            // As in drawRomata, the rotation is the absolute angle.
            mMatrix.postRotate(x, mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
            canvas.drawBitmap(mBitmap, mMatrix, paint);
        } else {
            if (mAnimeCount < 1) {
                if (mAnimeCount == 0) {
                    if (!mIsAnimeStart) {
                        if (null != mListner) {
                            mListner.onAnimeStart(mCurrentAnimeStyle);
                        }
                    }
                    mIsAnimeStart = true;
                }
                mScroller.startScroll(360, 100, -360, -100, 500);
                mRotateDegree = 0;
                mAnimeCount++;
            } else {
                if (mIsAnimeStart) {
                    if (null != mListner) {
                        mListner.onAnimeEnd(mCurrentAnimeStyle);
                    }
                }
                mAnimeCount = 0;
                isDraw = false;
                mIsAnimeStart = false;
            }
        }
    }

    /**
    * 画大
    */
    private void drawScaleBig(Canvas canvas) {
        // Grow with overshoot: phase 0 scrolls x 0→120 in 300 ms (scale 0→1.2, decelerating),
        // phase 1 scrolls 120→100 in 80 ms (1.2→1.0, accelerating), and phase 2 draws the bitmap
        // at scale 1 and ends.
        if (mScroller.computeScrollOffset()) {
            // 清除画布
            canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
            mScaleSize = mScroller.getCurrX() / 100.0f;
            mMatrix.setScale(mScaleSize, mScaleSize, mBitmap.getWidth() / 2, mBitmap.getWidth() / 2);
            canvas.drawBitmap(mBitmap, mMatrix, paint);
        } else {
            if (mAnimeCount == 0) {
                if (!mIsAnimeStart) {
                    if (null != mListner) {
                        mListner.onAnimeStart(ANIME_SCALE_OPEN);
                    }
                }
                mIsAnimeStart = true;
                // A fresh Scroller per phase gives each phase its own interpolator.
                mScroller = new Scroller(mContext, new DecelerateInterpolator());
                mScroller.startScroll(0, 0, 120, 0, 300);
                mAnimeCount++;
                LogUtils.d(TAG, "SV绘制drawScaleBig");
            } else if (mAnimeCount == 1) {
                mScroller = new Scroller(mContext, new AccelerateInterpolator());
                mScroller.startScroll(120, 0, -20, 0, 80);
                mAnimeCount++;
            } else if (mAnimeCount == 2) {
                if (mIsAnimeStart) {
                    if (null != mListner) {
                        mListner.onAnimeEnd(ANIME_SCALE_OPEN);
                    }
                }
                mMatrix.setScale(1, 1, mBitmap.getWidth() / 2, mBitmap.getWidth() / 2);
                canvas.drawBitmap(mBitmap, mMatrix, paint);
                mAnimeCount = 0;
                isDraw = false;
                mIsAnimeStart = false;

            }
        }
    }

    /**
     * 画小
     */
    private void drawScaleSmall(Canvas canvas) {
        // Shrink: phase 0 scrolls x 100→120 in 100 ms (scale 1.0→1.2). Phase 1 starts again from
        // 100 and scrolls to 0 in 300 ms (1.0→0). Phase 2 ends without drawing.
        if (mScroller.computeScrollOffset()) {
            // 清除画布
            canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
            invalidate();
            mScaleSize = mScroller.getCurrX() / 100.0f;
            mMatrix.setScale(mScaleSize, mScaleSize, mBitmap.getWidth() / 2, mBitmap.getWidth() / 2);
            canvas.drawBitmap(mBitmap, mMatrix, paint);
        } else {
            if (mAnimeCount == 0) {
                if (!mIsAnimeStart) {
                    if (null != mListner) {
                        mListner.onAnimeStart(ANIME_SCALE_CLOSE);
                    }
                }
                mIsAnimeStart = true;
                mScroller = new Scroller(mContext, new DecelerateInterpolator());
                mScroller.startScroll(100, 0, 20, 0, 100);
                mAnimeCount++;
                LogUtils.d(TAG, "SV绘制drawScaleSmall");
            } else if (mAnimeCount == 1) {
                mScroller = new Scroller(mContext, new AccelerateInterpolator());
                mScroller.startScroll(100, 0, -100, 0, 300);
                mAnimeCount++;
            } else if (mAnimeCount == 2) {
                if (mIsAnimeStart) {
                    if (null != mListner) {
                        mListner.onAnimeEnd(ANIME_SCALE_CLOSE);
                    }
                }
                mAnimeCount = 0;
                isDraw = false;
                mIsAnimeStart = false;
            }

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // run() sees the cleared flag before its next frame and returns.
        isDraw = false;
        canvas = null;
        LogUtils.d(TAG, "SV销毁");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isDraw = true;
        LogUtils.d(TAG, "SV创建");
        // Submits the draw loop through HwcApp, so an animation starts each time the surface is
        // created, using the style set at that moment.
        HwcApp.getInstance().submit(this);
    }

    /**
     * Stores a copy of bp scaled, with its aspect ratio kept, so its width becomes width pixels,
     * or 60 dp when width is 0. For example, a 200 px bitmap with width 100 gets factor 0.5.
     * mMatrix is borrowed here and later reset by the draw methods.
     */
    public void setScaleBitmap(Bitmap bp, int width) {
        float changesize;
        if (width != 0) {
            int measureWidth = width;
            float curWidth = bp.getWidth();
            changesize = (float) measureWidth / curWidth;
            mMatrix.setScale(changesize, changesize);
        } else {
            float defualtWH = (float) HCAppUtils.dip2px(mContext, 60) / bp.getWidth();
            mMatrix.setScale(defualtWH, defualtWH);
        }
        mBitmap = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), mMatrix, true);

    }

    public AideSurfaceView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void setBitMap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * 设置动画类型
     */
    public void setAnimeStyle(int animeStyle) {
        // Expects one of the ANIME_* constants; any other value makes run() draw nothing while its
        // loop keeps going until the surface is destroyed.
        mCurrentAnimeStyle = animeStyle;
    }

    /**
     * 动画开始监听
     */
    public void setAnimeListener(OnAnimeListener listener) {
        mListner = listener;
    }

    /**
     * Both callbacks are invoked on the thread running run().
     */
    public interface OnAnimeListener {
        // 动画开始
        void onAnimeStart(int animStyle);

        // 动画结束
        void onAnimeEnd(int animStyle);
    }
}
