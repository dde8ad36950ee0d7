package com.huawei.hwc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two full-size pages stacked vertically: the media details (first child) and, below it, the
 * manuscript (second child). Pulling the details up past their end drags the manuscript in, and
 * pulling the manuscript down at its top drags the details back. Dragging works only while
 * setCanTouch(true); a drag past a quarter of the height changes the page, a shorter one snaps back.
 */
public class DragLayout extends ViewGroup {

    private static final int SCROLL_DURATION = 300;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private ShowNextPageNotifier mNextPageListener;
    private boolean canTouch = true;
    /** 0 while the details show, 1 while the manuscript shows. */
    private int mCurrentPage;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setNextPageListener(ShowNextPageNotifier listener) {
        mNextPageListener = listener;
    }

    /**
     * As the screens call it: 0 opens the manuscript page, 1 returns to the details.
     */
    public void setPageview(int page) {
        // The mapping is inverted: setPageview(0) scrolls to page 1, and setPageview(1) to page 0.
        scrollToPage(page == 0 ? 1 : 0);
    }

    private void scrollToPage(int page) {
        mCurrentPage = page;
        // Page 1 sits one full height down, so with height 1920 the target scrollY is 1920.
        int target = page * getHeight();
        // Stops any running scroll first, so startScroll begins from where the view is now.
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, target - getScrollY(), SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Keeps asking for frames until the Scroller reports it is done.
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children get the layout's own specs, so each can be as big as the layout; onLayout then
        // stacks them one height apart.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Snaps only when no animation runs, so a relayout during a scroll does not cut it short,
        // while a size change keeps the current page in view.
        if (mScroller.isFinished()) {
            scrollTo(0, mCurrentPage * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With fewer than two children there is no other page to drag to.
        if (!canTouch || getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // A move must pass the touch slop and be more vertical than horizontal, so taps
                // and sideways swipes reach the children.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
                    View page = getChildAt(mCurrentPage);
                    // Up on the details at their end, or down on the manuscript at its top.
                    int direction = dy < 0 ? 1 : -1;
                    boolean towardOther = mCurrentPage == 0 ? dy < 0 : dy > 0;
                    // The point is shifted into the page's own coordinates by adding the layout's
                    // scroll and subtracting the page's top.
                    if (towardOther && !canScroll(page, direction, (int) ev.getX(), (int) ev.getY() + getScrollY()
                            - page.getTop())) {
                        // Only then is the gesture taken; otherwise mDragging stays false and the
                        // child keeps it.
                        mDragging = true;
                        // Restarts the drag from this point, so the distance already moved within
                        // the slop does not show as a jump.
                        mLastY = ev.getY();
                    }
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canTouch) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN keeps the rest of the gesture coming here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                int y = getScrollY() + (int) (mLastY - ev.getY());
                // Clamped to 0..height, the range between the two pages' positions.
                scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Signed distance from the current page: with height 1920, a move of more than 480
                // either way changes the page.
                int moved = getScrollY() - mCurrentPage * getHeight();
                if (Math.abs(moved) > getHeight() / 4) {
                    int page = mCurrentPage == 0 ? 1 : 0;
                    scrollToPage(page);
                    // The listener hears only of a drag to the manuscript, not of a return to the
                    // details or of setPageview.
                    if (page == 1 && mNextPageListener != null) {
                        mNextPageListener.onDragNext();
                    }
                } else {
                    scrollToPage(mCurrentPage);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Whether the view, or a visible child under the point, can still scroll in the direction
     * (positive: down the content).
     */
    private boolean canScroll(View view, int direction, int x, int y) {
        // A positive direction checks scrolling down the content, a negative one up.
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks children from last to first, topmost drawn first, and recurses with the point
            // in the child's own coordinates.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()
                        && canScroll(child, direction, x - child.getLeft() + child.getScrollX(),
                        y - child.getTop() + child.getScrollY())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Told when the user drags the manuscript page in.
     */
    public interface ShowNextPageNotifier {
        void onDragNext();
    }
}
