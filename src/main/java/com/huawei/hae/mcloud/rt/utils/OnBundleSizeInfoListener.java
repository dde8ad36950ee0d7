/*
 * Callback interface that hands a listener a BundleSizeInfo once it is ready.
 */
package com.huawei.hae.mcloud.rt.utils;

import com.huawei.hae.mcloud.rt.data.BundleSizeInfo;

/**
 * 需要监听bundle下载进度的bundle，可以使用该接口得到下载进度，以更新界面等
 */
public interface OnBundleSizeInfoListener {

    void onBundleSizeInfoReady(BundleSizeInfo info);
}
