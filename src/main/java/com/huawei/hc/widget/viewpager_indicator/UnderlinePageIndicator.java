/*
 * The attached ViewPager reports the selected page and scroll fraction, which are kept in
 * mCurrentPage and mPositionOffset, and onDraw turns them into one rectangle per frame. The
 * pager's callbacks arrive here first and are then passed on to the listener set by
 * setOnPageChangeListener, if there is one. Fading runs on the view's message queue: a delayed
 * mFadeRunnable lowers the paint's alpha step by step, and scrolling cancels it and restores full
 * alpha. Until setViewPager has been called, onDraw returns without painting.
 */
package com.huawei.hc.widget.viewpager_indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Underline under the current page's tab: the view's width is split into one slot per page and
 * a bar in the selected colour, inset by the divider padding on both sides, slides from slot to
 * slot with the pager. With fades on, the bar fades out shortly after the pager comes to rest.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {
    /**
     * Wait in ms after the pager settles before the fade begins.
     */
    private static final int FADE_DELAY = 300;

    private static final int FADE_FRAME_MS = 30;

    /**
     * Alpha removed per frame for a fade of about 400 ms. 400 / 30 is 13 in integer maths, so 255
     * / 13 gives 19, and full alpha reaches zero after 14 frames, about 420 ms.
     */
    private static final int FADE_STEP = 255 / (400 / FADE_FRAME_MS);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mViewPager;

    private ViewPager.OnPageChangeListener mListener;

    private int mScrollState;

    private int mCurrentPage;

    private float mPositionOffset;

    private boolean mFades = true;

    private float mDividerPadding;

    /**
     * Lowers alpha one step per frame and reposts itself until alpha is zero. The mFades check
     * ends any chain still queued after fades are switched off.
     */
    private final Runnable mFadeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mFades) {
                return;
            }
            int alpha = Math.max(mPaint.getAlpha() - FADE_STEP, 0);
            mPaint.setAlpha(alpha);
            invalidate();
            if (alpha > 0) {
                postDelayed(this, FADE_FRAME_MS);
            }
        }
    };

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setColor(0xFF33B5E5);
    }

    public void setFades(boolean fades) {
        if (fades != mFades) {
            mFades = fades;
            // Any pending fade is dropped first, so two chains never run at once.
            removeCallbacks(mFadeRunnable);
            if (fades) {
                // Enabling fades starts the fade at once, without FADE_DELAY.
                post(mFadeRunnable);
            } else {
                mPaint.setAlpha(0xFF);
                invalidate();
            }
        }
    }

    public void setSelectedColor(int selectedColor) {
        int alpha = mPaint.getAlpha();
        mPaint.setColor(selectedColor);
        // setColor also replaces the alpha with the colour's own. While fading, the current alpha
        // is put back so a fade in progress carries on.
        if (mFades) {
            mPaint.setAlpha(alpha);
        }
        invalidate();
    }

    /**
     * Space (px) left free on each side of the bar within its page's slot.
     */
    public void setDividerPadding(float dividerPadding) {
        mDividerPadding = dividerPadding;
        invalidate();
    }

    /**
     * Inset of the bar on each side of a slot pageWidth wide.
     */
    protected float getLineInset(float pageWidth) {
        return mDividerPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // The adapter may have shrunk since the last callback, so the bar is clamped to the last
        // page.
        if (mCurrentPage >= count) {
            mCurrentPage = count - 1;
            mPositionOffset = 0;
        }
        // Example: width 400, no padding and 4 pages give slots 100 wide. With an inset of 10,
        // page 1 and offset 0.5, the bar spans 160 to 240.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float inset = getLineInset(pageWidth);
        float left = getPaddingLeft() + pageWidth * (mCurrentPage + mPositionOffset) + inset;
        float right = left + pageWidth - 2 * inset;
        canvas.drawRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom(), mPaint);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Attaching the same pager again would register the listener twice.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
        // A fade is scheduled FADE_DELAY after attaching.
        if (mFades) {
            removeCallbacks(mFadeRunnable);
            postDelayed(mFadeRunnable, FADE_DELAY);
        }
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        // The page is kept even without a pager, so a later draw uses it.
        mCurrentPage = item;
        mPositionOffset = 0;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored for the fade and selection checks in onPageScrolled and onPageSelected.
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        if (mFades) {
            removeCallbacks(mFadeRunnable);
            // A pixel offset above zero means the pages are moving, so the bar is shown solid. At
            // rest, and when no finger is dragging, the fade is scheduled again.
            if (positionOffsetPixels > 0) {
                mPaint.setAlpha(0xFF);
            } else if (mScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                postDelayed(mFadeRunnable, FADE_DELAY);
            }
        }
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While scrolling, onPageScrolled already moves the bar. Only a selection made while the
        // pager is idle is applied here.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPositionOffset = 0;
            invalidate();
            if (mFades) {
                mPaint.setAlpha(0xFF);
                removeCallbacks(mFadeRunnable);
                postDelayed(mFadeRunnable, FADE_DELAY);
            }
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
}
