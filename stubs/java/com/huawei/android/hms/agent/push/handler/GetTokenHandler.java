// Stand-in for HMSAgent's GetTokenHandler (not served): result of a push token request.
package com.huawei.android.hms.agent.push.handler;

/**
 * Told the result code of a token request; the token itself arrives at the PushReceiver.
 */
public interface GetTokenHandler {
    void onResult(int rtnCode);
}
