// Stand-in for android-downloader's Config (not served): settings of the download manager.
package cn.woblog.android.downloader.config;

import cn.woblog.android.downloader.db.DownloadDBController;

/**
 * Thread counts and timeouts of the download manager.
 */
public class Config {
    private int downloadThread = 2;
    private int eachDownloadThread = 1;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private DownloadDBController downloadDBController;

    public int getDownloadThread() {
        return downloadThread;
    }

    /** How many downloads run at once. */
    public void setDownloadThread(int downloadThread) {
        this.downloadThread = Math.max(1, downloadThread);
    }

    public int getEachDownloadThread() {
        return eachDownloadThread;
    }

    /** Threads per download; the stand-in always uses one connection per download. */
    public void setEachDownloadThread(int eachDownloadThread) {
        this.eachDownloadThread = eachDownloadThread;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public DownloadDBController getDownloadDBController() {
        return downloadDBController;
    }

    public void setDownloadDBController(DownloadDBController downloadDBController) {
        this.downloadDBController = downloadDBController;
    }
}
