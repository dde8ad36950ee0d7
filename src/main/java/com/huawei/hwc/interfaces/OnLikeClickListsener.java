/*
 * Single click callback that reports the list position that was clicked.
 */
package com.huawei.hwc.interfaces;

public interface OnLikeClickListsener {

    void onClick(int position);
}
