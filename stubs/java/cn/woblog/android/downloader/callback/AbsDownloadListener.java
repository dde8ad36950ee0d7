// Stand-in for android-downloader's AbsDownloadListener (not served): a listener holding a soft user tag.
package cn.woblog.android.downloader.callback;

import java.lang.ref.SoftReference;

import cn.woblog.android.downloader.exception.DownloadException;

/**
 * Listener base that keeps a soft reference to the object it updates (e.g. a view holder); every
 * callback does nothing unless overridden.
 */
public abstract class AbsDownloadListener implements DownloadListener {
    private final SoftReference<Object> userTag;

    public AbsDownloadListener() {
        this(null);
    }

    public AbsDownloadListener(SoftReference<Object> userTag) {
        this.userTag = userTag;
    }

    public SoftReference<Object> getUserTag() {
        return userTag;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onWaited() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onDownloading(long progress, long size) {
    }

    @Override
    public void onRemoved() {
    }

    @Override
    public void onDownloadSuccess() {
    }

    @Override
    public void onDownloadFailed(DownloadException e) {
    }
}
