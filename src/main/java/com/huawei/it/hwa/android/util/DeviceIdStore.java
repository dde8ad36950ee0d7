/*
 * Static helper that reads the Wi-Fi MAC address for device identification. It checks the
 * permission first and turns every failure into a logged error and a null result, so callers
 * handle null instead of catching exceptions.
 */
package com.huawei.it.hwa.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads hardware identifiers used to build the device id.
 */
public final class DeviceIdStore {
    private DeviceIdStore() {
    }

    /** The Wi-Fi MAC address ("aa:bb:..."), or null without permission or Wi-Fi. */
    public static String getMacAddress(Context context) {
        try {
            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE")
                    != PackageManager.PERMISSION_GRANTED) {
                LogUtil.error("lost permission: android.permission.ACCESS_WIFI_STATE");
                return null;
            }
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // getSystemService can return null, and so can getConnectionInfo; either case ends in
            // a null result.
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            LogUtil.error("getMacAddress:" + e.toString());
            return null;
        }
    }
}
