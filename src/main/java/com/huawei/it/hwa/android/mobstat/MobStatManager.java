package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.provider.Settings;

import com.huawei.it.hwa.android.device.DeviceInfo;

/**
 * Device and user ids of the SDK.
 */
public class MobStatManager {
    private static final String KEY_DEVICE_ID = "HuaweiMobMI_DEVICE_ID";
    private static final String KEY_USER_ID = "HuaweiMobMI_USER_ID";
    private static final MobStatManager INSTANCE = new MobStatManager();

    public static MobStatManager getInstance() {
        return INSTANCE;
    }

    /** The system's ANDROID_ID, or else the id saved by {@link #saveDeviceId}. */
    public String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // fall back to the saved id
        }
        // An empty ANDROID_ID counts as missing, as does a lookup that threw.
        return id != null && id.length() > 0 ? id : getSavedDeviceId(context);
    }

    /** The saved device id (saved once the device record is sent), or null. */
    public String getSavedDeviceId(Context context) {
        return PrefsUtil.getInstance().getString(context, KEY_DEVICE_ID, null);
    }

    public void saveDeviceId(Context context, String deviceId) {
        PrefsUtil.getInstance().putString(context, KEY_DEVICE_ID, deviceId);
    }

    /** The user id sent by StatService.sendUserId, or else the device's unique id. */
    public String getUserId(Context context) {
        String uid = getSavedUserId(context);
        // The fallback is taken on each call, so the result changes once a user id is saved.
        return uid != null ? uid : DeviceInfo.getUniqueDeviceId(context);
    }

    /** Same id as {@link #getUserId}: the user when known, otherwise the device. */
    public String getDeviceUid(Context context) {
        return getUserId(context);
    }

    String getSavedUserId(Context context) {
        return PrefsUtil.getInstance().getString(context, KEY_USER_ID, null);
    }

    public void saveUserId(Context context, String userId) {
        // A null userId removes the key, so getUserId falls back to the device id again.
        PrefsUtil.getInstance().putString(context, KEY_USER_ID, userId);
    }
}
