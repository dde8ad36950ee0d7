// Stand-in for android-downloader's DownloadPauseException (not served): a download stopped by pause.
package cn.woblog.android.downloader.exception;

/**
 * Thrown out of a transfer loop when its download was paused or removed.
 */
public class DownloadPauseException extends RuntimeException {
    public DownloadPauseException(String message) {
        super(message);
    }
}
