/*
 * Single no-argument callback signalling that a relay message has finished.
 */
package com.huawei.hwc.interfaces;

public interface RelayMsgDoneListener {

    void onRelayMsgDone();
}
