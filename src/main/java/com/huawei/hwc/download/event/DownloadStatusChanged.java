/*
 * Event object whose constructor takes a DownloadInfo but keeps nothing from it.
 */
package com.huawei.hwc.download.event;

import cn.woblog.android.downloader.domain.DownloadInfo;

public class DownloadStatusChanged {
    public DownloadStatusChanged(DownloadInfo info) {
    }

}
