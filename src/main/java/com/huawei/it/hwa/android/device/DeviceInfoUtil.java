/*
 * Builds the per-install device record by asking the DeviceInfo helper in this package for each
 * field in turn and storing it in a new model DeviceInfo, the type DeviceJsonUtil.toJson takes.
 */
package com.huawei.it.hwa.android.device;

import android.content.Context;

/**
 * Collects the device record sent once per install.
 */
public final class DeviceInfoUtil {
    private DeviceInfoUtil() {
    }

    /**
     * Two DeviceInfo classes meet here: the fully qualified model one is the record, the
     * unqualified one is the device helper. User id and time are not set here.
     */
    public static com.huawei.it.hwa.android.model.DeviceInfo getDeviceInfo(Context context) {
        com.huawei.it.hwa.android.model.DeviceInfo info = new com.huawei.it.hwa.android.model.DeviceInfo();
        info.setDeviceId(DeviceInfo.getUniqueDeviceId(context));
        info.setDeviceName(DeviceInfo.getDeviceName());
        info.setOsVersion(DeviceInfo.getOsVersion(context));
        info.setOsSdk(DeviceInfo.getOsSdk(context));
        info.setResolution(DeviceInfo.getScreenResolution(context));
        info.setLanguage(DeviceInfo.getLanguage(context));
        info.setNetwork(DeviceInfo.getNetworkTypeName(context));
        info.setMac(DeviceInfo.getMacAddress(context));
        info.setAppInfo(DeviceInfo.getAppInfo(context));
        return info;
    }
}
