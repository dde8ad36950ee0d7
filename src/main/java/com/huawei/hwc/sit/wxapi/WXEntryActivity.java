/*
 * Receives callbacks from the WeChat SDK after a share and turns them into user feedback. onCreate
 * builds and registers the IWXAPI with the key from WXUtil, then passes the launching intent to
 * handleIntent, which calls back onReq or onResp on this activity. onNewIntent does the same for
 * intents delivered to an existing instance. Both callbacks end by setting result code 200 and
 * finishing, so the activity does not stay on screen.
 */
package com.huawei.hwc.sit.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.utils.WXUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信请求返回信息类
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    /**
     * 微信Api
     */
    private IWXAPI mWxapi; // 微信Api
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mWxapi = WXAPIFactory.createWXAPI(this, WXUtil.getWXKEY(), false);
        mWxapi.registerApp(WXUtil.getWXKEY());
        mWxapi.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the intent that
        // first launched the activity.
        setIntent(intent);
        mWxapi.handleIntent(intent, this);
    }
    
    @Override
    public void onReq(BaseReq req)
    {
        LogUtils.i("weichat", "BaseReq : " + req.getType());
        // Types 3 and 4 are only logged under the labels in their messages; every request type
        // ends the same way.
        switch (req.getType())
        {
            case 3:
                LogUtils.i("weichat", "BaseReq : COMMAND_GETMESSAGE_FROM_WX ");
                
                break;
            case 4:
                LogUtils.i("weichat", "BaseReq : COMMAND_SHOWMESSAGE_FROM_WX ");
                
                break;
            default:
                break;
        }
        setResult(200);
        finish();
    }
    
    @Override
    public void onResp(BaseResp resp)
    {
        String result = null;
        // Picks the message for the user: success, cancel and denied authorization each map to
        // their own string resource, and every other code falls to a fourth one.
        switch (resp.errCode)
        {
            case BaseResp.ErrCode.ERR_OK:
                result = HwcApp.getInstance().getResources().getString(R.string.share_success);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = HwcApp.getInstance().getResources().getString(R.string.share_cancel);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = HwcApp.getInstance().getResources().getString(R.string.share_fail);
                break;
            default:
                result = HwcApp.getInstance().getResources().getString(R.string.oath_fail);
                break;
        }
        // The broadcast carries no extras and is sent for every result, so receivers learn only
        // that a share flow ended, not how it ended.
        Intent intentFilter = new Intent();
        intentFilter.setAction("cn.share.action.broadcast");
        sendBroadcast(intentFilter);
        // A cancel by the user shows no toast, though its text was still looked up above.
        if (resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL)
        {
            ToastUtils.show(this, result);
        }
        setResult(200);
        finish();
    }
}
