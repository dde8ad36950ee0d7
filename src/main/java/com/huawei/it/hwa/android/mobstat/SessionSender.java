package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import com.huawei.it.hwa.android.device.HttpUtil;
import com.huawei.it.hwa.android.log.LogUtil;

import org.json.JSONObject;

/**
 * Posts a new session record (ssid, uid, start and end time) with type=session.
 */
class SessionSender extends Thread {
    private final String session;

    /**
     * Core and context are not kept; only the serialized session goes to the thread.
     */
    public SessionSender(DataCore core, Context context, JSONObject session) {
        super("HwaSessionSender");
        // Copied now, because the holder keeps changing the object.
        this.session = session == null ? "{}" : session.toString();
    }

    @Override
    public void run() {
        // No retry: a failed post is only logged, and this record is not sent again.
        if (HttpUtil.post(LogSender.COLLECTOR_URL + "session", session).isSuccess()) {
            LogUtil.info("发送session成功:" + session);
        } else {
            LogUtil.info("发送session失败:" + session);
        }
    }
}
