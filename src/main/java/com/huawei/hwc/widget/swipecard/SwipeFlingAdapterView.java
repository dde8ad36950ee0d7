package com.huawei.hwc.widget.swipecard;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Stack of cards from an adapter (top card = item 0, up to three shown, each lower one a little
 * smaller and further down). The top card follows the finger and tilts; let go past a quarter of
 * the width it flies out to that side, the listener is told (onLeftCardExit/onRightCardExit, then
 * removeFirstObjectInAdapter, which must drop item 0 and notify), otherwise it springs back.
 * A tap on the top card goes to the OnItemClickListener.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {
    /**
     * At most this many cards are built per rebuild. Further items stay in the adapter until they
     * move up.
     */
    private static final int MAX_VISIBLE = 3;

    /**
     * Degrees of tilt at a drag of half the width or more. Also the angle of a card flying out.
     */
    private static final float MAX_ROTATION = 15f;

    /**
     * Milliseconds for both flying out and springing back.
     */
    private static final long FLY_DURATION = 250;

    private Adapter mAdapter;

    private onFlingListener mFlingListener;

    private OnItemClickListener mItemClickListener;

    private View mActiveCard;

    private final int mTouchSlop;

    private float mDownX;

    private float mDownY;

    private boolean mDragging;

    /**
     * True while the top card flies out. Touches are refused until its end action has run.
     */
    private boolean mFlying;

    /** Set when the adapter's data changed, so the next layout rebuilds the stack. */
    private boolean mDataChanged;

    /**
     * Any change or invalidation rebuilds the whole stack at the next layout.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the listener told about swipes and the adapter of the cards.
     */
    public void init(onFlingListener listener, Adapter adapter) {
        mFlingListener = listener;
        setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters from the old adapter so its changes no longer rebuild this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return mActiveCard;
    }

    @Override
    public void setSelection(int position) {
        // The top card is always item 0.
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Other layout passes (e.g. during a drag) keep the cards as they are.
        if (!changed && !mDataChanged) {
            return;
        }
        mDataChanged = false;
        // Every rebuild asks the adapter for fresh views with no convertView. The old views are
        // dropped.
        removeAllViewsInLayout();
        mActiveCard = null;
        if (mAdapter == null) {
            return;
        }
        // An empty adapter gives no cards and no active card, so touches are then refused.
        int count = Math.min(mAdapter.getCount(), MAX_VISIBLE);
        // 8dp of extra drop for each level below the top card.
        float step = 8 * getResources().getDisplayMetrics().density;
        // Lowest card first, so the top card (item 0) is drawn last.
        for (int i = count - 1; i >= 0; i--) {
            View card = mAdapter.getView(i, null, this);
            LayoutParams lp = card.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            addViewInLayout(card, -1, lp, true);
            // Measured against this view's size less padding, as a ViewGroup would. MATCH_PARENT
            // gives exactly the inner width.
            card.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    getPaddingLeft() + getPaddingRight(), lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY),
                            getPaddingTop() + getPaddingBottom(), lp.height));
            int w = card.getMeasuredWidth();
            int h = card.getMeasuredHeight();
            // Centred across the full width with padding ignored. The top is at the top padding.
            int l = (getWidth() - w) / 2;
            int t = getPaddingTop();
            card.layout(l, t, l + w, t + h);
            // Items 0, 1 and 2 get scales 1, 0.95 and 0.9.
            float scale = 1f - 0.05f * i;
            card.setScaleX(scale);
            card.setScaleY(scale);
            // Scaling about the centre lifts the bottom edge by h * (1 - scale) / 2, and this
            // shift restores it before adding the step. With h 400 at density 2, item 2 moves down
            // 20 + 32 px, so its bottom shows 32 px below the top card's.
            card.setTranslationY(step * i + h * (1f - scale) / 2f);
        }
        if (count > 0) {
            // The last child added is item 0, the top card.
            mActiveCard = getChildAt(getChildCount() - 1);
        }
        // Called on every rebuild while the adapter holds MAX_VISIBLE or fewer items, including 0,
        // so it can fire repeatedly.
        if (mFlingListener != null && mAdapter.getCount() <= MAX_VISIBLE) {
            mFlingListener.onAdapterAboutToEmpty(mAdapter.getCount());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down is never intercepted, so the card's children can still get taps. The down point is
        // saved here because onTouchEvent misses the down when a child takes it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // A move past the slop turns a touch on the card's buttons into a drag.
                return Math.abs(ev.getRawX() - mDownX) > mTouchSlop || Math.abs(ev.getRawY() - mDownY) > mTouchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no card, or a card in flight, this view takes no touches. Returning false on a down
        // gives up the rest of that gesture.
        if (mActiveCard == null || mFlying) {
            return false;
        }
        // Raw screen coordinates, so moving the card under the finger does not feed back into the
        // deltas.
        float dx = ev.getRawX() - mDownX;
        float dy = ev.getRawY() - mDownY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mDragging = true;
                    // Once a drag starts, parents such as a list or pager may no longer take the
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // Progress runs from -1 to 1 over half the width. dx 150 on a 600 px view
                    // gives 0.5, a tilt of 7.5 degrees. max(1, ...) avoids dividing by zero before
                    // layout.
                    float progress = Math.max(-1f, Math.min(1f, dx / Math.max(1, getWidth() / 2f)));
                    mActiveCard.setTranslationX(dx);
                    mActiveCard.setTranslationY(dy);
                    mActiveCard.setRotation(MAX_ROTATION * progress);
                    if (mFlingListener != null) {
                        mFlingListener.onScroll(progress, dy / Math.max(1, getHeight()));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // Releasing without a drag counts as a tap on item 0.
                    if (mItemClickListener != null && mAdapter.getCount() > 0) {
                        mItemClickListener.onItemClicked(ev, mActiveCard, mAdapter.getItem(0));
                    }
                } else if (Math.abs(dx) > getWidth() / 4f) {
                    flyOut(dx < 0);
                } else {
                    springBack();
                }
                mDragging = false;
                return true;
            default:
                // Cancel and any other action, such as a second finger, spring the card back.
                springBack();
                mDragging = false;
                return true;
        }
    }

    private void springBack() {
        mActiveCard.animate().translationX(0).translationY(0).rotation(0).setDuration(FLY_DURATION).start();
        if (mFlingListener != null) {
            mFlingListener.onScroll(0, 0);
        }
    }

    private void flyOut(final boolean left) {
        // The item is read before the animation, because the listener gets it only after the card
        // has left.
        mFlying = true;
        final Object item = mAdapter.getItem(0);
        // The view width plus the card width takes the card fully out of view from any start
        // position.
        float distance = getWidth() + mActiveCard.getWidth();
        mActiveCard.animate().translationX(left ? -distance : distance).rotation(left ? -MAX_ROTATION : MAX_ROTATION)
                .setDuration(FLY_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mFlying = false;
                        if (mFlingListener != null) {
                            if (left) {
                                mFlingListener.onLeftCardExit(item);
                            } else {
                                mFlingListener.onRightCardExit(item);
                            }
                            // The listener must drop item 0 and notify here. The next layout then
                            // builds the stack from the new item 0.
                            mFlingListener.removeFirstObjectInAdapter();
                        }
                        // Rebuilds even with no listener. If nothing was removed, the same item 0
                        // is laid out again as a new card.
                        mDataChanged = true;
                        requestLayout();
                    }
                }).start();
    }

    /**
     * Told about swipes of the top card.
     */
    public interface onFlingListener {
        /** The top card has left; the adapter must now drop item 0 and notify. */
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        /** The adapter holds itemsInAdapter items, no more than the stack shows. */
        void onAdapterAboutToEmpty(int itemsInAdapter);

        /** The top card is dragged: x progress from -1 (left) to 1 (right), y as part of the height. */
        void onScroll(float scrollProgressPercent, float scrollYPercent);
    }

    /**
     * Told about a tap on the top card.
     */
    public interface OnItemClickListener {
        void onItemClicked(MotionEvent event, View view, Object dataObject);
    }
}
