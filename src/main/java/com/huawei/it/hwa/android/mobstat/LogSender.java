/*
 * Thread that flushes the cached records. When only-Wi-Fi is set and the network is not Wi-Fi it
 * skips everything; otherwise it posts the page cache, the event cache and the crash records, in
 * that order. Cache files are read and deleted under the DataCore instance's lock, posted outside
 * it so a slow network does not block writers, and on failure merged back under the same lock. An
 * exception ends the whole run, so any later kinds are skipped.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import com.huawei.it.hwa.android.device.DeviceInfo;
import com.huawei.it.hwa.android.device.FileUtil2;
import com.huawei.it.hwa.android.device.HttpUtil;
import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.android.model.NetworkType;

import org.json.JSONArray;

import java.io.File;

/**
 * Sends the cached page, event and crash records to the stats collector, one JSON array per
 * kind (type=pages, events, exceptions). Records whose post fails go back into their cache file.
 */
class LogSender extends Thread {
    /**
     * Base collector address; the record kind is appended as the value of the type parameter.
     */
    static final String COLLECTOR_URL = "http://stats.example/hwa-c/open/dc/data_from_sdk?version=3&type=";
    private final Context context;

    public LogSender(Context context) {
        super("HwaLogSender");
        // Keeps the application context, so the thread does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        try {
            // Checked once at the start; a network change during the run does not stop it.
            if (SessionUtil.getInstance().isOnlyWifi(context)
                    && DeviceInfo.getNetworkState(context) != NetworkType.Wifi) {
                LogUtil.info("只在WIFI下发送, 暂不发送");
                return;
            }
            sendCache("__local_page_cache.json", "pages");
            sendCache("__local_event_cache.json", "events");
            // Crash records come from CrashHandler rather than from sendCache; if their post fails
            // they are written back to the exception cache file through restore.
            JSONArray crashes = CrashHandler.getInstance().readExceptionCache(context);
            if (crashes != null && crashes.length() > 0
                    && !HttpUtil.post(COLLECTOR_URL + "exceptions", crashes.toString()).isSuccess()) {
                restore("__local_except_cache.json", crashes);
            }
        } catch (Exception e) {
            LogUtil.error("LogSender run:" + e.toString());
        }
    }

    /** Takes the cache file's records out (under the DataCore lock that guards it) and posts them. */
    private void sendCache(String fileName, String type) throws Exception {
        JSONArray records;
        synchronized (DataCore.getInstance()) {
            String content = FileUtil2.readFile(context, fileName);
            // An empty or blank file means nothing is cached, so no request is made.
            if (content == null || content.trim().length() == 0) {
                return;
            }
            // Text that is not a JSON array throws here, before the delete, so the file stays and
            // the run ends in the outer catch.
            records = new JSONArray(content);
            // Deleting inside the lock means records cached after this point start a new file,
            // which restore then merges behind the failed batch.
            new File(context.getFilesDir(), fileName).delete();
        }
        if (records.length() == 0) {
            return;
        }
        if (HttpUtil.post(COLLECTOR_URL + type, records.toString()).isSuccess()) {
            LogUtil.info("发送缓存数据成功:" + type + " " + records.length());
        } else {
            restore(fileName, records);
        }
    }

    /** Puts records back in front of whatever was cached meanwhile. */
    private void restore(String fileName, JSONArray records) {
        // Example: if 3 records failed and 2 new ones were cached meanwhile, the file is rewritten
        // with the 3 old ones followed by the 2 new ones.
        synchronized (DataCore.getInstance()) {
            try {
                String content = FileUtil2.readFile(context, fileName);
                if (content != null && content.trim().length() > 0) {
                    JSONArray newer = new JSONArray(content);
                    for (int n = 0; n < newer.length(); n++) {
                        records.put(newer.get(n));
                    }
                }
            } catch (Exception e) {
                LogUtil.error("LogSender restore:" + e.toString());
            }
            FileUtil2.writeFile(context, fileName, records.toString(), false);
        }
    }
}
