package com.huawei.hae.mcloud.rt.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Tells whether the device is rooted: a build signed with test keys, or an su binary (or the
 * Superuser app) in one of the usual places.
 */
public final class RootUtils {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su", "/system/app/Superuser.apk"
    };

    private RootUtils() {
    }

    public static boolean isDeviceRooted(Context context) {
        // Either check alone is enough. A true result is a heuristic, not proof of root access.
        return isTestKeysBuild() || hasSuBinary();
    }

    private static boolean isTestKeysBuild() {
        String tags = Build.TAGS;
        // Release builds carry "release-keys". "test-keys" marks a build signed with the public
        // test keys.
        return tags != null && tags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            try {
                // The first existing path wins. A path that cannot be checked counts as absent, so
                // the scan goes on.
                if (new File(path).exists()) {
                    return true;
                }
            } catch (SecurityException e) {
                // not readable: treat as absent
            }
        }
        return false;
    }
}
