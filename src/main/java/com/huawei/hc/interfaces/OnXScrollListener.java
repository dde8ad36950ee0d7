/*
 * Adds one callback, which receives a view, on top of the standard AbsListView scroll listener.
 */
package com.huawei.hc.interfaces;

import android.view.View;
import android.widget.AbsListView;

/**
 * @param:滑动接口监听
 */
public interface OnXScrollListener extends AbsListView.OnScrollListener {
    public abstract void onXScrolling(View view);
}
