/*
 * Shows one text tab per page of a ViewPager in a horizontal strip and keeps tabs and pager in
 * step both ways. setViewPager rebuilds the tabs from the adapter and registers the shared page
 * listener. Page changes, whether from a swipe or a tab tap, come back through that listener to
 * select. select recolours the tabs, schedules a scroll that centres the chosen tab, and
 * invalidates so that dispatchDraw paints the underline under mSelected.
 */
package com.huawei.hwc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrolling tab strip for the info pager: one tab per page title, the selected tab highlighted
 * and underlined and kept in view. Tapping a tab moves the pager.
 */
public class HWCIndicator extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.WHITE;
    /**
     * White at 0x99 of 255 alpha, about 60%, so unselected titles look dimmed.
     */
    private static final int COLOR_NORMAL = 0x99FFFFFF;
    private static final int COLOR_LINE = 0xFFFBDA9E;

    private final LinearLayout mTabLayout;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mLineHeight;
    private final int mTabPadding;
    private ViewPager mViewPager;
    /**
     * Index read by dispatchDraw. If it is past the last tab, getChildAt returns null and no
     * underline is drawn.
     */
    private int mSelected;
    /**
     * A single kept instance lets setViewPager remove it before adding it, so repeated calls never
     * register it twice.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public HWCIndicator(Context context) {
        this(context, null);
    }

    public HWCIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least the strip's width when all tabs together are narrower.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Dp values are turned into pixels with truncation: at density 3 the line is 6px high and
        // each side padding is 36px.
        mLineHeight = (int) (2 * density);
        mTabPadding = (int) (12 * density);
        mLinePaint.setColor(COLOR_LINE);
    }

    /**
     * Builds the tabs from the pager's adapter. Call it again after a new adapter is set.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Old tabs are dropped so that a second call with a new adapter does not append to the
        // first set.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Final copy of the loop index, captured by this tab's click handler.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        viewPager.removeOnPageChangeListener(mPageListener);
        viewPager.addOnPageChangeListener(mPageListener);
        // Marks the pager's current page right away, so the highlight and underline are correct
        // before any page change.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        mSelected = position;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            ((TextView) mTabLayout.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        final View tab = mTabLayout.getChildAt(position);
        if (tab != null) {
            // Posted so the scroll runs after layout; tabs added just now by setViewPager have no
            // position yet.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab. For a 400px strip and a 100px tab at left 700, the target
                    // is 700 - 150 = 550. Values below zero for the first tabs are clamped by the
                    // scroll view's range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so that the line lies on top of the tabs.
        super.dispatchDraw(canvas);
        View tab = mTabLayout.getChildAt(mSelected);
        if (tab != null) {
            // The line sits in the bottom mLineHeight pixels and is inset by the tab padding on
            // each side, so it spans only the text area.
            canvas.drawRect(tab.getLeft() + mTabPadding, getHeight() - mLineHeight, tab.getRight() - mTabPadding,
                    getHeight(), mLinePaint);
        }
    }
}
