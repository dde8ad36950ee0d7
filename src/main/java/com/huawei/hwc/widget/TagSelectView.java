/*
 * Provides a three-tab header that drives a ViewPager: tapping a label moves the pager to page 0,
 * 1 or 2, and setCurrentPosition recolours the labels and resizes the underline indicator for the
 * shown page. Label texts, indicator-line visibility and the background come from XML attributes
 * at construction. setViewPager must be called before setCurrentPosition, because it supplies both
 * the indicator's pager and the pager used for the bounds check and the clicks.
 */
package com.huawei.hwc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.widget.viewpager_indicator.NewUnderlinePageIndicator;
import com.huawei.hwc.R;

public class TagSelectView extends RelativeLayout implements View.OnClickListener {
    private TextView mSelectFirst;
    private TextView mSelectSecond;
    private TextView mSelectThird;
    private View mIndicatorLine;
    private View mIndicatorLine2;
    private NewUnderlinePageIndicator mUpIndicator;
    /**
     * Null until setViewPager runs. setCurrentPosition dereferences it without a check, so it
     * requires that call first.
     */
    private ViewPager mViewPage;


    public TagSelectView(Context context) {
        super(context);
        initView(context, null);
    }

    public TagSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TagSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * All three constructors funnel here. Without attrs, the layout's own texts, lines and
     * background are kept.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.details_tab_head_new, this);
        mSelectFirst = (TextView) findViewById(R.id.btn1);
        mSelectSecond = (TextView) findViewById(R.id.btn2);
        mSelectThird = (TextView) findViewById(R.id.btn3);
        mIndicatorLine = findViewById(R.id.indicator_line);
        mIndicatorLine2 = findViewById(R.id.indicator_line2);
        mUpIndicator = (NewUnderlinePageIndicator) findViewById(R.id.upi_indicator);
        RelativeLayout mRootView = (RelativeLayout) findViewById(R.id.root_view);
        if (attrs != null) {
            // Attributes are read by index: 0 is the line-visibility flag (default true), 1 the
            // tag string-array resource (default live_tags), and 2 the background flag (default
            // false).
            TypedArray mTa = context.obtainStyledAttributes(attrs, R.styleable.TagSelectView);
            String[] tags = context.getResources().getStringArray(mTa.getResourceId(1,
                    R.array.live_tags));
            boolean isShowLine = mTa.getBoolean(0, true);
            boolean isShowBackColor = mTa.getBoolean(2, false);
            // A non-empty array must have at least three entries, because the first three are read
            // unconditionally; any further entries are ignored.
            if (tags.length != 0) {
                mSelectFirst.setText(tags[0]);
                mSelectSecond.setText(tags[1]);
                mSelectThird.setText(tags[2]);
            }
            if (isShowLine) {
                mIndicatorLine.setVisibility(VISIBLE);
                mIndicatorLine2.setVisibility(VISIBLE);
            } else {
                mIndicatorLine.setVisibility(INVISIBLE);
                mIndicatorLine2.setVisibility(INVISIBLE);
            }
            // The layout's background stays only when the flag is true; with the default of false
            // it is removed.
            if (!isShowBackColor) {
                mRootView.setBackground(null);
            }
            // Every attribute must be read before this point, since recycling hands the TypedArray
            // back for reuse.
            mTa.recycle();
        }
        mSelectFirst.setOnClickListener(this);
        mSelectSecond.setOnClickListener(this);
        mSelectThird.setOnClickListener(this);
    }

    public void setViewPager(ViewPager mFoot) {
        mUpIndicator.setViewPager(mFoot);
        mViewPage = mFoot;
    }

    public void setCurrentPosition(int currentPosition) {
        // Compares against the adapter's page count, so the call is ignored only for positions
        // the pager cannot show.
        if (mViewPage.getAdapter() != null && mViewPage.getAdapter().getCount() > currentPosition) {
            // The indicator's tab width is twice the measured label width; for example, a label
            // measuring 40 px gives 80 px. Any position of 2 or more takes the third-label branch.
            if (currentPosition == 0) {
                mUpIndicator.setTabWidth(mSelectFirst.getPaint().measureText(mSelectFirst.getText().toString()) * 2);
                mSelectFirst.setTextColor(getResources().getColor(R.color.text_primary));
                mSelectSecond.setTextColor(getResources().getColor(R.color.white));
                mSelectThird.setTextColor(getResources().getColor(R.color.white));
            } else if (currentPosition == 1) {
                mUpIndicator.setTabWidth(mSelectSecond.getPaint().measureText(mSelectSecond.getText().toString()) * 2);
                mSelectFirst.setTextColor(getResources().getColor(R.color.white));
                mSelectSecond.setTextColor(getResources().getColor(R.color.text_primary));
                mSelectThird.setTextColor(getResources().getColor(R.color.white));
            } else {
                mUpIndicator.setTabWidth(mSelectThird.getPaint().measureText(mSelectThird.getText().toString()) * 2);
                mSelectFirst.setTextColor(getResources().getColor(R.color.white));
                mSelectSecond.setTextColor(getResources().getColor(R.color.white));
                mSelectThird.setTextColor(getResources().getColor(R.color.text_primary));
            }
        }
    }

    /**
     * Configures the indicator's look: fading off, highlight colour, and the given width passed
     * straight through as divider padding.
     */
    public void initIndicator(float width) {
        mUpIndicator.setFades(false);
        mUpIndicator.setSelectedColor(getResources().getColor(R.color.hc_fbda9e));
        mUpIndicator.setDividerPadding(width);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                // A child count above zero means the pager already holds at least one page view.
                // Before that, or before setViewPager, taps are ignored.
                if (mViewPage != null && mViewPage.getChildCount() > 0) {
                    mViewPage.setCurrentItem(0);
                }
                break;
            case R.id.btn2:
                if (mViewPage != null && mViewPage.getChildCount() > 0) {
                    mViewPage.setCurrentItem(1);
                }
                break;
            case R.id.btn3:
                if (mViewPage != null && mViewPage.getChildCount() > 0) {
                    mViewPage.setCurrentItem(2);
                }
                break;
            default:
                break;
        }
    }
}
