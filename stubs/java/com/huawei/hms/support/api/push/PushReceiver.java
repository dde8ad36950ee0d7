// Stand-in for the HMS SDK's PushReceiver (not served): dispatches delivered intents to the callbacks.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives {@link #ACTION_RECEIVE} broadcasts and calls the callback named by the "method" extra:
 * "token" (extra "token"), "pushMsg" (byte[] extra "msg"), "event" (extra "event" = an
 * {@link Event} name) or "pushState" (boolean extra "pushState"). The intent's extras are passed
 * on as the Bundle.
 */
public abstract class PushReceiver extends BroadcastReceiver {
    /** Action of a push event delivered to the receiver. */
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";

    /**
     * Notification events reported through onEvent.
     */
    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra("method");
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if ("token".equals(method)) {
            onToken(context, intent.getStringExtra("token"), extras);
        } else if ("pushMsg".equals(method)) {
            byte[] msg = intent.getByteArrayExtra("msg");
            onPushMsg(context, msg != null ? msg : new byte[0], extras);
        } else if ("event".equals(method)) {
            onEvent(context, Event.valueOf(intent.getStringExtra("event")), extras);
        } else if ("pushState".equals(method)) {
            onPushState(context, intent.getBooleanExtra("pushState", false));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
