/*
 * Callback that receives an EdmDownloadInfolocal whenever a document download reports progress.
 */
package com.huawei.hwc.download.util;

import com.huawei.hwc.download.entity.EdmDownloadInfolocal;

/**
 * 文档下载进度
 */
public interface EdmDownloadProgressListener{
    void onProgress(EdmDownloadInfolocal info);
}
