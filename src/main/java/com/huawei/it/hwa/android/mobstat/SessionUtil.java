/*
 * Reads the send settings from PrefsUtil's shared preferences, using defaults when a setting is
 * unset, and makes new session ids. No setters are here; the keys are package-visible.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import com.huawei.it.hwa.android.model.SendType;

import java.util.UUID;

/**
 * Session ids and the send settings stored by the SDK.
 */
public class SessionUtil {
    static final String KEY_SEND_TYPE = "HuaweiMobMI_SEND_STRATEGY";
    static final String KEY_SEND_DELAY = "HuaweiMobMI_SEND_DELAY";
    static final String KEY_TIME_INTERVAL = "HuaweiMobMI_TIME_INTERVAL";
    static final String KEY_EXCEPTION_LOG = "HuaweiMobMI_EXCEPTION_LOG";
    static final String KEY_ONLY_WIFI = "HuaweiMobMI_ONLY_WIFI";
    private static final SessionUtil INSTANCE = new SessionUtil();

    public static SessionUtil getInstance() {
        return INSTANCE;
    }

    /** A new random session id (32 hex characters). */
    public static String generateSsid(Context context) {
        // A random UUID with its four hyphens removed, so the 36-character form becomes 32 hex
        // digits; the context is not used.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public SendType getSendType(Context context) {
        // Defaults to APP_START when nothing is stored; a stored name that is not a SendType
        // constant makes valueOf throw IllegalArgumentException.
        return SendType.valueOf(PrefsUtil.getInstance().getString(context, KEY_SEND_TYPE, SendType.APP_START.name()));
    }

    /** Delay in seconds before the first send. */
    public int getSendDelay(Context context) {
        // 0 when unset, meaning no delay.
        return PrefsUtil.getInstance().getInt(context, KEY_SEND_DELAY, 0);
    }

    /** Interval in seconds between sends for SET_TIME_INTERVAL. */
    public int getTimeInterval(Context context) {
        // Defaults to 10 seconds, the same floor NetPingTask applies to its interval.
        return PrefsUtil.getInstance().getInt(context, KEY_TIME_INTERVAL, 10);
    }

    public boolean isCrashReportEnabled(Context context) {
        // A null context yields false instead of failing; crash reporting stays off until the
        // setting is stored as true.
        return context != null && PrefsUtil.getInstance().getBoolean(context, KEY_EXCEPTION_LOG, false);
    }

    public boolean isOnlyWifi(Context context) {
        return PrefsUtil.getInstance().getBoolean(context, KEY_ONLY_WIFI, false);
    }
}
