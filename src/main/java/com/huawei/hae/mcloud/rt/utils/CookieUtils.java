package com.huawei.hae.mcloud.rt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps single sign-on cookies per service alias in private SharedPreferences. The cookies of one
 * alias are stored joined with "##".
 */
public final class CookieUtils {

    private static final String PREFS_NAME = "mcloud_sso_cookies";

    private static final String SEPARATOR = "##";

    private CookieUtils() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Replaces the cookies of alias; null or empty values remove them.
     */
    public static void saveSSOCookie(Context context, String alias, String[] values) {
        // A null alias changes nothing.
        if (alias == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                // Empty values are dropped so the joined string has no empty segments.
                if (!TextUtils.isEmpty(value)) {
                    if (sb.length() > 0) {
                        sb.append(SEPARATOR);
                    }
                    sb.append(value);
                }
            }
        }
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Nothing left means the key is removed, so later reads return null, not "".
        if (sb.length() == 0) {
            editor.remove(alias);
        } else {
            editor.putString(alias, sb.toString());
        }
        // apply() writes to disk in the background. Reads through the same preferences object see
        // the new value at once.
        editor.apply();
    }

    /**
     * Returns the cookies of alias in Cookie header form ("a=1; b=2"), or null when none are kept.
     */
    public static String getSSOCookie(Context context, String alias) {
        String cookies = getStringSSOCookies(context, alias);
        // "a=1##b=2" becomes "a=1; b=2".
        return cookies == null ? null : cookies.replace(SEPARATOR, "; ");
    }

    /**
     * Returns the cookies of alias joined with "##", or null when none are kept.
     */
    public static String getStringSSOCookies(Context context, String alias) {
        if (alias == null) {
            return null;
        }
        return getPreferences(context).getString(alias, null);
    }

    public static void removeAllSSOCookie(Context context) {
        // Removes the cookies of every alias.
        getPreferences(context).edit().clear().apply();
    }
}
