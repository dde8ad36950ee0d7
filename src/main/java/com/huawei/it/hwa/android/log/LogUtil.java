package com.huawei.it.hwa.android.log;

import android.util.Log;

import com.huawei.it.hwa.android.a.f;

/**
 * Logger of the analytics SDK. Debug and info lines show only with the debug switch on; errors
 * always show.
 */
public class LogUtil {
    private static final String TAG = "HWA";

    protected LogUtil() {
    }

    public static void debug(String msg) {
        if (f.b) {
            // String.valueOf logs a null message as "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (f.b) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
