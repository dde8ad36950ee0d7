package com.huawei.hwc.interfaces;

import com.huawei.hwc.entity.MediaDetailInfo;

/**
 * Lets the detail screen report favourite, comment, download and share changes.
 */
public interface OnFavoriteListener {

    /**
     * Description: [收藏数的监听]
     */
    void onFavoriteListener(MediaDetailInfo mediaDetailInfo);

    /**
     * Description: [评论数的监听]
     */
    void onCommentListener();

    /** Description: [下载记录数] */
    void onDiownloadListener();

    /**
     * Description: [分享]
     */
    void onShareListener();
}
