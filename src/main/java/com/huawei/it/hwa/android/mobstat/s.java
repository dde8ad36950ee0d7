package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

/**
 * First start step: stores the settings, reads the app info and hooks the crash recorder.
 */
final class s {
    private static final s INSTANCE = new s();

    static s a() {
        return INSTANCE;
    }

    void a(Context context) {
        // Runs first, so the preferences hold the app's settings before the later start-up steps.
        c.a().c(context);
        DataCore.getInstance().initAppInfo(context);
        CrashHandler.getInstance().install(context);
    }
}
