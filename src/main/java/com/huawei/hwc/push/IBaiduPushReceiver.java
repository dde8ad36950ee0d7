/*
 * Base receiver that turns push broadcasts into typed callbacks. Each broadcast carries one fixed
 * action and a numeric "type" extra. onReceive ignores any other action, reads the type, pulls the
 * extras that type uses and calls the matching method. Subclasses must implement the
 * notification-arrived, notification-clicked and message hooks. The bind, unbind and tag-result
 * hooks have empty defaults that a subclass may override.
 */
package com.huawei.hwc.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class IBaiduPushReceiver extends BroadcastReceiver {

    public static final String TAG = IBaiduPushReceiver.class.getSimpleName();

    /**
     * These are the values of the "type" extra. The switch in onReceive uses the same numbers as
     * literals, so any change here must also be made there.
     */
    public static final int BIND = 0;
    public static final int MESSAGE = 1;
    public static final int NOTIFICATIONCLICKED = 2;
    public static final int NOTIFICATIONARRIVED = 3;
    public static final int UNBIND = 4;
    public static final int SETTAGS = 5;
    public static final int DELTAGS = 6;
    public static final int LISTTAGS = 7;
    // 无效类型
    public static final int INVALID = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only this exact action is handled. An intent with no action, or with any other action,
        // returns at once.
        if (action == null || !"com.huaweichannel.pushmessage.action.message".equals(action)) {
            return;
        }
        // A missing type defaults to -1, which the switch ignores. Numbers with no case, such as
        // 8, also do nothing.
        int typ = intent.getIntExtra("type", -1);

        switch (typ) {
            case -1:
                /** 忽略 **/
                break;
            case 0:
                // errorCode defaults to -1 when absent. Missing string extras come back as null
                // and are passed on unchanged.
                int errorCode = intent.getIntExtra("errorCode", -1);
                String appId = intent.getStringExtra("appId");
                String userId = intent.getStringExtra("userId");
                String channelId = intent.getStringExtra("channelId");
                String requestId = intent.getStringExtra("requestId");
                onBind(context, errorCode, appId, userId, channelId, requestId);
                break;

            case 1:
                String message = intent.getStringExtra("message");
                String customContentString = intent.getStringExtra("customContent");
                // The message body and its custom content are passed on, and either may be null.
                onMessage(context, message, customContentString);
                break;

            // Clicked (2) and arrived (3) read the same three extras and differ only in the hook
            // they call.
            case 2:
                String title = intent.getStringExtra("title");
                String description = intent.getStringExtra("description");
                String customContentString1 = intent.getStringExtra("customContent");
                onNotificationClicked(context, title, description, customContentString1);
                break;

            case 3:
                String argTitle = intent.getStringExtra("title");
                String argDescription = intent.getStringExtra("description");
                String argCustomContentString = intent.getStringExtra("customContent");
                onNotificationArrived(context, argTitle, argDescription, argCustomContentString);
                break;

            case 4:
                String argRequestId = intent.getStringExtra("requestId");
                // No error code is read for unbind, so onUnbind always gets -1 whatever the
                // outcome was.
                onUnbind(context, -1, argRequestId);
                break;

            case 5:
                String setTagRequestId = intent.getStringExtra("requestId");
                int setTagErrorCode = intent.getIntExtra("errorCode", -1);
                // An absent list comes through as null, not as an empty list, because
                // getStringArrayListExtra returns null for a missing key.
                ArrayList<String> successTags = intent.getStringArrayListExtra("successTags");
                ArrayList<String> failTags = intent.getStringArrayListExtra("failTags");
                onSetTags(context, setTagErrorCode, successTags, failTags, setTagRequestId);
                break;

            case 6:
                String delTagRequestId = intent.getStringExtra("requestId");
                int delTagErrorCode = intent.getIntExtra("errorCode", -1);
                ArrayList<String> successTags1 = intent.getStringArrayListExtra("successTags");
                ArrayList<String> failTags1 = intent.getStringArrayListExtra("failTags");
                // These are the same extras as for setting tags; only the hook that is called
                // differs.
                onDelTags(context, delTagErrorCode, successTags1, failTags1, delTagRequestId);
                break;

            case 7:
                String listTagRequestId = intent.getStringExtra("requestId");
                int listTagErrorCode = intent.getIntExtra("errorCode", -1);
                // Listing reads its result from the "tags" key, not from successTags or failTags.
                ArrayList<String> resultTags = intent.getStringArrayListExtra("tags");
                onListTags(context, listTagErrorCode, resultTags, listTagRequestId);
                break;
        }
    }

    /**
     * 当用户收到一条通知时，会触发此函数。
     *
     * @param context 上下文
     * @param title 收到的通知的标题
     * @param description 收到的通知的描述
     * @param customContentString 收到的通知自定义内容
     */
    protected abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);

    /**
     * 当用户点击了一条Push通知时，会触发此函数
     *
     * @param context 上下文
     * @param title 收到的通知的标题
     * @param description 收到的通知的描述
     * @param customContentString 收到的通知自定义内容
     */
    protected abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    /**
     * 当用户收到一条透传消息时，会触发此函数。
     *
     * @param context 上下文
     * @param message 收到的消息内容
     * @param customContentString 收到的消息中自定义内容
     */
    protected abstract void onMessage(Context context, String message, String customContentString);

    /**
     * 绑定Push的结果回调
     *
     * @param context 上下文
     * @param errorCode 错误码
     * @param appId 应用id
     * @param userId 用户id
     * @param channelId Push 信道id
     * @param requestId 请求id
     */
    protected void onBind(Context context, int errorCode, String appId, String userId, String channelId,
            String requestId) {

    }

    /**
     * 设置Tag的结果回调
     *
     * @param context 上下文
     * @param errorCode 错误码
     * @param successTags 被成功设置的tag
     * @param failTags 被设置失败的tag
     * @param requestId 请求id
     */
    protected void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId) {

    }

    /**
     * 删除Tag的结果回调
     *
     * @param context 上下文
     * @param errorCode 错误码
     * @param successTags 被成功删除的tag
     * @param failTags 删除失败的tag
     * @param requestId 请求id
     */
    protected void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId) {

    }

    /**
     * 获取Tag的结果回调
     *
     * @param context 上下文
     * @param errorCode 错误码
     * @param tags 当前应用设置的所有tag
     * @param requestId 请求id
     */
    protected void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

    }

    /**
     * 解绑Push的结果回调
     *
     * @param context 上下文
     * @param errorCode 错误码
     * @param requestId 请求id
     */
    protected void onUnbind(Context context, int errorCode, String requestId) {

    }

}
