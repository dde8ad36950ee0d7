package com.huawei.hc.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder on external storage, beside the log folders.
 */
public final class HCFileUtils {
    private HCFileUtils() {
    }

    /** HuaweiSystem/HuaweiChanel/files on external storage, created when missing. */
    public static File getDefaultDir() {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "HuaweiSystem"
                + File.separator + "HuaweiChanel" + File.separator + "files");
        // The mkdirs result is not checked, so the returned folder may still be missing.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
