/*
 * Receives callbacks from the push service library and turns them into app behavior. A successful
 * bind by a logged-in user registers the push user and channel IDs with the app server.
 * Pass-through messages are split into system messages, shown at once, and content pushes, whose
 * item detail is fetched first and whose reply becomes a notification that opens a chosen
 * activity. Tag and unbind results are rebroadcast under ACTION_MESSAGE with a type extra for
 * other app components. Shared preferences are read for the login and notice_is_open settings, and
 * IS_NEW_MSG_KEY is written to flag unread messages.
 */
package com.huawei.hwc.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.MessageActivity;
import com.huawei.hwc.activity.media.NativeLiveActivity;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.entity.MediaDetailInfo;
import com.huawei.hwc.entity.PushInfo;
import com.huawei.hwc.entity.PushSysInfo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度推送消息接收器
 */
public class MessageReceiver extends PushMessageReceiver {

    /**
     * TAG to Log
     */
    public static final String TAG = "MessageReceiver";
    /**
     * Set to true in shared preferences when a message that belongs in the message feed arrives:
     * parseResult sets it for every type except "1", and showSysNotification sets it only for
     * PUSH_MSG.
     */
    public static final String IS_NEW_MSG_KEY = "is_New_Msg_key";
    /**
     * 动作：收到新消息
     */
    public static final String ACTION_MESSAGE = "com.huaweichannel.pushmessage.action.message";

    /**
     * 回调类型：不合法
     */
    public static final int INVALID = -1;

    /**
     * 回调类型：绑定
     */
    public static final int BIND = 0;

    /**
     * 回调类型：收到新消息
     */
    public static final int MESSAGE = 1;

    /**
     * 回调类型：用户点击系统栏通知
     */
    public static final int NOTIFICATIONCLICKED = 2;

    /**
     * 回调类型：通知被接收
     */
    public static final int NOTIFICATIONARRIVED = 3;

    /**
     * 回调类型：解绑定
     */
    public static final int UNBIND = 4;

    /**
     * 回调类型：设置标签
     */
    public static final int SETTAGS = 5;

    /**
     * 回调类型：删除标签
     */
    public static final int DELTAGS = 6;

    /**
     * 回调类型：列举标签
     */
    public static final int LISTTAGS = 7;

    /**
     * 绑定开放推送
     *
     * @param context     BroadcastReceiver的执行Context
     * @param errorCode   绑定接口返回值，0 - 成功
     * @param appId       应用id。errorCode非0时为null
     * @param userId
     * @param channelId
     * @param requestId   向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appId,
                       String userId, String channelId, String requestId) {
        // Every bind result is logged, failed or not; registration with the server happens only on
        // the branch below.
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appId + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        LogUtils.d("baidipush onBind:" + responseString);
        // errorCode 0 means the IDs are usable, and the server entry is keyed by the logged-in
        // account, so a bind while logged out is not registered here.
        if (errorCode == 0 && HwcApp.getInstance().isLogined()) {
            bindDB(context, userId, channelId);
        }
    }

    /**
     * Posts the push user and channel IDs with the upper-cased stored account to the bundle URL so
     * the server can address pushes to this device; the reply is only logged and a failure is
     * ignored, so nothing is retried here.
     */
    private void bindDB(Context context, String userId, String channelId) {
        NetWorkManage manage = new NetWorkManage(context);
        String url = NetworkUrl.getBaiduBundleUrl();

        HashMap<String, Object> param = new HashMap<String, Object>();
        // getUserAccount must return a non-null value here, or toUpperCase throws inside the bind
        // callback.
        param.put("userId", IPreferences.getUserAccount().toUpperCase());
        param.put("mobileUserId", userId);
        param.put("mobileChannel", channelId);
        // appId and appNameEn are fixed values sent with every registration; the appId passed to
        // onBind is not sent.
        param.put("appId", "2");
        param.put("appNameEn", "hwcmobile");
        // 200 is the request code handed back to both listener methods as requestCode.
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String result, int requestCode) {
                try {
                    JSONObject json = new JSONObject(result);
                    LogUtils.d("baidipush bindDB:" + result);
                } catch (JSONException e) {
                    LogUtils.d(e.getMessage());
                }
            }

