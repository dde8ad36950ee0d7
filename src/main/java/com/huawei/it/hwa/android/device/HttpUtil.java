/*
 * Sends one JSON POST over HttpURLConnection with 10 s connect and read timeouts. It reads the
 * reply from the normal or the error stream according to the status and wraps status and body in a
 * CollectorCallback. Any exception becomes a failed callback with code -1 and a null body, and the
 * connection is disconnected in finally.
 */
package com.huawei.it.hwa.android.device;

import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.android.mobstat.CollectorCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts analytics records to the stats collector.
 */
public final class HttpUtil {
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    private HttpUtil() {
    }

    /**
     * Posts the JSON text as UTF-8; the result is a success for any 2xx reply. Never throws.
     */
    public static CollectorCallback post(String url, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // A null json sends an empty body rather than the text null.
            byte[] body = json == null ? new byte[0] : json.getBytes("UTF-8");
            // Fixed-length streaming sends Content-Length up front and streams the body without
            // the connection buffering it.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            // Status 400 and up is read from the error stream, which may be null, hence the check
            // below. A 3xx reply is read from the input stream but still counts as a failure.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String reply = "";
            if (in != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int len;
                while ((len = in.read(b)) != -1) {
                    buf.write(b, 0, len);
                }
                in.close();
                reply = buf.toString("UTF-8");
            }
            LogUtil.debug("post " + url + " -> " + code);
            // Example: 204 gives success true with an empty reply; 500 gives success false
            // carrying the error body.
            return new CollectorCallback(code >= 200 && code < 300, code, reply);
        } catch (Exception e) {
            LogUtil.error("HttpUtil post " + url + ":" + e.toString());
            return new CollectorCallback(false, -1, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
