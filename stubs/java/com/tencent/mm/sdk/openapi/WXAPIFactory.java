// Stand-in for the old WeChat SDK's WXAPIFactory (not served): an API that records what is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates an IWXAPI that records registered app ids and sent requests in public lists. WeChat
 * counts as installed when package com.tencent.mm is. handleIntent answers intents carrying
 * {@link #EXTRA_RESP_ERRCODE} (to onResp) or {@link #EXTRA_REQ_TYPE} (to onReq), so a test can
 * deliver WeChat's reply.
 */
public final class WXAPIFactory {
    public static final String EXTRA_RESP_ERRCODE = "wx_resp_errcode";
    public static final String EXTRA_REQ_TYPE = "wx_req_type";

    public static final List<String> sRegisteredApps = new ArrayList<String>();
    public static final List<BaseReq> sSentRequests = new ArrayList<BaseReq>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                sRegisteredApps.add(id);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Unlike the WeChat SDK, nothing reaches WeChat: the request is only recorded and
                // true returned, installed or not.
                sSentRequests.add(req);
                Log.i("WXAPI", "sendReq type=" + req.getType());
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                if (intent.hasExtra(EXTRA_RESP_ERRCODE)) {
                    BaseResp resp = new BaseResp();
                    resp.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, BaseResp.ErrCode.ERR_COMM);
                    handler.onResp(resp);
                    return true;
                }
                if (intent.hasExtra(EXTRA_REQ_TYPE)) {
                    final int type = intent.getIntExtra(EXTRA_REQ_TYPE, 0);
                    handler.onReq(new BaseReq() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    });
                    return true;
                }
                return false;
            }
        };
    }
}