            @Override
            public void onFailure(String result, int requestCode) {

            }

        }, 200);
        // The listener is registered before the request starts so the reply cannot arrive with no
        // one to receive it.
        manage.getPostRequestByVolley(url, param);
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context       上下文
     * @param message       推送的消息
     * @param customContent 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContent) {
        LogUtils.d("baidipush onMessage:" + message);
        //获取用户的登录状态,判断是否登录
        boolean autologin = HCSharedPreUtil.read("autoLogin", false);
        // The default is false, so messages are dropped until autoLogin has been saved as true;
        // nothing is shown or flagged for a signed-out user.
        if (autologin) {
            String value = null;
            try {
                //包含objType#0为系统消息,否则为推送消息
                if (message.contains("objType#0")) {
                    // System payloads carry their nested object as a quoted string wrapped in
                    // parentheses; swapping "( for { and )" for } turns it into a real object,
                    // e.g. "x":"("a":1)" becomes "x":{"a":1}.
                    value = message.replace("\"(", "{").replace(")\"", "}");
                    // Parsing with JSONObject first makes malformed text fail with JSONException
                    // before Gson maps it to the entity.
                    JSONObject jsonObject = new JSONObject(value);
                    Gson gson = new Gson();
                    //系统消息使用备注字段判断
                    PushSysInfo pushInfo = gson.fromJson(jsonObject.toString(), PushSysInfo.class);
                    // Only messages with a non-null custom_content.remark go on; description is
                    // then read without a check, so a missing description throws and the catch
                    // below drops the message.
                    if (pushInfo != null && pushInfo.custom_content != null && pushInfo.custom_content.remark != null) {
                        //通知要展示的内容类型 参数:PUSH,PUSH_MSG
                        String messageType = pushInfo.description.msgType;
                        //通知要展示的内容 //判断语言环境
                        String notificationContent;
                        // The shown text follows the app language: pushMsg for Chinese, pushMsgEn
                        // otherwise.
                        if (HwcApp.getInstance().isChinese()) {
                            notificationContent = pushInfo.description.pushMsg;
                        } else {
                            notificationContent = pushInfo.description.pushMsgEn;
                        }
                        // The title is always the app name; messageType decides in
                        // showSysNotification whether it opens the message screen, the main
                        // screen, or nothing.
                        showSysNotification(context, context.getString(R.string.app_name), notificationContent, messageType);
                        HcHwaTools.onEvent("me_message_system", "\u6536\u5230\u7cfb\u7edf\u6d88\u606f", notificationContent);
                    }
                } else {
                    // Content pushes are plain JSON; their title field carries the info ID used
                    // for the detail request.
                    JSONObject jsonObject = new JSONObject(message);
                    Gson gson = new Gson();
                    PushInfo pushInfo = gson.fromJson(jsonObject.toString(), PushInfo.class);
                    if (pushInfo != null && pushInfo.custom_content != null && pushInfo.custom_content.remark != null) {
                        // remark is copied into both objType and nickname, so parseResult reads
                        // one value as the message type and as the sharer name used in share
                        // texts.
                        pushInfo.custom_content.setObjType(pushInfo.custom_content.remark);
                        pushInfo.custom_content.setNickname(pushInfo.custom_content.remark);
                        // No notification is shown yet; it waits for the asynchronous detail
                        // reply.
                        getRefreshNetwork(context, pushInfo);
                    }
                }
            } catch (JSONException e) {
                LogUtils.d(e.getMessage());
            } catch (Exception e) {
                // Any other failure, such as a null field, is only logged and does not propagate
                // out of onMessage.
                LogUtils.d(e.getMessage());
            }
        }
    }

    /**
     * 接收通知点击的函数。
     *
     * @param context       上下文
     * @param title         推送的通知的标题
     * @param description   推送的通知的描述
     * @param customContent 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContent) {
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param sucessTags 设置成功的tag
     * @param failTags   设置失败的tag
     * @param requestId  分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        // Forwards the result to ACTION_MESSAGE receivers with type SETTAGS; the lists are cast to
        // ArrayList because putStringArrayListExtra takes that type.
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.putExtra("type", SETTAGS);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("requestId", requestId);
        intent.putStringArrayListExtra("successTags",
                (ArrayList<String>) sucessTags);
        intent.putStringArrayListExtra("failTags", (ArrayList<String>) failTags);
        context.sendBroadcast(intent);

    }

    /**
     * delTags() 的回调函数。
     *  @param context    上下文
     * @param errorCode  错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param sucessTags 成功删除的tag
     * @param failTags   删除失败的tag
     * @param requestId  分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        // Same extras as onSetTags, so receivers tell the two apart only by the type extra,
        // DELTAGS here.
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.putExtra("type", DELTAGS);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("requestId", requestId);
        intent.putStringArrayListExtra("successTags",
                (ArrayList<String>) sucessTags);
        intent.putStringArrayListExtra("failTags", (ArrayList<String>) failTags);
        context.sendBroadcast(intent);
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示列举tag成功；非0表示失败。
     * @param tags      当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        // List results carry a single tags list instead of success and fail lists.
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.putExtra("type", LISTTAGS);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("requestId", requestId);
        intent.putStringArrayListExtra("tags", (ArrayList<String>) tags);
        context.sendBroadcast(intent);
    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // The UNBIND case in createIntent reads only content[0], so requestId is the one vararg
        // passed.
        sendBaiduBroadcast(context, UNBIND, errorCode, requestId);
    }

    /**
     * 通知到达的回调函数，此处不做处理
     *
     * @param context 广播的执行Context
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description,
                                      String customContent) {

    }

    /**
     * 把消息发通过广播的形式存通知给应用里面
     *
     * @param type    消息的类型
     * @param content 消息的内容
     * @param context 广播的执行Context
     */
    private void sendBaiduBroadcast(Context context, int type, int errorCode, String... content) {
        // The content varargs must follow the order and count that createIntent reads for the
        // given type.
        Intent intent = createIntent(type, errorCode, content);
        context.sendBroadcast(intent);
    }

    /**
     * 获取所有消息的类型，记录消息的内容用于后面在界面上面显示的数据内容
     *
     * @param type     消息的类型
     * @param errorCode 错误码
     * @param content  消息的内容
     * @return 定义的Intent的形式
     */
    private Intent createIntent(int type, int errorCode, String... content) {
        Intent intent = new Intent(ACTION_MESSAGE);
        // Each case reads a fixed number of content entries: BIND four, MESSAGE two,
        // NOTIFICATIONCLICKED and NOTIFICATIONARRIVED three, UNBIND one; passing fewer throws
        // ArrayIndexOutOfBoundsException. Any other type, the tag types included, yields an intent
        // with only type INVALID.
        switch (type) {
            case BIND:
                intent.putExtra("type", BIND);
                // errorCode is added only in the BIND and UNBIND cases.
                intent.putExtra("errorCode", errorCode);
                intent.putExtra("appId", content[0]);
                intent.putExtra("userId", content[1]);
                intent.putExtra("channelId", content[2]);
                intent.putExtra("requestId", content[3]);
                break;
            case MESSAGE:
                intent.putExtra("type", MESSAGE);
                intent.putExtra("message", content[0]);
                intent.putExtra("customContent", content[1]);
                break;
            case NOTIFICATIONCLICKED:
                intent.putExtra("type", NOTIFICATIONCLICKED);
                intent.putExtra("title", content[0]);
                intent.putExtra("description", content[1]);
                intent.putExtra("customContent", content[2]);
                break;
            case NOTIFICATIONARRIVED:
                intent.putExtra("type", NOTIFICATIONARRIVED);
                intent.putExtra("title", content[0]);
                intent.putExtra("description", content[1]);
                intent.putExtra("customContent", content[2]);
                break;
            case UNBIND:
                intent.putExtra("type", UNBIND);
                intent.putExtra("errorCode", errorCode);
                intent.putExtra("requestId", content[0]);
                break;
            default:
                intent.putExtra("type", INVALID);
                break;

        }
        return intent;
    }

    /**
     * 调用详情接口获取详情数据
     *
     * @param context
     * @param pushInfo
     */
    private void getRefreshNetwork(final Context context, final PushInfo pushInfo) {
        // Requests the pushed item's detail, using pushInfo.title as infoId; context and pushInfo
        // are final so the listener can still use them when the reply arrives later. A failed
        // request shows no notification.
        final NetWorkManage manage = new NetWorkManage(context);
        final HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("infoId", pushInfo.title);
        LogUtils.i(TAG, "infoId= " + pushInfo.title);
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String result, int requestCode) {
                parseResult(context, result, pushInfo);
            }

            @Override
            public void onFailure(String result, int requestCode) {

            }
        }, 200);
        // Started after the listener is set, as in bindDB.
        manage.getRequestByVorryByMap(NetworkUrl.FIND_INFO_DETAIL_URL, parmas);
    }

    /**
     * 解析详情数据并创建通知
     *
     * @param context
     * @param response
     * @param pushInfo
     */
    private void parseResult(Context context, String response, PushInfo pushInfo) {
        LogUtils.i(TAG, "response= " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            Gson gson = new Gson();
            // The detail sits under the reply's result key; if that key is missing, get throws and
            // the catch below drops the push.
            MediaDetailInfo mediaDetailInfo = gson.fromJson(jsonObject.get("result").toString(), MediaDetailInfo.class);
            // Only the fields needed by the notification text and the target screens are copied,
            // with previewImgId stored as smallImgId.
            InformationVo informationVo = new InformationVo();
            informationVo.infoType = mediaDetailInfo.infoType;
            informationVo.playUrl = mediaDetailInfo.playUrl;
            informationVo.infoId = mediaDetailInfo.infoId;
            informationVo.infoTitle = mediaDetailInfo.infoTitle;
            informationVo.smallImgId = mediaDetailInfo.previewImgId;

            String msgType = pushInfo.custom_content.getObjType();
            String nickname = pushInfo.custom_content.getNickname();
            // Null type or nickname become empty strings so the equals calls below and in
            // createNotif cannot throw; an empty type matches no case in createNotif and shows
            // nothing.
            if (msgType == null)
                msgType = "";
            if (nickname == null)
                nickname = "";
            // notice_is_open defaults to true, so notifications show unless the user turned them
            // off; the new-message flag below is set either way.
            boolean isNotif = HCSharedPreUtil.read("notice_is_open", true);
            if (isNotif) {
                createNotif(context, msgType, nickname, informationVo);
            }
            if (!msgType.equals("1")) //　定时提醒不需要推送到信息流
                HCSharedPreUtil.save(IS_NEW_MSG_KEY, true);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
    }

    /**
     * 创建通知
     *
     * @param context
     * @param msgType
     * @param nickname
     * @param informationVo
     */
    private void createNotif(Context context, String msgType, String nickname, InformationVo informationVo) {
        // Type "1" is a live reminder that opens the live activity; types "2" and "3" open the
        // message screen, but only for LIVE, VIDEO or AUDIO items; "4" and any other type show
        // nothing.
        if (msgType.equals("1")) {
            String scribeContent = context.getString(R.string.push_live_tips, informationVo.infoTitle);
            showNotification(context, context.getString(R.string.app_name), scribeContent, NativeLiveActivity.class, informationVo, msgType);
        } else if (msgType.equals("2")) {
            // equals is called on infoType itself, so a null infoType in the detail reply throws
            // here and parseResult catches it.
            if ((informationVo.infoType.equals("LIVE"))) {
                // The share text fills in the sharer nickname and a localized media word, e.g. the
                // nickname and R.string.video for a VIDEO item.
                String shareContent = context.getString(R.string.push_share_tips, nickname, context.getString(R.string.live));
                showNotification(context, context.getString(R.string.app_name), shareContent, MessageActivity.class, informationVo, msgType);
            } else if ((informationVo.infoType.equals("VIDEO"))) {
                String shareContent = context.getString(R.string.push_share_tips, nickname, context.getString(R.string.video));
                showNotification(context, context.getString(R.string.app_name), shareContent, MessageActivity.class, informationVo, msgType);
            } else if ((informationVo.infoType.equals("AUDIO"))) {
                String shareContent = context.getString(R.string.push_share_tips, nickname, context.getString(R.string.audio));
                showNotification(context, context.getString(R.string.app_name), shareContent, MessageActivity.class, informationVo, msgType);
            }
        } else if (msgType.equals("3")) { // 主播转播时推送
            // Relays use one fixed text for every media type; the three branches still limit it to
            // LIVE, VIDEO and AUDIO.
            String relay_live = context.getString(R.string.push_relay_tips);
            if ((informationVo.infoType.equals("LIVE"))) {
                showNotification(context, context.getString(R.string.app_name), relay_live, MessageActivity.class, informationVo, msgType);
            } else if ((informationVo.infoType.equals("VIDEO"))) {
                showNotification(context, context.getString(R.string.app_name), relay_live, MessageActivity.class, informationVo, msgType);
            } else if ((informationVo.infoType.equals("AUDIO"))) {
                showNotification(context, context.getString(R.string.app_name), relay_live, MessageActivity.class, informationVo, msgType);
            }
        } else if (msgType.equals("4")) { // 暂不推送
        }
    }


    /**
     * 创建通知，点击后打开指定页面
     */
    @SuppressWarnings("rawtypes")
    public void showNotification(Context context, String contentTitle, String contentText, Class clazz, InformationVo informationVo, String msgType) {
        // The notification vibrates on arrival and, through auto-cancel, leaves the tray once
        // tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(contentTitle).setContentText(contentText)
                        .setDefaults(Notification.DEFAULT_VIBRATE).setAutoCancel(true);

        // clazz picks the activity that opens; it gets the item under informationVo and the type
        // under msgType, so the target must read those extra names.
        Intent resultIntent = new Intent(context, clazz);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 关键的一步，设置启动模式
        resultIntent.putExtra("informationVo", informationVo);
        resultIntent.putExtra("msgType", msgType);

        PendingIntent resultPendingIntent = null;
        // The notification id is used as the request code, so each notification keeps its own
        // PendingIntent with its own informationVo and msgType.
        int notifID = (int) System.currentTimeMillis();
        // When isBugPhone returns true, FLAG_ONE_SHOT lets the pending intent fire only once;
        // otherwise FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent with
        // these new ones.
        boolean isFlagImmutable = isBugPhone(context);
        if (isFlagImmutable) {
            resultPendingIntent = PendingIntent.getActivity(context, notifID, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        } else {
            resultPendingIntent = PendingIntent.getActivity(context, notifID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        mBuilder.setContentIntent(resultPendingIntent);

        // Gets an instance of the NotificationManager service
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotificationManager.notify(notifID, mBuilder.build());
    }

    /**
     * 创建系统消息通知
     */
    public void showSysNotification(Context context, String contentTitle, String contentText, String msgType) {
        //展示通知内容,当msgType为PUSH_MSG时展示到系统消息,否则展示消息通知
        boolean isNotif = HCSharedPreUtil.read("notice_is_open", true);
        // PUSH_MSG always flags a new message and, if notifications are on, opens the message
        // screen; PUSH ignores notice_is_open and opens the main screen; any other type does
        // nothing.
        if ("PUSH_MSG".equals(msgType)) {
            HCSharedPreUtil.save(IS_NEW_MSG_KEY, true);
            if (isNotif) {
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(contentTitle).setContentText(contentText)
                                .setDefaults(Notification.DEFAULT_VIBRATE).setAutoCancel(true);
                Intent resultIntent = new Intent(context, MessageActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 关键的一步，设置启动模式
                //5. 消息(系统通知)
                resultIntent.putExtra("msgType", "5");
                PendingIntent resultPendingIntent = null;
                boolean isFlagImmutable = isBugPhone(context);
                if (isFlagImmutable) {
                    // Request code 0 is shared by all system notifications, so with
                    // FLAG_UPDATE_CURRENT a newer one updates the extras of one still in the tray;
                    // here those extras are always msgType "5".
                    resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
                } else {
                    resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                mBuilder.setContentIntent(resultPendingIntent);

                // Gets an instance of the NotificationManager service
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Builds the notification and issues it.
                int notifID = (int) System.currentTimeMillis();
                // An id from the current time cast to int keeps each notification separate instead
                // of replacing the last one, unless two are issued in the same millisecond.
                mNotificationManager.notify(notifID, mBuilder.build());
            }
        } else if ("PUSH".equals(msgType)) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(contentTitle).setContentText(contentText)
                            .setDefaults(Notification.DEFAULT_VIBRATE).setAutoCancel(true);

            // The intent copies a launcher start of MainActivity, so tapping brings an already
            // running app task forward instead of stacking a new copy.
            Intent resultIntent = new Intent(Intent.ACTION_MAIN);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resultIntent.setClass(context, MainActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); // 关键的一步，设置启动模式
            // addFlags after setFlags keeps the two flags set above and adds SINGLE_TOP; a second
            // setFlags would drop them.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 关键的一步，设置启动模式
            PendingIntent resultPendingIntent = null;
            boolean isFlagImmutable = isBugPhone(context);
            if (isFlagImmutable) {
                resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
            } else {
                resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            mBuilder.setContentIntent(resultPendingIntent);

            // Gets an instance of the NotificationManager service
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Builds the notification and issues it.
            int notifID = (int) System.currentTimeMillis();
            mNotificationManager.notify(notifID, mBuilder.build());
        }
    }

    /**
     * setDefaults(-1) turns on every default, sound, vibration and lights, unlike the other
     * builders here, which use vibration only; tapping clears activities above MainActivity, and
     * the one-shot pending intent works once.
     */
    public void showTestNotification(Context context, String contentTitle, String contentText) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(contentTitle).setContentText(contentText)
                        .setDefaults(-1).setAutoCancel(true);

        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);

        mBuilder.setContentIntent(resultPendingIntent);

        // Gets an instance of the NotificationManager service
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        int notifID = (int) System.currentTimeMillis();
        mNotificationManager.notify(notifID, mBuilder.build());

    }

    /**
     * Returns true only when the telephony software version string equals one fixed value; the
     * notification methods then use FLAG_ONE_SHOT instead of FLAG_UPDATE_CURRENT. A null version
     * never matches because equals is called on the literal.
     */
    public boolean isBugPhone(Context context) {
        boolean isFlagImmutable = false;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceSoftwareVersion();
        if ("3574580411300620".equals(deviceId)) {
            isFlagImmutable = true;
        }
        return isFlagImmutable;
    }

}
