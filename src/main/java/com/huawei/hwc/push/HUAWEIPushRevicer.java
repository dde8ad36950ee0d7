/*
 * Receives HMS push events and hands each one to every callback in a static list. Each event is
 * passed as an Intent with action ACTION_UPDATEUI and a "log" text extra. Pass-through messages,
 * notification events and connection-state changes all go through callBack, which walks the list
 * under CALLBACK_LOCK. The same lock guards registering and unregistering. A new token is not sent
 * to the callbacks; recordEventAction uploads it to the server together with the device id.
 */
package com.huawei.hwc.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hms.support.api.push.PushReceiver;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 华为推送
 */
public class HUAWEIPushRevicer extends PushReceiver {

    /**
     * 广播的action
     */
    public static final String ACTION_UPDATEUI = "action.updateUI";

    /**
     * 日志TAG
     */
    public static final String TAG = "HuaweiPushRevicer";

    public static final String ACTION_TOKEN = "action.updateToken";

    /**
     * 推送回调接口
     */
    public interface IPushCallback {
        /**
         * Called while CALLBACK_LOCK is held, on the thread that delivered the push event.
         */
        public void onReceive(Intent intent);
    }

    /**
     * 已注册的回调接口列表
     */
    private static List<IPushCallback> pushCallbacks = new ArrayList<IPushCallback>();

    /**
     * Guards pushCallbacks; every add, remove and iteration of the list in this class synchronizes
     * on it.
     */
    private static final Object CALLBACK_LOCK = new Object();

    /**
     * Duplicates are not checked, so a callback added twice receives each Intent twice until it is
     * removed twice.
     */
    public static void registerPushCallback(IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.add(callback);
        }
    }

    /**
     * ArrayList.remove drops only the first equal entry, and a callback that is not in the list is
     * ignored.
     */
    public static void unRegisterPushCallback(IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.remove(callback);
        }
    }

    @Override
    public void onToken(Context context, String tokenIn, Bundle bundle) {
        // 收到新token时上传服务器
        recordEventAction(tokenIn);
    }

    /**
     * 透传消息回调接口
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msgIn, Bundle bundle) {
        try {
            // If decoding throws, for example on a null array, the catch below still notifies the
            // callbacks, with the exception message in place of the content.
            String content = new String(msgIn, "UTF-8");
            Intent pushMessageIntent = new Intent();
            pushMessageIntent.setAction(ACTION_UPDATEUI);
            pushMessageIntent.putExtra("log", "Receive a push pass message" + " with the message:" + content);
            callBack(pushMessageIntent);
        } catch (Exception e) {
            Intent pushMessageIntent = new Intent();
            pushMessageIntent.setAction(ACTION_UPDATEUI);
            pushMessageIntent.putExtra("log", "Receive push pass message" + ", exception:" + e.getMessage());
            callBack(pushMessageIntent);
        }
        // 不返回透传确认消息
        return false;
    }

    /**
     * 消息点击事件回调接口
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        // 通知栏消息点击事件
        int notifyId = 0;
        // Only an open or a button click cancels the notification. For other events notifyId stays
        // 0 in the log text.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 通知栏消息id
            notifyId = extras.getInt("pushNotifyId", 0);
            // 0 is also the default when the extra is missing, so in that case nothing is
            // cancelled.
            if (0 != notifyId) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(notifyId);
            }
        }
        // 消息内容
        String message = extras.getString("pushMsg");
        intent.putExtra("log", "Received event," + "notifyId:" + notifyId + " msg:" + message);
        callBack(intent);
        // The superclass handler runs only after every callback has been told about the event.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        // 连接状态回调
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("log", "The Push connection status is:" + pushState);
        callBack(intent);

    }

    /**
     * Null entries are skipped. The lock is held for the whole walk, so a slow callback holds up
     * registration from other threads.
     */
    private static void callBack(Intent pushMessageIntent) {
        synchronized (CALLBACK_LOCK) {
            LogUtils.e("HWPush：" + pushMessageIntent.getAction());
            Iterator<IPushCallback> iterator = pushCallbacks.iterator();
            while (iterator.hasNext()) {
                IPushCallback callback = iterator.next();
                if (null != callback) {
                    callback.onReceive(pushMessageIntent);
                    LogUtils.e("HWPush：" + pushMessageIntent.getAction());
                }
            }
        }
    }

    /**
     * 上传推送token
     * @param token 推送token
     */
    private void recordEventAction(String token) {
        // Built on the HwcApp instance rather than the receiver's Context, with the token and
        // HwcApp's device id as parameters.
        NetWorkManage ntM = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("userToken", token);
        parmas.put("PhoneId", HwcApp.getDeviceId_2());

        ntM.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String result, int stateCode) {
                ResultEntity rs = ResultEntity.parse(result);
                if ("0000".equals(rs.errCode)) {
                    if (rs.result != null && rs.result.length() > 5) {

                    }
                }
            }

            @Override
            public void onFailure(String error, int stateCode) {
            }
        }, 200);

        ntM.getRequestByVorry(NetworkUrl.GET_UPDATEUSERTOKEN_URL, parmas, true);
    }

}
