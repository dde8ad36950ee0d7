/*
 * Runnable whose run asks the DataCore singleton to send the cached records for the stored
 * context; the work happens on whichever thread runs it.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

/**
 * Sends the cached records; posted on the LogDataThread handler.
 */
class SendLogTask implements Runnable {
    private final LogDataThread service;
    private final Context context;

    public SendLogTask(LogDataThread service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        DataCore.getInstance().sendLogData(context);
    }
}
