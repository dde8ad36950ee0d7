package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings and ids, kept in the shared preferences file "HuaweiMobMI".
 */
public class PrefsUtil {
    /** App key set by StatService.setAppKey; reported in place of the package name when set. */
    static final String KEY_APP_KEY = "HuaweiMobMI_APP_KEY";
    private static final PrefsUtil INSTANCE = new PrefsUtil();

    public static PrefsUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        // Uses the application context, so every caller shares one file.
        return context.getApplicationContext().getSharedPreferences("HuaweiMobMI", Context.MODE_PRIVATE);
    }

    /** The app key given to the SDK, or null to report the real package name. */
    public String getAppPackageName(Context context) {
        // Returns the app key, not the real package name; null when no key was set.
        return getString(context, KEY_APP_KEY, null);
    }

    public String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public void putString(Context context, String key, String value) {
        // Apply writes to disk asynchronously; a read right after in this process already sees the
        // value.
        prefs(context).edit().putString(key, value).apply();
    }

    public void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
