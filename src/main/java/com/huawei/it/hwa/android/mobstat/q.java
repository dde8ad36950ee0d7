package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

/**
 * Starts the network monitor that sends cached data once the network is reachable.
 */
final class q {
    /**
     * Stateless; all monitor state lives in NetMonitor.
     */
    private static final q INSTANCE = new q();

    static q a() {
        return INSTANCE;
    }

    void a(Context context) {
        NetMonitor.getInstance().start(context);
    }
}
