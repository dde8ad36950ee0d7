/*
 * Single callback carrying a position and whether its replies should be shown.
 */
package com.huawei.hwc.interfaces;

public interface OnShowAllReplyListener {

    /**
     * Description: [点击"显示所有回复"时的事件]
     */
    void onShowReply(int postion, boolean isShow);
}
