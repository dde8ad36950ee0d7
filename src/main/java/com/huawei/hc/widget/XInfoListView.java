package com.huawei.hc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * XListView for the info lists: same pull-to-refresh and load-more behaviour, with the
 * HCXInfoListViewFooter (grey hint) and a header that can sit below a transparent status bar.
 */
public class XInfoListView extends XListView {

    public XInfoListView(Context context) {
        super(context);
    }

    public XInfoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XInfoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Pads the refresh header's content by top px (e.g. the status bar height); the pull needed
     * to refresh grows by the same amount.
     */
    public void setHeadPaddingTop(int top) {
        // The padding goes on the header's first child when there is one, the same view the
        // trigger height is measured from.
        View content = mHeaderView.getChildCount() > 0 ? mHeaderView.getChildAt(0) : mHeaderView;
        // Negative values count as 0.
        content.setPadding(content.getPaddingLeft(), Math.max(0, top), content.getPaddingRight(),
                content.getPaddingBottom());
        // Zero makes the trigger height be measured again, padding included, on next use. Content
        // of 60 px plus 24 px padding then needs a pull over 84 px.
        mHeaderViewHeight = 0;
    }

    @Override
    protected LinearLayout createFooter(Context context) {
        // This runs from the XListView constructor, before this class's own fields are set. The
        // footer methods below require this type.
        return new HCXInfoListViewFooter(context);
    }

    @Override
    protected void setFooterState(int state) {
        ((HCXInfoListViewFooter) mFooterView).setState(state);
    }

    @Override
    protected int getFooterMargin() {
        return ((HCXInfoListViewFooter) mFooterView).getBottomMargin();
    }

    @Override
    protected void setFooterMargin(int margin) {
        ((HCXInfoListViewFooter) mFooterView).setBottomMargin(margin);
    }

    @Override
    protected void setFooterVisible(boolean visible) {
        if (visible) {
            ((HCXInfoListViewFooter) mFooterView).show();
        } else {
            ((HCXInfoListViewFooter) mFooterView).hide();
        }
    }
}
