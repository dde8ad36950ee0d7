package com.huawei.hc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that shows a blurred, darkened copy of the part of another view (setBlurredView) that
 * lies under it. Each draw renders that view at 1/8 size, box-blurs it and scales it back up;
 * callers invalidate this view when the blurred view changes. recycled frees the bitmaps.
 */
public class BlurringView extends View {
    /**
     * Each side is divided by 8, so a 1080x1920 view blurs a 135x240 bitmap, 1/64 of the pixels.
     */
    private static final int DOWNSAMPLE_FACTOR = 8;

    /**
     * Three pixels each way in the small bitmap gives a 7-pixel window, about 24 view pixels each
     * way once scaled back up.
     */
    private static final int BLUR_RADIUS = 3;

    /**
     * Black at alpha 0x4D (77 of 255, about 30 %), drawn over the blur.
     */
    private static final int OVERLAY_COLOR = 0x4D000000;

    private View mBlurredView;

    private Bitmap mBitmapToBlur;

    private Canvas mBlurringCanvas;

    private int[] mPixels;

    private int[] mTemp;

    /**
     * True while the blurred view draws into the bitmap; see onDraw.
     */
    private boolean mDrawing;

    private final Rect mDst = new Rect();

    private final int[] mLocation = new int[2];

    private final int[] mBlurredLocation = new int[2];

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBlurredView(View blurredView) {
        mBlurredView = blurredView;
        invalidate();
    }

    /**
     * Drops the blurred view and frees the bitmaps; a later setBlurredView starts again.
     */
    public void recycled() {
        mBlurredView = null;
        if (mBitmapToBlur != null) {
            mBitmapToBlur.recycle();
            mBitmapToBlur = null;
        }
        mBlurringCanvas = null;
        mPixels = null;
        mTemp = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A blurred view that contains this view would draw it again; the flag stops that loop.
        if (mBlurredView == null || mDrawing || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // At least 1, so a view under 8 px still gets a bitmap.
        int w = Math.max(1, getWidth() / DOWNSAMPLE_FACTOR);
        int h = Math.max(1, getHeight() / DOWNSAMPLE_FACTOR);
        // The bitmap, canvas and both pixel arrays are rebuilt together, and only on a size
        // change, so all four always match w x h.
        if (mBitmapToBlur == null || mBitmapToBlur.getWidth() != w || mBitmapToBlur.getHeight() != h) {
            if (mBitmapToBlur != null) {
                mBitmapToBlur.recycle();
            }
            mBitmapToBlur = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBlurringCanvas = new Canvas(mBitmapToBlur);
            mPixels = new int[w * h];
            mTemp = new int[w * h];
        }
        mDrawing = true;
        try {
            getLocationInWindow(mLocation);
            mBlurredView.getLocationInWindow(mBlurredLocation);
            // Cleared every frame so transparent parts of the blurred view do not keep the
            // previous frame.
            mBitmapToBlur.eraseColor(0);
            int save = mBlurringCanvas.save();
            // Scale first, then translate in full-size units. This puts the blurred view at its
            // position relative to this view, so only the part under this view lands in the
            // bitmap.
            mBlurringCanvas.scale(1f / DOWNSAMPLE_FACTOR, 1f / DOWNSAMPLE_FACTOR);
            mBlurringCanvas.translate(mBlurredLocation[0] - mLocation[0],
                    mBlurredLocation[1] - mLocation[1]);
            mBlurredView.draw(mBlurringCanvas);
            mBlurringCanvas.restoreToCount(save);
        } finally {
            // Reset in finally so a throwing draw does not block every later frame.
            mDrawing = false;
        }
        mBitmapToBlur.getPixels(mPixels, 0, w, 0, 0, w, h);
        // A horizontal pass then a vertical pass make a 2D box blur. The second pass writes back
        // into mPixels, which setPixels reads.
        blurPass(mPixels, mTemp, w, h, true);
        blurPass(mTemp, mPixels, w, h, false);
        mBitmapToBlur.setPixels(mPixels, 0, w, 0, 0, w, h);
        // Stretched back to the view's full size.
        mDst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(mBitmapToBlur, null, mDst, null);
        canvas.drawColor(OVERLAY_COLOR);
    }

    /**
     * One box-blur pass along rows (horizontal) or columns: each pixel becomes the mean of the
     * pixels within BLUR_RADIUS of it on that line.
     */
    private static void blurPass(int[] in, int[] out, int w, int h, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is cut at the line ends and n counts only the pixels summed. Edge
                // pixels therefore average fewer neighbours: 4 at index 0.
                for (int j = Math.max(0, i - BLUR_RADIUS); j <= Math.min(len - 1, i + BLUR_RADIUS); j++) {
                    // Pixels are stored row by row, so a column pass steps by w.
                    int c = in[horizontal ? l * w + j : j * w + l];
                    // >>> keeps alpha unsigned; the other channels are masked to 8 bits.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                // Sums stay small (at most 7 x 255), and each mean is 0..255, so the channels pack
                // back without overlap.
                out[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
