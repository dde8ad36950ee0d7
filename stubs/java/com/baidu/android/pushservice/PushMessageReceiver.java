// Stand-in for Baidu Push's PushMessageReceiver (not served): dispatches delivered intents to the callbacks.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Receives {@link #ACTION_RECEIVE} broadcasts and hands them to the callback named by the
 * "method" extra ("bind", "message", "notification_clicked", "notification_arrived", "unbind",
 * "set_tags", "del_tags", "list_tags"). Other extras: errorCode (int), appId, userId, channelId,
 * requestId, message, title, description, customContent, successTags, failTags, tags.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    /** Action of a push event delivered to the receiver. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra("method");
        int code = intent.getIntExtra("errorCode", 0);
        String requestId = intent.getStringExtra("requestId");
        String custom = intent.getStringExtra("customContent");
        if ("bind".equals(method)) {
            onBind(context, code, intent.getStringExtra("appId"), intent.getStringExtra("userId"),
                    intent.getStringExtra("channelId"), requestId);
        } else if ("message".equals(method)) {
            onMessage(context, intent.getStringExtra("message"), custom);
        } else if ("notification_clicked".equals(method)) {
            onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"), custom);
        } else if ("notification_arrived".equals(method)) {
            onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"), custom);
        } else if ("unbind".equals(method)) {
            onUnbind(context, code, requestId);
        } else if ("set_tags".equals(method)) {
            onSetTags(context, code, intent.getStringArrayListExtra("successTags"),
                    intent.getStringArrayListExtra("failTags"), requestId);
        } else if ("del_tags".equals(method)) {
            onDelTags(context, code, intent.getStringArrayListExtra("successTags"),
                    intent.getStringArrayListExtra("failTags"), requestId);
        } else if ("list_tags".equals(method)) {
            onListTags(context, code, intent.getStringArrayListExtra("tags"), requestId);
        }
    }

    public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId,
                                String requestId);

    public abstract void onMessage(Context context, String message, String customContent);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContent);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContent);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                                   String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                                   String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);
}
