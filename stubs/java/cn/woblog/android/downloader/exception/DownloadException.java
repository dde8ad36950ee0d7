// Stand-in for android-downloader's DownloadException (not served): why a download failed.
package cn.woblog.android.downloader.exception;

/**
 * A download failure with a code; unchecked, so download code can throw it from anywhere.
 */
public class DownloadException extends RuntimeException {
    /** Server answered with a code other than 200/206. */
    public static final int CODE_RESPONSE = 8;
    /** Reading or writing failed. */
    public static final int CODE_IO = 5;

    private final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DownloadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
