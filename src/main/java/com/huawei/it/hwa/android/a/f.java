package com.huawei.it.hwa.android.a;

/**
 * Debug switch of the analytics SDK (set by StatService.setDebugOn): when true, the SDK's debug
 * and info log lines go to logcat.
 */
public class f {
    /**
     * Read by LogUtil on each debug and info call; false keeps those lines silent.
     */
    public static boolean b = false;
}
