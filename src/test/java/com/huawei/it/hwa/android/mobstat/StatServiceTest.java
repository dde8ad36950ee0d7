/*
 * Checks that the stats SDK reaches the fake stats host. Opening and pausing GuiderActivity sends
 * a page_start and a page_end for the same visit. Calls through HcHwaTools send events and timed
 * events. A crash passed to CrashHandler is sent when LogDataThread flushes the cached records.
 * The server keeps every upload in one array shared by all tests, so each check looks for its own
 * record with upload(). A separate test checks that the stored send strategy sets NetMonitor's
 * check interval.
 */
package com.huawei.it.hwa.android.mobstat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.activity.GuiderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Screens report their visits and the app its events to the stats hosts (HcHwaTools ->
 * StatService); crashes are kept and sent with the cached records.
 */
@RunWith(RobolectricTestRunner.class)
public class StatServiceTest extends TestSupport {
    /**
     * The array the server appends uploads to; it may already hold uploads made before this test.
     */
    private final JSONArray stats = server().data.getJSONArray("push_stats");

    /** The newest upload of this type whose first record has the field with the value, or null. */
    private JSONObject upload(String type, String field, String value) {
        // Searching from the end returns the newest match, so a matching upload left by an earlier
        // test is only returned when no later one matches.
        for (int i = stats.size() - 1; i >= 0; i--) {
            JSONObject u = stats.getJSONObject(i);
            Object records = u.get("records");
            // An upload's records may be one object or an array; either way only the first record
            // is checked.
            JSONObject first = records instanceof JSONArray ? ((JSONArray) records).getJSONObject(0) : (JSONObject) records;
            if (type.equals(u.getString("type")) && value.equals(first.getString(field))) {
                return first;
            }
        }
        return null;
    }

    @Test
    public void pageVisitsAndEventsReachTheStatsHosts() throws Exception {
        ActivityController<GuiderActivity> guide = Robolectric.buildActivity(GuiderActivity.class).setup();
        String page = GuiderActivity.class.getName();
        assertTrue(waitFor(() -> upload("page_start", "pn", page) != null));
        guide.pause();
        assertTrue(waitFor(() -> upload("page_end", "pn", page) != null));
        // The start and end records carry the same p_id, which links them as one visit.
        assertEquals(upload("page_start", "pn", page).getString("p_id"), upload("page_end", "pn", page).getString("p_id"));

        // The login-time event is expected on the server with e_id "EN_login_time".
        HcHwaTools.onEvent(guide.get(), HcHwaTools.LOGIN_TIME, "wechat", "ext");
        HcHwaTools.onEventDuration(guide.get(), HcHwaTools.SEARCH_RESULT_TIME, "nothing", 0, null);
        HcHwaTools.onEventDuration(guide.get(), HcHwaTools.SEARCH_RESULT_TIME, "found", 250, null);
        assertTrue(waitFor(() -> upload("event", "e_id", "EN_login_time") != null));
        assertTrue(waitFor(() -> upload("event_duration", "obj", "found") != null));
        // The call with duration 0 must never be uploaded; this is checked only after the 250 one
        // has arrived.
        assertNull(upload("event_duration", "obj", "nothing"));
    }

    @Test
    public void storedSendStrategyPacesTheNetworkCheck() {
        Context app = RuntimeEnvironment.getApplication();
        // The strategy is stored before start(), so NetMonitor reads it when it starts.
        PrefsUtil.getInstance().putString(app, SessionUtil.KEY_SEND_TYPE, "ONCE_A_DAY");
        NetMonitor.getInstance().start(app);
        // 24 * 60 * 60 = 86400, a day counted in seconds.
        assertEquals(24 * 60 * 60, NetMonitor.getInstance().interval);
    }

    @Test
    public void crashIsKeptAndSentWithCachedRecords() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The SDK is set on once per process; point its crash hook at this test's application.
        Field field = CrashHandler.class.getDeclaredField("appContext");
        field.setAccessible(true);
        // The crash handler is reached through its singleton, so setting its private field by
        // reflection makes it write to this test's context.
        field.set(CrashHandler.getInstance(), app);
        // Crash logging is switched on in the SDK's prefs; the crash below is expected to be kept
        // this way.
        PrefsUtil.getInstance().putBoolean(app, SessionUtil.KEY_EXCEPTION_LOG, true);

        // Calling the handler directly records the crash without throwing, so the test thread goes
        // on.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The crash stays cached until sendLogs flushes the cached records to the server.
        LogDataThread.getInstance().sendLogs(app);
        assertTrue(waitFor(() -> upload("exceptions", "y", "java.lang.IllegalStateException") != null));
        // Besides the exception class in "y", the record has to carry a "c" value.
        assertNotNull(upload("exceptions", "y", "java.lang.IllegalStateException").getString("c"));
    }
}
