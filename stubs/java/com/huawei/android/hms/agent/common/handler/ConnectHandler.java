// Stand-in for HMSAgent's ConnectHandler (not served): result of connecting to HMS.
package com.huawei.android.hms.agent.common.handler;

/**
 * Told the result code of a connect request.
 */
public interface ConnectHandler {
    void onConnect(int rst);
}
