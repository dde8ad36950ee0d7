package com.huawei.it.hwa.android.util;

/**
 * Same logger as {@link com.huawei.it.hwa.android.log.LogUtil}, under the name the device helpers
 * import.
 */
public class LogUtil extends com.huawei.it.hwa.android.log.LogUtil {
    /**
     * Not instantiable; callers use the inherited static methods.
     */
    private LogUtil() {
    }
}
