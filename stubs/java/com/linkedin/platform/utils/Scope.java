// Stand-in for the LinkedIn SDK's Scope (not served): the permissions asked for.
package com.linkedin.platform.utils;

import android.text.TextUtils;

/**
 * A set of permission names.
 */
public class Scope {
    public static final String R_BASICPROFILE = "r_basicprofile";
    public static final String W_SHARE = "w_share";

    private final String[] permissions;

    private Scope(String[] permissions) {
        this.permissions = permissions;
    }

    public static Scope build(String... permissions) {
        return new Scope(permissions);
    }

    @Override
    public String toString() {
        return TextUtils.join(" ", permissions);
    }
}
