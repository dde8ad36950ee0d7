/*
 * Turns connectivity broadcasts into the app's own connected and disconnected broadcasts. On each
 * receive it asks ConnectivityManager for the mobile and Wi-Fi networks and compares their
 * connected flags with the ones kept from the previous call. Only when either flag changed does it
 * re-send the received intent through the application with a new action.
 */
package com.huawei.hwc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.HwcApp;

/**
 * 网络监听类
 *
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    private OnNetworkChangeListener onNetworkChangeListener;
    /**
     * Last seen states. Both start false, so a first broadcast while nothing is connected counts
     * as no change and sends nothing.
     */
    private boolean mIsWifiConnected;
    private boolean mIsMobileConnected;

    /**
     * 设置网络监听
     *
     * @param onNetworkChangeListener 网络监听
     */
    public void setOnNetworkChangeListener(OnNetworkChangeListener onNetworkChangeListener) {
        this.onNetworkChangeListener = onNetworkChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("intent_Action" + intent.getAction());
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing network info for a type counts as not connected.
        boolean isWifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
        boolean isMobileConnected = mobNetInfo != null && mobNetInfo.isConnected();
        if (mIsWifiConnected == isWifiConnected && mIsMobileConnected == isMobileConnected) {
            // 网络状态没有变化，不需要处理
            return;
        }
        // The new states are stored before broadcasting, so a repeated identical broadcast is
        // dropped by the check above.
        mIsWifiConnected = isWifiConnected;
        mIsMobileConnected = isMobileConnected;
        if (!isWifiConnected && !isMobileConnected) {
            // 如果未连接网络，发送断开网络的广播
            intent.setAction("net_work_disconn_broadcast");
        } else {
            // 如果连接上网络，发送连接上网络的广播
            intent.setAction("net_work_conned_broadcast");
        }
        HwcApp.getInstance().sendBroadcast(intent);
    }

    public interface OnNetworkChangeListener {
        void onChangeListener(boolean wifiConnected, boolean mobileConnected, boolean connected);
    }
}
