package com.huawei.it.hwa.android.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * View tree helpers for the page element cache.
 */
public final class ViewHelper2 {
    private static final ViewHelper2 INSTANCE = new ViewHelper2();

    private ViewHelper2() {
    }

    public static ViewHelper2 getInstance() {
        return INSTANCE;
    }

    /** The child at index of a view group, or null. */
    public View getChildAt(View view, int index) {
        // A non-group view or an out-of-range index gives null instead of throwing.
        if (view instanceof ViewGroup && index >= 0 && index < ((ViewGroup) view).getChildCount()) {
            return ((ViewGroup) view).getChildAt(index);
        }
        return null;
    }

    /**
     * The page's content view: android.R.id.content inside the given view when present, otherwise
     * the view itself.
     */
    public View resolveView(View view) {
        if (view == null) {
            return null;
        }
        // findViewById also tests the view itself, so a view that is the content frame is returned
        // as is.
        View content = view.findViewById(android.R.id.content);
        return content != null ? content : view;
    }
}
