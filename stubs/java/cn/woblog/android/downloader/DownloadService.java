// Stand-in for android-downloader's DownloadService (not served): hands out the one download manager.
package cn.woblog.android.downloader;

import android.content.Context;

import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.Config;

/**
 * Creates the download manager on first use; later calls return it and ignore their config.
 */
public final class DownloadService {
    private static DownloadManager sManager;

    private DownloadService() {
    }

    public static synchronized DownloadManager getDownloadManager(Context context, Config config) {
        if (sManager == null) {
            sManager = new DownloadManager(context.getApplicationContext(), config != null ? config : new Config());
        }
        return sManager;
    }
}
