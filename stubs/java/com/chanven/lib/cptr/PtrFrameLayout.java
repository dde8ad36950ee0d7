// Stand-in for CommonPullToRefresh's PtrFrameLayout (not served): pull-down-to-refresh around one content view.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps its content view (the child from the layout). Pulling down while the content is at its
 * top moves the content and a header text down; letting go past the header height starts a
 * refresh through the handler, which ends with {@link #refreshComplete()}.
 */
public class PtrFrameLayout extends FrameLayout {
    private static final float RESISTANCE = 1.7f;

    protected final TextView mHeaderView;
    private final int mHeaderHeight;
    private View mContent;
    private PtrDefaultHandler mPtrHandler;
    private PrtOnLayoutListener mPrtOnLayoutListener;
    private float mOffset;
    private float mLastY;
    private boolean mPulling;
    private boolean mRefreshing;

    /**
     * Told the content's pull offset whenever it changes.
     */
    public interface PrtOnLayoutListener {
        void onPrtLayout(float offsetY);
    }

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        // Every instance gets a built-in TextView header in this stub; in the library a plain
        // PtrFrameLayout shows only the header view set on it, and PtrClassicFrameLayout supplies
        // its classic header.
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        lp.topMargin = -mHeaderHeight;
        addView(mHeaderView, lp);
    }

    public View getContentView() {
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mHeaderView) {
                    mContent = getChildAt(i);
                    break;
                }
            }
        }
        return mContent;
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        mPtrHandler = handler;
    }

    public void setPrtOnLayoutListener(PrtOnLayoutListener listener) {
        mPrtOnLayoutListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Ends the refresh and moves the content back to the top.
     */
    public void refreshComplete() {
        // The content jumps back to the top at once here, where the library scrolls it back with
        // an animation.
        mRefreshing = false;
        setOffset(0);
    }

    /**
     * Starts a refresh as if the user had pulled.
     */
    public void autoRefresh() {
        // This jumps straight to the refreshing position, where the library animates the header
        // into view.
        startRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContentView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                boolean canPull = mPtrHandler != null && mPtrHandler.checkCanDoRefresh(this, content, mHeaderView);
                if (!mRefreshing && (mOffset > 0 || dy > 0 && canPull)) {
                    if (!mPulling) {
                        mPulling = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    setOffset(mOffset + dy / RESISTANCE);
                    updateHeaderText();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (mOffset >= mHeaderHeight) {
                        startRefresh();
                    } else {
                        setOffset(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        setOffset(mHeaderHeight);
        mHeaderView.setText(R.string.hwc_cube_ptr_refreshing);
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void updateHeaderText() {
        mHeaderView.setText(mOffset >= mHeaderHeight ? "\u2191" : "\u2193");
    }

    private void setOffset(float offset) {
        float newOffset = Math.max(0, offset);
        if (newOffset == mOffset) {
            return;
        }
        mOffset = newOffset;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(mOffset);
        }
        mHeaderView.setTranslationY(mOffset);
        if (mPrtOnLayoutListener != null) {
            mPrtOnLayoutListener.onPrtLayout(mOffset);
        }
    }
}
