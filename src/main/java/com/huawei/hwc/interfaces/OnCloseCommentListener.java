/*
 * Single callback that reports which comment position is being closed.
 */
package com.huawei.hwc.interfaces;

public interface OnCloseCommentListener {

    void onCloseComment(int postion);
}
