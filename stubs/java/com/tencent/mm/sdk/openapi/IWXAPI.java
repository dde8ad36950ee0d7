// Stand-in for the old WeChat SDK's IWXAPI (not served): the calls the app makes to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * The WeChat API as the app uses it.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
