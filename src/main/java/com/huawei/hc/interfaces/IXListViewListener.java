/*
 * Listener with two no-argument callbacks, onRefresh and onLoadMore, that return nothing.
 */
package com.huawei.hc.interfaces;

/**
 * @description:listView的滑动接口监听
 */
public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
