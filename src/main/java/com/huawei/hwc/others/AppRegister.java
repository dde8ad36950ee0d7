/*
 * When a broadcast arrives that this receiver is registered for, it creates the WeChat SDK's
 * IWXAPI with the key from WXUtil and registers the app under that same key.
 */
package com.huawei.hwc.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.hwc.utils.WXUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver{
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, WXUtil.getWXKEY());
        api.registerApp(WXUtil.getWXKEY());
    }
}
