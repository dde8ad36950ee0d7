/*
 * Checks the Baidu push flow of the app end to end. Opening the main screen starts push with the
 * app's key and stores the receive switch. A bind broadcast then registers the device on the fake
 * server under the signed-in account. Message broadcasts become notifications whose content intent
 * opens the message or main screen. Each test drives the receiver through real broadcasts and
 * idles the main looper. Work the receiver does on other threads is awaited with waitFor.
 * Notifications and their saved intents are read back through Robolectric shadows.
 */
package com.huawei.hwc.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.MessageActivity;
import com.huawei.hwc.entity.InformationVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The main screen starts Baidu push and reads the receive switch; the push service's bind result
 * and messages reach MessageReceiver, which binds the device on the server and posts notifications
 * that open the message or main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest extends TestSupport {
    /**
     * The Robolectric application, which the broadcasts go through and whose NotificationManager
     * holds the posted notifications.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted and the fake server is started before any screen or receiver
        // runs, because both reach the server.
        grantPermissions();
        server();
    }

    /** Signs in as the main screen expects, then opens it. */
    private void openMainScreen(String account, String password) throws Exception {
        login(account, password);
        // The main screen only treats the user as signed in when autoLogin is set and
        // loginUsername names the account that just logged in.
        HCSharedPreUtil.save("autoLogin", true);
        HCSharedPreUtil.save("loginUsername", account);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static Intent push(String method) {
        // Builds the broadcast the push service sends, limited to the app's package so only its
        // receivers get it; the "method" extra picks the branch, such as "bind" or "message".
        return new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage("com.huawei.hwc").putExtra("method", method);
    }

    private List<Notification> notifications() {
        // Lists every notification the shadow manager has recorded, so a count also includes any
        // earlier notification not cancelled.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opens(Notification n) {
        // A notification's content intent is a PendingIntent; its shadow keeps the Intent it was
        // made from, which shows which screen a tap would open.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** Hands the intent to the app's receivers as the push service would, and runs them. */
    private void deliver(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues the delivery; idling the main looper runs onReceive before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void message(String text) {
        deliver(push("message").putExtra("message", text));
    }

    private static String content(String infoId, String remark) {
        // For example, content("1001", "objType#2#nickname#Ann") gives a title of "1001" and a
        // remark whose second '#' field, 2, becomes the msgType extra asserted below.
        return "{\"title\":\"" + infoId + "\",\"description\":\"d\",\"custom_content\":{\"remark\":\"" + remark + "\"}}";
    }

    @Test
    public void bindsDeviceAndContentMessageOpensMessageScreen() throws Exception {
        openMainScreen("w3user01", "Password1");
        // Opening the main screen must already have started push with this API key, before any
        // bind arrives.
        assertEquals("hwc-push-key", PushManager.sApiKey);
        // The switch is read from the server in the background, so the test waits until it is
        // stored as on.
        assertTrue(waitFor(() -> HCSharedPreUtil.read("notice_is_open", false)));

        // errorCode 0 marks a successful bind; the server receives the channel and user ids
        // carried here.
        deliver(push("bind").putExtra("errorCode", 0).putExtra("appId", "9")
                .putExtra("userId", "bd-user-1").putExtra("channelId", "ch-1"));
        // Holds the same object the server fills, so the waitFor below sees the binding once the
        // receiver's request has landed.
        JSONObject bindings = server().data.getJSONObject("push_bindings");
        assertTrue(waitFor(() -> bindings.containsKey("w3user01")));
        assertEquals("ch-1", bindings.getJSONObject("w3user01").getString("mobileChannel"));
        // The binding is kept under the lower-case account, while its userId field holds the
        // account in upper case.
        assertEquals("W3USER01", bindings.getJSONObject("w3user01").getString("userId"));

        message(content("1001", "objType#2#nickname#Ann"));
        // A content message notifies only after its detail has been fetched on another thread, so
        // the count is awaited rather than read at once.
        assertTrue(waitFor(() -> notifications().size() == 1));
        Intent open = opens(notifications().get(0));
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("msgType"));
        assertEquals("1001", ((InformationVo) open.getSerializableExtra("informationVo")).infoId);
        // The receiver raises the flag after it notifies, on the thread that got the detail.
        assertTrue(waitFor(() -> HCSharedPreUtil.read(MessageReceiver.IS_NEW_MSG_KEY, false)));
    }

    @Test
    public void systemMessagesOpenMessageListOrMainScreen() throws Exception {
        HCSharedPreUtil.save("autoLogin", true);
        // System messages carry their type and texts in a parenthesised block inside description;
        // the two %s fill msgType and the English text, and the remark's type is 0.
        String sys = "{\"title\":\"t\",\"description\":\"(\"msgType\":\"%s\",\"pushMsg\":\"zh\",\"pushMsgEn\":\"%s\")\","
                + "\"custom_content\":{\"remark\":\"objType#0#nickname#\"}}";
        // Only autoLogin is set here, with no login and no main screen, which is enough for a
        // system message to notify.
        message(String.format(sys, "PUSH_MSG", "New terms"));
        // A system message is checked right after deliver without waitFor, so its notification is
        // posted within onReceive.
        assertEquals(1, notifications().size());
        Intent open = opens(notifications().get(0));
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5", open.getStringExtra("msgType"));
        // The notification shows the pushMsgEn text, not the pushMsg one.
        assertEquals("New terms", shadowOf(notifications().get(0)).getContentText());
        assertTrue(HCSharedPreUtil.read(MessageReceiver.IS_NEW_MSG_KEY, false));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The manager was emptied just before, so a count of 1 covers this second message only;
        // type "PUSH" opens the main screen instead of the message list.
        message(String.format(sys, "PUSH", "Come back"));
        assertEquals(1, notifications().size());
        assertEquals(MainActivity.class.getName(), opens(notifications().get(0)).getComponent().getClassName());
    }

    @Test
    public void messagesAreIgnoredWithoutAutoLoginAndBindNeedsSuccessAndLogin() throws Exception {
        // autoLogin was never saved in this test, so neither a content nor a system message may
        // notify or raise the new-message flag.
        message(content("1001", "objType#2#nickname#Ann"));
        message("{\"title\":\"t\",\"description\":\"(\"msgType\":\"PUSH\",\"pushMsgEn\":\"x\")\",\"custom_content\":{\"remark\":\"objType#0#nickname#\"}}");
        assertEquals(0, notifications().size());
        assertFalse(HCSharedPreUtil.read(MessageReceiver.IS_NEW_MSG_KEY, false));

        login("13800000002", "Password2");
        HCSharedPreUtil.save("loginUsername", "13800000002");
        int before = server().requests.size();
        // The first bind succeeds, but the app is not yet marked as logged in.
        deliver(push("bind").putExtra("errorCode", 0).putExtra("userId", "u").putExtra("channelId", "c"));
        HwcApp.getInstance().setLogined(true);
        // The second bind comes after setLogined(true) but has a non-zero code, so each bind lacks
        // one of the two things binding needs.
        deliver(push("bind").putExtra("errorCode", 30607).putExtra("userId", "u").putExtra("channelId", "c"));
        // An absence cannot be awaited, so a fixed pause gives any request a bind started in the
        // background time to reach the server first.
        Thread.sleep(300);
        // Only requests made after the count taken before the binds are searched, so bindings from
        // earlier steps cannot match.
        assertFalse(requestsSince(before).toString().contains("bundleAccountMobile"));
    }

    @Test
    public void receiveSwitchOffKeepsContentMessagesSilentButFlagged() throws Exception {
        openMainScreen("13800000002", "Password2");
        // This account's switch comes back off; the default of true makes the wait pass only once
        // false has actually been stored.
        assertTrue(waitFor(() -> !HCSharedPreUtil.read("notice_is_open", true)));
        message(content("1002", "objType#2#nickname#Bo"));
        // The flag is awaited first; the count of 0 afterwards means the message was processed
        // without being shown.
        assertTrue(waitFor(() -> HCSharedPreUtil.read(MessageReceiver.IS_NEW_MSG_KEY, false)));
        assertEquals(0, notifications().size());
    }
}
