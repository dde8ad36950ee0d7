/*
 * Bundle that always reports connected and connects successfully, but whose invoke always throws
 * ERROR_UNKNOWN.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;

class WebBundle extends BaseBundle {

    public WebBundle(String path) {
        super(path);
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public void connect(Context context, CallbackEx<Void> callback) {
        // The callback must be non-null here.
        callback.callResult(isConnected() ? MBusErrorCode.SUCCESS : MBusErrorCode.ERROR_UNKNOWN, null);
    }

    @Override
    public Object invoke(String method, Object... args) throws BusAccessException {
        throw new BusAccessException(MBusErrorCode.ERROR_UNKNOWN, "Not implemented");
    }
}
