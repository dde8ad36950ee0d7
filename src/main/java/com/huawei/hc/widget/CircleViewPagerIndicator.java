/*
 * Draws one faint dot per page and a solid dot whose place follows the ViewPager's scroll
 * callbacks through mPosition and mOffset. setViewPager registers this view as the page listener
 * and reads the start page and the count. setmSlideBufferSize can replace the count afterwards.
 * onDraw takes the position modulo the count, so a count smaller than the adapter's makes the
 * solid dot wrap around.
 */
package com.huawei.hc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager (the guide pages): one dot per page, the current page's dot solid
 * white and sliding with the swipe, the others faint. setmSlideBufferSize sets the number of dots
 * (by default the adapter's count).
 */
public class CircleViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mRadius;

    private final float mSpacing;

    private ViewPager mViewPager;

    private int mCount;

    private int mPosition;

    /**
     * Fraction from 0 to 1 of the swipe from mPosition toward the next page; it is set to 0 when a
     * page is selected.
     */
    private float mOffset;

    public CircleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public CircleViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3.5f * density;
        mSpacing = 14 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        // Unregisters from the previous pager so that only one pager moves the dots.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            mPosition = viewPager.getCurrentItem();
            // Without an adapter, mCount keeps its old value.
            if (viewPager.getAdapter() != null) {
                mCount = viewPager.getAdapter().getCount();
            }
        }
        invalidate();
    }

    public void setmSlideBufferSize(int size) {
        mCount = size;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width gives each dot one spacing slot, with at least one slot; 4 dots at density 2
        // give 4 × 28 = 112 px plus padding. The height is the dot diameter plus 1.
        int w = (int) (getPaddingLeft() + getPaddingRight() + mSpacing * Math.max(mCount, 1));
        int h = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + 1);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount <= 0) {
            return;
        }
        // Centre of the first dot: the row of slots is centred in the view, and each dot sits in
        // the middle of its slot.
        float startX = (getWidth() - mSpacing * mCount) / 2f + mSpacing / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mPaint.setColor(0x66FFFFFF);
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(startX + i * mSpacing, cy, mRadius, mPaint);
        }
        mPaint.setColor(0xFFFFFFFF);
        // The solid dot slides by the swipe offset, except on the last dot, where it stays put
        // instead of sliding past the row. For example, 3 dots at position 4 with offset 0.5 give
        // 4 % 3 = 1 plus 0.5, halfway between the second and third dots.
        float current = (mPosition % mCount) + (mPosition % mCount == mCount - 1 ? 0 : mOffset);
        canvas.drawCircle(startX + current * mSpacing, cy, mRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
