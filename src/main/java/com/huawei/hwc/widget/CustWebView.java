package com.huawei.hwc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view for the manuscript page. It hands the vertical drag back to its parent (DragLayout)
 * once the page is scrolled to the top, so pulling down closes the page.
 */
public class CustWebView extends WebView {

    public CustWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // clampedY with scrollY 0 means a pull down at the top. Releasing the disallow flag lets
        // DragLayout intercept the following moves.
        if (clampedY && scrollY == 0 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }
}
