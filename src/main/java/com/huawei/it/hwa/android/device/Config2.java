package com.huawei.it.hwa.android.device;

/**
 * Shared settings of the analytics SDK.
 */
public final class Config2 {
    /** Guards the session state in SessionHolder while a session is checked or started. */
    public static final Object LOCK = new Object();
    /** A session idle longer than this (30 minutes, in ms) is closed and a new one starts. */
    public static final long SESSION_TIMEOUT = 30 * 60 * 1000L;

    /**
     * Constants only; the private constructor blocks instances.
     */
    private Config2() {
    }
}
