package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import java.util.TimerTask;

/**
 * Timer tick of the ONCE_A_DAY and SET_TIME_INTERVAL strategies: queues a send.
 */
class LogSendTimerTask extends TimerTask {
    private final LogDataThread service;
    private final Context context;

    public LogSendTimerTask(LogDataThread service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        service.sendLogs(context);
    }
}
