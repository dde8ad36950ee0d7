// Stand-in for the old WeChat SDK's IWXAPIEventHandler (not served): receives requests and answers.
package com.tencent.mm.sdk.openapi;

/**
 * Handles what handleIntent finds in an intent.
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
