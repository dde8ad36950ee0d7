/*
 * Drives the header and footer from raw touch moves: onTouchEvent turns each move into a height
 * change divided by OFFSET_RADIO. On release it may start a refresh or a load, then hands the
 * header or footer to a Scroller that computeScroll plays back frame by frame. mPullRefreshing and
 * mPullLoading hold each request open until the owner's stop call, so repeated pulls do not send
 * duplicates. The list registers itself as the framework scroll listener to track the item count,
 * and passes each event on to the listener set through setOnScrollListener. Footer handling goes
 * through overridable hooks, so a subclass can supply another footer type.
 */
package com.huawei.hc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.huawei.hc.interfaces.IXListViewListener;
import com.huawei.hc.interfaces.OnXScrollListener;

/**
 * ListView with a pull-to-refresh header (HCXInfoListViewHeader) and a load-more footer
 * (HCXListViewFooter). Pulling the header past its content height and releasing asks the
 * IXListViewListener for a refresh; pulling up the footer, tapping it, or stopping the scroll
 * with the footer in view asks for the next page. The owner ends either with stopRefresh or
 * stopLoadMore, and marks the last page with setNoMoreState.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Told how far the header is pulled, each time its height changes under the finger.
     */
    public interface ScrollHeadListener {
        /**
         * scrollDistance is the header's visible height in px after the change, not the finger
         * movement.
         */
        void onPrtLayout(float scrollDistance);
    }

    private static final int SCROLLBACK_HEADER = 0;

    private static final int SCROLLBACK_FOOTER = 1;

    private static final int SCROLL_DURATION = 400;

    /** Footer pull (px) needed before a release loads more. */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /** Finger movement is divided by this, so the header and footer follow with resistance. */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Raw Y of the last touch event; -1 means no gesture is in progress, and a release or cancel
     * resets it.
     */
    private float mLastY = -1;

    private Scroller mScroller;

    /**
     * Tells computeScroll whether the running Scroller animation drives the header height or the
     * footer margin.
     */
    private int mScrollBack;

    /**
     * The owner's scroll listener, which receives each scroll event after this list has used it.
     */
    private OnScrollListener mScrollListener;

    private IXListViewListener mListViewListener;

    private ScrollHeadListener mScrollHeadListener;

    protected HCXInfoListViewHeader mHeaderView;

    /**
     * Height the header must be pulled to before a release refreshes; measured (with the
     * content's padding) on first use, 0 until then.
     */
    protected int mHeaderViewHeight;

    protected LinearLayout mFooterView;

    private boolean mEnablePullRefresh = true;

    /**
     * True from a released pull until stopRefresh; it blocks a second refresh and keeps the header
     * open.
     */
    private boolean mPullRefreshing;

    private boolean mEnablePullLoad;

    /**
     * True from startLoadMore until stopLoadMore or setNoMoreState; it blocks further loads.
     */
    private boolean mPullLoading;

    /**
     * Set once setAdapter has added the footer; the load on idle scroll waits for it.
     */
    private boolean mIsFooterReady;

    /**
     * Last-page mark; startLoadMore does nothing while it is set.
     */
    private boolean mNoMore;

    /**
     * Item count from the last onScroll, counting headers and the footer, used to tell when the
     * last row is on screen.
     */
    private int mTotalItemCount;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context);
        // Calls super because this class's own setOnScrollListener only stores the owner's
        // listener.
        super.setOnScrollListener(this);
        mHeaderView = new HCXInfoListViewHeader(context);
        addHeaderView(mHeaderView);
        mFooterView = createFooter(context);
        // The footer starts hidden; setPullLoadEnable(true) shows it.
        setFooterVisible(false);
    }

    /**
     * Creates the load-more footer; XInfoListView uses its own footer type.
     */
    protected LinearLayout createFooter(Context context) {
        return new HCXListViewFooter(context);
    }

    protected void setFooterState(int state) {
        ((HCXListViewFooter) mFooterView).setState(state);
    }

    protected int getFooterMargin() {
        return ((HCXListViewFooter) mFooterView).getBottomMargin();
    }

    protected void setFooterMargin(int margin) {
        ((HCXListViewFooter) mFooterView).setBottomMargin(margin);
    }

    protected void setFooterVisible(boolean visible) {
        if (visible) {
            ((HCXListViewFooter) mFooterView).show();
        } else {
            ((HCXListViewFooter) mFooterView).hide();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, last, so it stays below every row.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * Shows (in the normal or no-more state) or hides the footer.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Removing the click listener stops taps on the hidden footer from loading.
        if (!enable) {
            setFooterVisible(false);
            mFooterView.setOnClickListener(null);
        } else {
            // Enabling again clears any load still marked as running, so the footer can load
            // again.
            mPullLoading = false;
            setFooterVisible(true);
            setFooterState(mNoMore ? HCXListViewFooter.STATE_NOMORE : HCXListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Sets or clears the last-page mark. Clearing it lets the footer load more again.
     */
    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        // While a load runs, the footer keeps its loading state; stopLoadMore applies the mark
        // later.
        if (mEnablePullLoad && !mPullLoading) {
            setFooterState(noMore ? HCXListViewFooter.STATE_NOMORE : HCXListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * Marks the last page: the footer shows the no-more hint and no longer loads.
     */
    public void setNoMoreState() {
        mNoMore = true;
        mPullLoading = false;
        setFooterVisible(true);
        setFooterState(HCXListViewFooter.STATE_NOMORE);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(HCXInfoListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(mNoMore ? HCXListViewFooter.STATE_NOMORE : HCXListViewFooter.STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setScrollHeadListener(ScrollHeadListener listener) {
        mScrollHeadListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The list keeps itself as the framework listener and forwards every event.
        mScrollListener = l;
    }

    private int getHeaderTriggerHeight() {
        // Measured lazily because the header has no size at construction; XInfoListView sets it
        // back to 0 after changing the padding, so the next call measures again.
        if (mHeaderViewHeight <= 0) {
            View content = mHeaderView.getChildCount() > 0 ? mHeaderView.getChildAt(0) : mHeaderView;
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(unspecified, unspecified);
            mHeaderViewHeight = content.getMeasuredHeight();
            if (mHeaderViewHeight <= 0) {
                // Fallback when the content measures 0: 60 dp, which is 120 px at density 2.
                mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);
            }
        }
        return mHeaderViewHeight;
    }

    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        // The delta has already been divided by OFFSET_RADIO and may be negative, which shrinks
        // the header as the finger moves back up.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (!mPullRefreshing) {
            // The header switches between ready and normal only before a refresh, so a refreshing
            // header keeps its state when pulled further.
            mHeaderView.setState(mHeaderView.getVisiableHeight() > getHeaderTriggerHeight()
                    ? HCXInfoListViewHeader.STATE_READY : HCXInfoListViewHeader.STATE_NORMAL);
        }
        if (mScrollHeadListener != null) {
            mScrollHeadListener.onPrtLayout(mHeaderView.getVisiableHeight());
        }
        // Keeps the list at its top so the growing header stays in view.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        // While refreshing, the header stays open at its trigger height.
        if (height == 0 || (mPullRefreshing && height <= getHeaderTriggerHeight())) {
            return;
        }
        // For example, while refreshing with a trigger of 120 and a height of 200, the header
        // animates from 200 down to 120; when not refreshing, it animates to 0.
        int finalHeight = mPullRefreshing ? getHeaderTriggerHeight() : 0;
        mScrollBack = SCROLLBACK_HEADER;
        // On each frame, computeScroll reads the Scroller's Y as the new header height.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = getFooterMargin() + (int) delta;
        // The footer's state follows the pull only when a load could actually start.
        if (mEnablePullLoad && !mPullLoading && !mNoMore) {
            setFooterState(height > PULL_LOAD_MORE_DELTA
                    ? HCXListViewFooter.STATE_READY : HCXListViewFooter.STATE_NORMAL);
        }
        setFooterMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            // Animates the footer margin from its current value down to 0.
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startRefresh() {
        // The flag is set before the callback, so a stopRefresh made inside onRefresh still closes
        // the header.
        mPullRefreshing = true;
        mHeaderView.setState(HCXInfoListViewHeader.STATE_REFRESHING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading || mNoMore) {
            return;
        }
        // The flag is set before the callback, so a stopLoadMore made inside onLoadMore takes
        // effect.
        mPullLoading = true;
        setFooterState(HCXListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no DOWN was seen, the first event seeds the last Y, so the first delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header takes the move when the list is at its top and the header is already
                // open or the finger moves down; a 36 px drag grows it by 20 px.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    invokeOnScrolling();
                } else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
                        && (getFooterMargin() > 0 || deltaY < 0)) {
                    // The footer grows on upward moves, so the sign is flipped; this branch is
                    // reached only when the header branch did not take the move.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // UP, CANCEL and every other action end the gesture.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only if the header was released beyond its trigger height;
                    // either way, the header then animates back to the trigger height or closes.
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisiableHeight() > getHeaderTriggerHeight()) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // For example, a 60 px margin at release is more than PULL_LOAD_MORE_DELTA of
                    // 50 and loads; startLoadMore still checks enable, running and no-more.
                    if (getFooterMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The superclass still handles every event, so the list scrolls normally when neither the
        // header nor the footer takes the move.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame, the Scroller reports an in-between Y until the animation ends;
        // postInvalidate asks for the next frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                setFooterMargin(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll that comes to rest with the footer in view loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && mIsFooterReady && mTotalItemCount > 0
                && getLastVisiblePosition() == mTotalItemCount - 1
                && mTotalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
            // The last check skips a list holding only the header and footer, so an empty list
            // does not keep loading.
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored before forwarding, so the touch handlers compare against the current count.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
