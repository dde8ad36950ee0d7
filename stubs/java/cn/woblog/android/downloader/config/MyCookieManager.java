// Stand-in for the app's fork of android-downloader's MyCookieManager (not served): cookie and network gate.
package cn.woblog.android.downloader.config;

/**
 * The cookie sent with every download request, and whether downloads may run now (false while
 * only-Wi-Fi downloading is on and there is no Wi-Fi).
 */
public class MyCookieManager {
    private static final MyCookieManager INSTANCE = new MyCookieManager();

    private volatile String cookie;
    private volatile boolean needDownload = true;

    public static MyCookieManager getInstance() {
        return INSTANCE;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }
}
