/*
 * Static helpers that return the app's version name and build folder paths under the external
 * storage root by plain string joining; no folder is created or checked.
 */
package com.huawei.hc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class Commons {
    public static String getVersionName(Context context) {
        // Returned when the package manager cannot find this package.
        String version = "1.1.1000";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return version;
        }
        return version;
    }

    public static String getTempPath(Context mContext) {
        // The package name makes this temp folder differ for each app, while getTargetPath gives
        // the same folder for every package.
        return Environment.getExternalStorageDirectory() + File.separator + "Acme"
                + File.separator + "AcmeIT" + File.separator
                + mContext.getPackageName() + File.separator + "temp";
    }

    public static String getTargetPath(Context mContext) {
        return Environment.getExternalStorageDirectory() + File.separator + "Acme"
                + File.separator + "AcmeIT" + File.separator + "AcmeChanel";
    }

    /**
     * The default base folder that HCConfig uses before init is called; CrashLog writes its crash
     * files under it, where UploadCrashService reads them.
     */
    public static String getLogsPath() {
        // Takes no Context, so it can be called before any Context is available.
        return Environment.getExternalStorageDirectory() + File.separator
                + "HuaweiSystem"
                + File.separator + "HuaweiChanel";
    }
}
