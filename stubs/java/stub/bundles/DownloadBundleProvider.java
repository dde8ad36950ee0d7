// Stand-in for the runtime's DownloadBundle: real HTTP download to saveDir/fileName, reporting
// progress ("MDD00") and the end ("MDD01") to the caller's IMBusAccessCallback binder.
package stub.bundles;

import android.content.Context;
import android.os.IBinder;
import android.webkit.CookieManager;

import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.mbus.access.IServiceProvider;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A failed or stopped download ends with code "MDD02" and the message under "msg".
 */
public class DownloadBundleProvider implements IServiceProvider {
    private final Set<String> mStopped = ConcurrentHashMap.newKeySet();

    @Override
    public void onAttached(MBusAccess busAccess) {
    }

    public void normalDownload(Context context, String url, boolean needLogin, String savePath,
                               int isOverwriteFile, String fileName, Map<String, String> properties,
                               IBinder callback) {
        download(UUID.randomUUID().toString(), url, savePath, isOverwriteFile, fileName, callback);
    }

    public String multiDownloadFile(Context context, String url, boolean needLogin, String savePath,
                                    int threadCount, int isOverwriteFile, String fileName,
                                    HashMap<String, String> properties, IBinder callback) {
        final String taskId = UUID.randomUUID().toString();
        new Thread(() -> download(taskId, url, savePath, isOverwriteFile, fileName, callback)).start();
        return taskId;
    }

    public void pauseMultiDownloadFile(String taskId, IBinder iBinder) {
        mStopped.add(taskId);
    }

    public void cancelTask(String taskId) {
        mStopped.add(taskId);
    }

    private void download(String taskId, String url, String savePath, int isOverwriteFile, String fileName,
                          IBinder callback) {
        File file = new File(savePath, fileName == null ? new File(url).getName() : fileName);
        try {
            file.getParentFile().mkdirs();
            if (file.exists() && isOverwriteFile == 0) {
                file.delete();
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (conn.getResponseCode() >= 400) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLengthLong();
            long done = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (mStopped.remove(taskId)) {
                        throw new IllegalStateException("stopped");
                    }
                    out.write(buf, 0, n);
                    done += n;
                    report(callback, "MDD00", done, total, file);
                }
            }
            report(callback, "MDD01", done, total < 0 ? done : total, file);
        } catch (Exception e) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("code", "MDD02");
            map.put("msg", String.valueOf(e.getMessage()));
            send(callback, map);
        }
    }

    private static void report(IBinder callback, String code, long current, long total, File file) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("currentFileSize", current);
        result.put("fileSize", total);
        result.put("savePath", file.getAbsolutePath());
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", result);
        send(callback, map);
    }

    /** Hands a result to the caller's IMBusAccessCallback binder, if any. */
    static void send(IBinder callback, Object result) {
        if (callback != null) {
            try {
                IMBusAccessCallback.Stub.asInterface(callback).onResult(new CallbackResults(result));
            } catch (Exception e) {
                // the caller has gone
            }
        }
    }
}
