package com.huawei.hwc.download.callback;

import cn.woblog.android.downloader.callback.AbsDownloadListener;
import cn.woblog.android.downloader.exception.DownloadException;

import java.lang.ref.SoftReference;

/**
 * Download listener for list rows: every change of the download (start, wait, pause, progress,
 * removal, success, failure) ends in one onRefresh, where the row redraws from the DownloadInfo.
 * The row holder is kept only softly, through getUserTag().
 */
public abstract class MyDownloadListener extends AbsDownloadListener {

    /**
     * The row holder is held softly, so a running download does not keep a scrolled-away row from
     * being collected.
     */
    public MyDownloadListener(SoftReference<Object> userTag) {
        super(userTag);
    }

    /**
     * Called on the main thread after each change.
     */
    public abstract void onRefresh();

    @Override
    public void onStart() {
        onRefresh();
    }

    @Override
    public void onWaited() {
        onRefresh();
    }

    @Override
    public void onPaused() {
        onRefresh();
    }

    @Override
    public void onDownloading(long progress, long size) {
        onRefresh();
    }

    @Override
    public void onRemoved() {
        onRefresh();
    }

    @Override
    public void onDownloadSuccess() {
        onRefresh();
    }

    @Override
    public void onDownloadFailed(DownloadException e) {
        onRefresh();
    }
}
