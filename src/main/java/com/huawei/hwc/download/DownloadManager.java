/*
 * Lazily builds one shared instance whose constructor configures the downloader library's
 * DownloadService with the application context and a fixed Config.
 */
package com.huawei.hwc.download;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.config.Config;

import com.huawei.hwc.HwcApp;

/**
 * <p> 下载管理类</p>
 */

public class DownloadManager {
    /** 下载管理类实例.*/
    private static DownloadManager downloadManager;

    /**
     * <p> 下载管理类构造方法</p>
     */
    public DownloadManager() {
        initDownloadConfig();
    }

    /**
     * <p> 获取下载管理类实例</p>
     * @return 下载管理类实例
     */
    public static DownloadManager getInstance() {
        // The first call creates the instance and so triggers the configuration; later calls reuse
        // it.
        if (downloadManager == null) {
            downloadManager = new DownloadManager();
        }
        return downloadManager;
    }


    /**
     * 初始化下载配置
     */
    private void initDownloadConfig() {
        try {
            Config config = new Config();
            config.setDownloadThread(10);
            config.setEachDownloadThread(2);
            config.setConnectTimeout(10000);
            config.setReadTimeout(10000);
            DownloadService.getDownloadManager(HwcApp.getInstance().getApplicationContext(), config);
        } catch (Exception e) {
            // A setup failure is only printed, so the instance is still created and returned even
            // though the library was not configured.
            e.printStackTrace();
        }
    }
}
