/*
 * Forwards every broadcast this receiver gets, with its intent unchanged, as a message to the
 * "SecurityBundle" target over the message bus.
 */
package com.huawei.hae.mcloud.rt.businesscradle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;

/**
 *
 * 外部Host需要继承此类,移动管家会发送Broadcast到这个Receiver
 * 然后调用接口传递给安全组件
 */
public class MDMBroadcastReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        MBusAccess.getInstance().sendMessage("SecurityBundle", intent, false, null);
    }

}
