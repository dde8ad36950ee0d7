/*
 * Sends HMS receive broadcasts to the app package and checks how HUAWEIPushRevicer reacts. deliver
 * broadcasts an intent and idles the main looper, and hms builds the ACTION_RECEIVE intent with
 * its method extra. One test signs in, delivers a token and reads it back from the server's
 * push_tokens together with the device id. It then registers a callback and checks that a message
 * and a state reach it in that order. The other test checks that a token sent with no session, or
 * an empty one after login, adds no entry.
 */
package com.huawei.hwc.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.support.api.push.PushReceiver;
import com.huawei.hwc.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * HMS hands the push token and messages to HUAWEIPushRevicer, which stores the token on the
 * server for the signed-in user and passes messages and states on to the registered callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class HUAWEIPushRevicerTest extends TestSupport {

    private static void deliver(Intent intent) {
        // setPackage limits the broadcast to the app's own receivers, and idling lets the receiver
        // run before the caller continues.
        RuntimeEnvironment.getApplication().sendBroadcast(intent.setPackage("com.huawei.hwc"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent hms(String method) {
        return new Intent(PushReceiver.ACTION_RECEIVE).putExtra("method", method);
    }

    @Test
    public void tokenIsStoredForUserAndMessagesReachCallbacks() throws Exception {
        grantPermissions();
        Context app = RuntimeEnvironment.getApplication();
        // A fixed device id lets the stored PhoneId be compared exactly.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000042");
        JSONObject tokens = server().data.getJSONObject("push_tokens");
        login("w3user01", "Password1");
        deliver(hms("token").putExtra("token", "hms-token-1"));
        assertTrue(waitFor(() -> tokens.containsKey("w3user01")));
        assertEquals("hms-token-1", tokens.getJSONObject("w3user01").getString("userToken"));
        assertEquals("860000000000042", tokens.getJSONObject("w3user01").getString("PhoneId"));

        final List<String> logs = new ArrayList<>();
        // Each log entry joins the action and the "log" extra, so both can be matched below.
        HUAWEIPushRevicer.IPushCallback callback = intent -> logs.add(intent.getAction() + " " + intent.getStringExtra("log"));
        HUAWEIPushRevicer.registerPushCallback(callback);
        try {
            deliver(hms("pushMsg").putExtra("msg", "hello".getBytes("UTF-8")));
            deliver(hms("pushState").putExtra("pushState", true));
        } finally {
            // Unregistering in finally keeps this callback from receiving broadcasts in later
            // tests, even when a delivery throws.
            HUAWEIPushRevicer.unRegisterPushCallback(callback);
        }
        assertEquals(2, logs.size());
        // The message goes out as UTF-8 bytes and is expected back as text at the end of the first
        // entry.
        assertTrue(logs.get(0), logs.get(0).startsWith(HUAWEIPushRevicer.ACTION_UPDATEUI) && logs.get(0).endsWith("message:hello"));
        assertTrue(logs.get(1).endsWith("status is:true"));
    }

    /** Delivers a token and waits until its upload has been answered. */
    private static void token(String token) throws Exception {
        // Counting requests first means only those made after this delivery are searched for the
        // token upload.
        int before = server().requests.size();
        deliver(hms("token").putExtra("token", token));
        // The wait result is ignored here; the caller's assertions on push_tokens decide the
        // outcome.
        waitFor(() -> requestsSince(before).toString().contains("updateUserToken"));
        // The short sleep gives the server's answer time to be handled after the request shows up.
        Thread.sleep(200);
    }

    @Test
    public void tokenWithoutSessionOrEmptyIsNotStored() throws Exception {
        grantPermissions();
        JSONObject tokens = server().data.getJSONObject("push_tokens");
        // The size is taken before any delivery, so the next assertion shows that a token sent
        // with no one signed in adds no entry.
        int stored = tokens.size();
        token("hms-token-2");
        assertEquals(stored, tokens.size());
        login("13800000002", "Password2");
        // An empty token sent after signing in must not create an entry for that account.
        token("");
        assertFalse(tokens.containsKey("13800000002"));
    }
}
