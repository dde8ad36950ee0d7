/*
 * Tag layout subclass that accepts the app's OnTagClickListener. It wraps it in the library's
 * listener type, which forwards clicks and long clicks with the same position and text.
 */
package com.huawei.hwc.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.hwc.interfaces.OnTagClickListener;

/**
 * The search history tag layout. It is the yongchun tag layout, taking the app's own tag click
 * listener.
 */
public class TagContainerLayout extends com.yongchun.library.widget.TagContainerLayout {

    public TagContainerLayout(Context context) {
        super(context);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(final OnTagClickListener listener) {
        // A null listener is passed on as null, clearing the click handling instead of wrapping a
        // null target.
        setOnTagClickListener(listener == null ? null : new com.yongchun.library.interfaces.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                listener.onTagClick(position, text);
            }

            @Override
            public void onTagLongClick(int position, String text) {
                listener.onTagLongClick(position, text);
            }
        });
    }
}
