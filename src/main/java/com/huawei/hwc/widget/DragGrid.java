/*
 * Tracks one dragged position at a time. The long-press listener sets it, but only in edit state;
 * onTouchEvent follows moves while it is set and hands events back to GridView's own handling once
 * endDrag clears it. Swaps go through PreDragAdapter.exchange, and the dragged position moves with
 * the tab. isNeedRefresh stays true until the owner resets it.
 */
package com.huawei.hwc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.huawei.hwc.adapter.PreDragAdapter;

/**
 * Grid of the user's chosen tabs. In edit state a long press picks a tab up and moving the finger
 * over another tab swaps the two through the adapter; a moved order marks the grid as needing an
 * upload. The grid is as tall as its rows, since it sits in a scrolling dialog.
 */
public class DragGrid extends GridView {

    private boolean isEditState;
    private boolean isNeedRefresh;
    /**
     * INVALID_POSITION means no drag; any other value is the adapter position of the tab being
     * dragged.
     */
    private int mDragPosition = INVALID_POSITION;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isEditState) {
                    return false;
                }
                mDragPosition = position;
                // Dims the picked tab; endDrag later resets the alpha of every attached child.
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    public void setEditState(boolean editState) {
        isEditState = editState;
        // Leaving edit state in the middle of a drag ends the drag at once, so a later move cannot
        // swap tabs.
        if (!editState) {
            endDrag();
        }
    }

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Ignores moves over gaps, over the dragged tab itself, and adapters of any other
                // type. For example, dragging from 2 onto 5 swaps 2 and 5, and the drag then
                // continues from 5.
                if (target != INVALID_POSITION && target != mDragPosition && getAdapter() instanceof PreDragAdapter) {
                    ((PreDragAdapter) getAdapter()).exchange(mDragPosition, target);
                    mDragPosition = target;
                    isNeedRefresh = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                // Consumes every event while dragging, so the grid neither scrolls nor fires item
                // clicks until the finger lifts.
                return true;
        }
    }

    private void endDrag() {
        mDragPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes a huge AT_MOST height, so GridView measures every row and takes their total
        // height instead of the parent's limit; the shift keeps the size within the bits a
        // MeasureSpec can hold.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
