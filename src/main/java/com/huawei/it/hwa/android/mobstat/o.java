/*
 * Answers an on/off question for the SDK from up to three sources, in order: a value stored under
 * the key in the HuaweiMobMI preferences, then the app manifest's boolean meta-data of the same
 * key, then the caller's default. Any exception also yields the default.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads an on/off switch: the SDK preference when set, else the app's manifest meta-data.
 */
final class o {
    /**
     * c.c stores the network monitor flag under this key, so that stored value wins over the
     * manifest entry.
     */
    static final String KEY_USE = "HuaweiMobMI_USE";
    private static final o INSTANCE = new o();

    static o a() {
        return INSTANCE;
    }

    boolean a(Context context, String key, boolean def) {
        try {
            Context app = context.getApplicationContext();
            // contains is checked first, so a stored false still overrides a true written in the
            // manifest.
            if (app.getSharedPreferences("HuaweiMobMI", Context.MODE_PRIVATE).contains(key)) {
                return PrefsUtil.getInstance().getBoolean(app, key, def);
            }
            ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA);
            return ai.metaData != null ? ai.metaData.getBoolean(key, def) : def;
        } catch (Exception e) {
            return def;
        }
    }
}
