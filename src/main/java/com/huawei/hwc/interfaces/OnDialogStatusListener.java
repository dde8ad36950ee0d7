package com.huawei.hwc.interfaces;

/**
 * Description: [对话框状态的监听]
 */
public interface OnDialogStatusListener {

    /**
     * Description: [显示事件]
     */
    void onShow();

    /** Description: [隐藏事件] */
    void onDismiss();

    /**
     * Description: [暂停播放]
     */
    void onPause();

    /**
     * Description: [播放失败，重新选择]
     */
    void onFail();
}
