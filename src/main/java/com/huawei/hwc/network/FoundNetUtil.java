/*
 * Fetches the discovery category data with a GET that has no parameters and reports the outcome
 * through the caller's Handler. Success sends message 18 with the raw JSON string as obj, and
 * failure sends an empty message 19.
 */
package com.huawei.hwc.network;

import android.os.Handler;
import android.os.Message;

import com.huawei.hwc.HwcApp;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.HashMap;

public class FoundNetUtil {

    public static void getFoundInfo(final Handler mHandler) {

        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        // The map stays empty, so the request URL is the path followed by a bare '?'.
        HashMap<String, String> parmas = new HashMap<String, String>();

        // Request code 200 is stored on the manager and handed back to both callbacks, but these
        // callbacks ignore it.
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String json, int requestCode) {

                Message message = mHandler.obtainMessage(18, json);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(19);
            }
        }, 200);

        // This overload always asks the service to require login.
        netManager.getRequestByVorryByMap(NetworkUrl.GET_FINDINFOCLASS, parmas);

    }



}
