/*
 * Turns a model DeviceInfo into a flat JSONObject with short keys, copying the app fields only
 * when an AppInfo is attached; a JSONException is logged and the partly filled object is still
 * returned.
 */
package com.huawei.it.hwa.android.device;

import com.huawei.it.hwa.android.log.LogUtil;
import com.huawei.it.hwa.android.model.AppInfo;
import com.huawei.it.hwa.android.model.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the device record into the JSON body posted with type=device.
 */
public final class DeviceJsonUtil {
    private DeviceJsonUtil() {
    }

    /**
     * info must not be null, or getDeviceId throws a NullPointerException that is not caught here.
     * With org.json, a null field value leaves its key out of the body instead of sending null.
     */
    public static JSONObject toJson(DeviceInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("d_id", info.getDeviceId());
            json.put("uid", info.getUserId());
            json.put("t", info.getTime());
            json.put("d_n", info.getDeviceName());
            json.put("os_v", info.getOsVersion());
            json.put("os_sdk", info.getOsSdk());
            json.put("res", info.getResolution());
            json.put("lan", info.getLanguage());
            json.put("net", info.getNetwork());
            json.put("mac", info.getMac());
            AppInfo app = info.getAppInfo();
            if (app != null) {
                json.put("app_n", app.appName);
                json.put("app_pn", app.packageName);
                json.put("app_vc", app.versionCode);
                json.put("app_vn", app.versionName);
            }
        } catch (JSONException e) {
            LogUtil.error("DeviceJsonUtil toJson:" + e.toString());
        }
        return json;
    }
}
