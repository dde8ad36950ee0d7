package com.huawei.hwc.download.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.dlna.util.NetUtil;

/**
 * Registered by MyDownLoadManager for Wi-Fi and connectivity changes. Each change tells the
 * manager whether Wi-Fi is up, so the "Wi-Fi only" setting can stop or allow downloads.
 */
public class NetWorkChangReceiver extends BroadcastReceiver {

    private static final String TAG = "NetWorkChangReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast passes the current Wi-Fi state rather than the change, so repeated
        // broadcasts send the same value again.
        boolean isWifi = NetUtil.isWIFIActivate(context);
        LogUtils.d(TAG, "network changed, wifi: " + isWifi);
        MyDownLoadManager.getInstance().setNeedDownload(isWifi);
    }
}
