// Stand-in for android-downloader's DownloadDBController (not served): the app's download database type.
package cn.woblog.android.downloader.db;

/**
 * Type of the database controller an app hands to Config. The stand-in downloader keeps its own
 * records (see DownloadManager), so it needs no methods here.
 */
public interface DownloadDBController {
}
