package com.huawei.hc.widget.viewpager_indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * UnderlinePageIndicator whose bar has a set width (setTabWidth, e.g. fitted to the selected
 * tab's text), centred in the page's slot. Without a tab width it behaves like its parent.
 */
public class NewUnderlinePageIndicator extends UnderlinePageIndicator {
    private float mTabWidth;

    public NewUnderlinePageIndicator(Context context) {
        super(context);
    }

    public NewUnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewUnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTabWidth(float tabWidth) {
        mTabWidth = tabWidth;
        invalidate();
    }

    @Override
    protected float getLineInset(float pageWidth) {
        // A tab width of 0 (unset), or one at least as wide as the slot, falls back to the divider
        // padding. For example, a slot of 120 px and a tab of 80 px give an inset of 20 px on each
        // side.
        if (mTabWidth > 0 && mTabWidth < pageWidth) {
            return (pageWidth - mTabWidth) / 2f;
        }
        return super.getLineInset(pageWidth);
    }
}
