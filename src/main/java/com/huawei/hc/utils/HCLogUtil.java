package com.huawei.hc.utils;

import com.huawei.android.common.log.LogUtils;

/**
 * Logging shortcuts. The "AndRecord" variants also put the entry into the app's log files, which
 * keep warnings and errors only, so recorded info entries are written at warning level.
 */
public final class HCLogUtil {
    private HCLogUtil() {
    }

    public static void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    /**
     * Written at warning level so the entry reaches the log files.
     */
    public static void infoAndRecord(String tag, String msg) {
        LogUtils.w(tag, msg);
    }

    public static void errorAndRecord(String tag, String msg) {
        LogUtils.e(tag, msg);
    }

    public static void errorAndRecord(Class<?> clazz, String msg) {
        // A null class gives a null tag instead of throwing.
        errorAndRecord(clazz == null ? null : clazz.getSimpleName(), msg);
    }
}
