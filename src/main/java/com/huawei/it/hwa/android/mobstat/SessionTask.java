package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

/**
 * Saves the session end time and sends the cached records; posted on the LogDataThread handler.
 */
class SessionTask implements Runnable {
    private final LogDataThread service;
    private final Context context;

    public SessionTask(LogDataThread service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        // The end time is saved only for a started session; the send runs either way.
        if (SessionHolder.getSsid() != null) {
            DataCore.getInstance().writeLastSession(context);
        }
        DataCore.getInstance().sendLogData(context);
    }
}
