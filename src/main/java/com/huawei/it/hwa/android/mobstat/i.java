package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

/**
 * Starts the log thread (session keep-alive and send timers) and queues device info sends.
 */
final class i {
    private static final i INSTANCE = new i();

    static i a() {
        return INSTANCE;
    }

    void a(Context context) {
        LogDataThread.getInstance().start(context);
    }

    /** Sends the device record for the user (null for none) and starts its session. */
    void a(Context context, String userId) {
        LogDataThread.getInstance().sendDeviceInfo(context, userId);
    }

    /** Sends the device record for the saved user, if any. */
    void c(Context context) {
        // A null saved user is passed on as is, and the device record is sent with no user.
        a(context, MobStatManager.getInstance().getSavedUserId(context));
    }
}
