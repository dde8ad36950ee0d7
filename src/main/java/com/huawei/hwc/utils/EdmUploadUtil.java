/*
 * Builds one multipart/form-data request by hand over HttpURLConnection from headers and files
 * registered beforehand. The setup calls (addHeader, addFileParameter, setEDMCallBack,
 * setCallBackInUITread) must come before send or sendAsy, because upload reads the maps and
 * callback fields on a worker thread with no locking. Each send call runs upload once, so calling
 * it twice uploads the same files twice. upload writes the parts, reads the status and routes the
 * outcome through callBack, which either posts to the main looper or runs on the worker.
 */
package com.huawei.hwc.utils;

import android.os.Handler;
import android.os.Looper;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.HwcApp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads files to the EDM document store as a multipart/form-data POST. The reply body (EDM
 * JSON: returnCode, returnValue.docId) goes to {@link EDMCallBack#onSucess(String)}, any HTTP or
 * I/O failure to {@link EDMCallBack#onFail(String)}; callbacks run on the UI thread unless
 * {@link #setCallBackInUITread(boolean)} turns that off.
 */
public class EdmUploadUtil {

    private static final String TAG = "EdmUploadUtil";
    private static final String BOUNDARY = "----HwcEdmBoundary7d4a6d158c9";
    private static final String LINE_END = "\r\n";
    /**
     * Used for both connect and read, in milliseconds: up to 30 s to connect, then up to 30 s for
     * each blocking read.
     */
    private static final int TIMEOUT = 30000;

    private final String mUrl;
    /**
     * Insertion-ordered, so headers are applied in the order they were added; a repeated name
     * replaces the earlier value in place.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    /**
     * File parts are written in insertion order; a repeated field name keeps a single entry,
     * holding the last file given, at the first position.
     */
    private final Map<String, File> mFiles = new LinkedHashMap<>();
    private EDMCallBack mCallBack;
    private boolean mCallBackInUIThread = true;

    /**
     * Result of an upload.
     */
    public interface EDMCallBack {
        void onSucess(String json);

        void onFail(String msg);
    }

    public EdmUploadUtil(String url) {
        mUrl = url;
    }

    /**
     * A null value is dropped silently, so callers can pass an optional header without checking it
     * first.
     */
    public void addHeader(String name, String value) {
        if (value != null) {
            mHeaders.put(name, value);
        }
    }

    /**
     * The file is not opened or checked here; a missing file shows up only during upload, as an
     * IOException that goes to onFail.
     */
    public void addFileParameter(String name, File file) {
        mFiles.put(name, file);
    }

    public void setEDMCallBack(EDMCallBack callBack) {
        mCallBack = callBack;
    }

    public void setCallBackInUITread(boolean inUIThread) {
        mCallBackInUIThread = inUIThread;
    }

    /**
     * Starts the upload on its own thread and returns at once.
     */
    public void send() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, TAG).start();
    }

    /**
     * Queues the upload on the app's thread pool and returns at once.
     */
    public void sendAsy() {
        HwcApp.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    private void upload() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // The same boundary string opens every part and closes the body below; if the two
            // differed, the server could not split the parts.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                // Runs after the defaults, so a caller's header with the same name, such as
                // Content-Type, replaces the one set above.
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, File> entry : mFiles.entrySet()) {
                File file = entry.getValue();
                out.writeBytes("--" + BOUNDARY + LINE_END);
                // Written as UTF-8 bytes instead of through writeBytes, which keeps only the low
                // byte of each char, so non-ASCII field and file names survive.
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
                out.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
                InputStream in = new FileInputStream(file);
                try {
                    // Streams the file in 8 KB chunks, so the file is never read into a single
                    // array.
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.writeBytes(LINE_END);
            }
            // The closing delimiter ends with two extra dashes; if no files were added, the body
            // is only this line.
            out.writeBytes("--" + BOUNDARY + "--" + LINE_END);
            out.flush();
            out.close();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = conn.getInputStream();
                try {
                    copy(in, body);
                } finally {
                    in.close();
                }
                callBack(true, body.toString("UTF-8"));
            } else {
                // Any status other than 200 counts as failure, including other 2xx codes; the
                // message reads, for example, "HTTP 500" and the reply body is not read.
                callBack(false, "HTTP " + code);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "upload failed: " + e.getMessage());
            // getMessage may return null, so onFail can receive null.
            callBack(false, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    private void callBack(final boolean success, final String result) {
        // With no callback set, the upload still runs and its result is dropped.
        if (mCallBack == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (success) {
                    mCallBack.onSucess(result);
                } else {
                    mCallBack.onFail(result);
                }
            }
        };
        if (mCallBackInUIThread) {
            // Posts instead of running, so the callback runs on the UI thread at a later point,
            // not inside upload.
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            // Runs on the worker thread itself, so in this mode the callback must not touch views.
            r.run();
        }
    }
}
