package com.huawei.it.hwa.android.d;

import com.huawei.it.hwa.android.log.LogUtil;

/**
 * Reports misuse of the analytics API (e.g. a lifecycle call from the wrong method).
 */
public class b {
    /**
     * Goes through LogUtil.error, so it shows even with debug off.
     */
    public static void b(String msg) {
        LogUtil.error(msg);
    }
}
