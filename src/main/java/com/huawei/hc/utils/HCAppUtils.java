package com.huawei.hc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.huawei.android.common.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * App, screen and unit helpers.
 */
public final class HCAppUtils {
    private static final String TAG = "HCAppUtils";

    private HCAppUtils() {
    }

    /** Formats a byte count, e.g. 1536 gives "1.50KB". */
    public static String convertFileSize(long size) {
        // Binary units with inclusive thresholds. For example 1048576 gives "1.00MB" and 1023
        // gives "1023B". Locale.US keeps '.' as the decimal separator.
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            return String.format(Locale.US, "%.2fGB", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.2fMB", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.US, "%.2fKB", (float) size / kb);
        }
        return size + "B";
    }

    public static int dip2px(Context context, float dpValue) {
        // +0.5 then truncation rounds half up for positive values. At density 1.5, 3dp gives 4.5,
        // which becomes 5. Negative values round toward zero.
        return (int) (dip2pxFloat(context, dpValue) + 0.5f);
    }

    public static float dip2pxFloat(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }

    public static int spToPx(Context context, float spValue) {
        // Same rounding. The sp conversion includes the user's font scale.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /** Reads a file from the assets as UTF-8 text; null if it cannot be read. */
    public static String getAssetsFile(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Always decoded as UTF-8, whatever the asset's encoding.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.e(TAG, "getAssetsFile " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            IFileUtils.closeStream(in);
        }
    }

    /** Short device description sent with analytics events, e.g. "HUAWEI P10|Android 7.0|2.6.0". */
    public static String getDeviceInfo(Context context) {
        // getVersionName gives "" on failure, so the text then ends with "|".
        return Build.MANUFACTURER + " " + Build.MODEL + "|Android " + Build.VERSION.RELEASE + "|"
                + getVersionName(context);
    }

    /** Reads an application meta-data value from the manifest; null if absent. */
    public static String getMetaValue(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // String.valueOf also returns integer or boolean meta-data values as text, e.g. 5
            // gives "5".
            if (ai.metaData != null && ai.metaData.get(metaKey) != null) {
                return String.valueOf(ai.metaData.get(metaKey));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getMetaValue " + metaKey + ": " + e.getMessage());
        }
        return null;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the system dimension is not found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Height of the status bar plus the action bar: the top of the window's content area, or the
     * status bar height when the view is not laid out yet.
     */
    public static int getTitleBarHeight(Context context) {
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            android.view.View content = ((Activity) context).getWindow()
                    .findViewById(android.view.Window.ID_ANDROID_CONTENT);
            // getTop is 0 before layout, so the status bar height is used instead.
            if (content != null && content.getTop() > 0) {
                return content.getTop();
            }
        }
        return getStatusBarHeight(context);
    }

    /** Bytes received by this device since boot, or 0 when unsupported. */
    public static long getTotalRxBytes() {
        long rx = TrafficStats.getTotalRxBytes();
        // UNSUPPORTED (-1) is reported as 0.
        return rx == TrafficStats.UNSUPPORTED ? 0 : rx;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtils.e(TAG, "getPackageInfo: " + e.getMessage());
            return null;
        }
    }
}
