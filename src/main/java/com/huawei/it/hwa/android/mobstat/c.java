package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

/**
 * Settings given to StatService before setOn; {@link #c(Context)} stores the ones that were set
 * into the SDK preferences, where the senders read them.
 */
final class c {
    /**
     * Shared settings holder. The setters only record values; nothing reaches the preferences
     * until c(Context) runs.
     */
    private static final c INSTANCE = new c();
    private String appKey;
    /**
     * The boxed fields stay null until their setter is called, so c(Context) writes only what was
     * set and leaves values stored earlier alone.
     */
    private Boolean onlyWifi;
    private Integer sendDelay;
    private com.huawei.it.hwa.android.b.f strategy;
    private Integer timeInterval;
    private Boolean enableReceiver;
    /**
     * A primitive, so it is false unless b(true) was called, and c(Context) always writes it.
     */
    private boolean exceptionLog;

    static c a() {
        return INSTANCE;
    }

    /** App key. */
    void a(String key) {
        appKey = key;
    }

    /** Send only on Wi-Fi. */
    void a(boolean wifiOnly) {
        onlyWifi = wifiOnly;
    }

    /** Delay in seconds before sending. */
    void a(int delay) {
        sendDelay = delay;
    }

    void a(com.huawei.it.hwa.android.b.f mode) {
        strategy = mode;
    }

    /** Strategy, its interval in seconds, and whether the network monitor runs. */
    void a(com.huawei.it.hwa.android.b.f mode, int interval, boolean receiver) {
        strategy = mode;
        timeInterval = interval;
        enableReceiver = receiver;
    }

    /** Whether crashes are recorded. */
    void b(boolean enable) {
        exceptionLog = enable;
    }

    void c(Context context) {
        PrefsUtil p = PrefsUtil.getInstance();
        // This is written on every call, so a start without b(true) stores false.
        p.putBoolean(context, SessionUtil.KEY_EXCEPTION_LOG, exceptionLog);
        if (appKey != null) {
            p.putString(context, PrefsUtil.KEY_APP_KEY, appKey);
        }
        if (onlyWifi != null) {
            p.putBoolean(context, SessionUtil.KEY_ONLY_WIFI, onlyWifi);
        }
        if (sendDelay != null) {
            p.putInt(context, SessionUtil.KEY_SEND_DELAY, sendDelay);
        }
        if (strategy != null) {
            p.putString(context, SessionUtil.KEY_SEND_TYPE, strategy.name());
        }
        if (timeInterval != null) {
            p.putInt(context, SessionUtil.KEY_TIME_INTERVAL, timeInterval);
        }
        if (enableReceiver != null) {
            p.putBoolean(context, o.KEY_USE, enableReceiver);
        }
    }
}
