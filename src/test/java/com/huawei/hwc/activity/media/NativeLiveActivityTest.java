/*
 * Robolectric tests that drive NativeLiveActivity for live item 1003 against the test server and
 * LiveChatServer. setUp signs in and clears the record of received chat frames, bindChat registers
 * a real WebSocketService binder for the activity to bind, and open builds the screen and waits
 * for its detail to load. All tests share the server's JSON data, so each one puts back what it
 * changes: the reminder test restores the play status and begin time in a finally block, and the
 * chat tests remove the messages they add. tearDown destroys the service that was bound.
 */
package com.huawei.hwc.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.entity.ScheduleBean;
import com.huawei.hwc.fragment.ChatFragment;
import com.huawei.hwc.fragment.ScheduleFragment;
import com.huawei.hwc.service.WebSocketService;
import com.huawei.hwc.widget.CommentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;
import stub.server.LiveChatServer;
import tv.danmaku.ijk.media.lib.widget.media.IjkVideoView;

/**
 * The native live screen of live 1003: the regional stream, its tabs, the reminder,
 * and the live chat over the WebSocket service to the push host's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLiveActivityTest extends TestSupport {
    /**
     * Set by bindChat and destroyed in tearDown, so the service's connection ends with the test.
     */
    private ServiceController<WebSocketService> service;

    @Before
    public void setUp() throws Exception {
        grantPermissions();
        MediaScreens.wifi();
        MediaScreens.resetAnimations();
        server();
        // The sign-in must succeed first, because the chat binding and the server calls rely on
        // the session it sets up.
        assertEquals("200", login("w3user01", "Password1").get("code"));
        HCSharedPreUtil.save("loginUsername", "w3user01");
        HCSharedPreUtil.save("userId", "w3user01");
        // RECEIVED is static and outlives a test, so it is cleared here and the frame checks below
        // match only what this test sent.
        LiveChatServer.RECEIVED.clear();
    }

    @After
    public void tearDown() {
        // Stays null for a test that never binds the chat service.
        if (service != null) {
            service.destroy();
        }
    }

    /** Binding WebSocketService gives the real service, as Android would, after the sign-in set the cookie. */
    private WebSocketService.LiveBinder bindChat() {
        // create() runs the service's onCreate, and onBind then hands out the same binder the
        // activity will receive.
        service = Robolectric.buildService(WebSocketService.class).create();
        WebSocketService.LiveBinder binder = (WebSocketService.LiveBinder) service.get().onBind(new Intent());
        // After this, a bindService call for an Intent naming WebSocketService is answered with
        // this binder instead of going unanswered under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RuntimeEnvironment.getApplication(), WebSocketService.class),
                new ComponentName(RuntimeEnvironment.getApplication(), WebSocketService.class), binder);
        return binder;
    }

    private static ActivityController<NativeLiveActivity> open() throws Exception {
        // sLastVideoPath is static, so it is cleared to make the waits below match only the path
        // set by this opening, not one from an earlier screen.
        IjkVideoView.sLastVideoPath = null;
        ActivityController<NativeLiveActivity> c = Robolectric.buildActivity(NativeLiveActivity.class,
                MediaScreens.open(NativeLiveActivity.class, MediaScreens.item("1003", "LIVE", null))).setup();
        // waitFor polls until the condition holds and returns false on timeout, which assertTrue
        // turns into a failure.
        assertTrue(waitFor(() -> c.get().mediaDetailInfo != null));
        return c;
    }

    private static JSONObject live() {
        // Entry 2 of the server's items is live 1003, and returning the live JSONObject lets a
        // test change the server's answer in place.
        return server().data.getJSONArray("items").getJSONObject(2);
    }

    /** The stream by region (English line abroad, Chinese line for a located Chinese user), the three tabs. */
    @Test
    public void playsRegionalStreamWithScheduleChatAndDetailTabs() throws Exception {
        bindChat();
        ActivityController<NativeLiveActivity> c = open();
        // With no location preferences saved, the English line is expected.
        assertTrue(waitFor(() -> "http://mobile.example/live/1003-en.m3u8".equals(IjkVideoView.sLastVideoPath)));
        ViewPager pager = (ViewPager) c.get().findViewById(R.id.detail_viewpager);
        // Tab 0 is the schedule and tab 1 is the chat; the third is the detail.
        assertEquals(3, pager.getAdapter().getCount());
        ScheduleFragment schedule = (ScheduleFragment) ((android.support.v4.app.FragmentPagerAdapter) pager
                .getAdapter()).getItem(0);
        // scheduleBean is private, so it is read by reflection until the two schedule entries the
        // server returns have arrived.
        assertTrue(waitFor(() -> ReflectionHelpers.getField(schedule, "scheduleBean") != null
                && ((ScheduleBean) ReflectionHelpers.getField(schedule, "scheduleBean")).getScheduleList().size() == 2));
        // The first screen is torn down before the region changes, so only one activity drives the
        // player.
        c.pause().stop().destroy();

        // A successful location together with the Chinese flag is the case that selects the
        // Chinese line.
        HCSharedPreUtil.save("islbssuccess", true);
        HCSharedPreUtil.save("ischinese", true);
        // Binding again replaces the service field, so the new screen finds a live service.
        bindChat();
        open();
        assertTrue(waitFor(() -> "http://mobile.example/live/1003-cn.m3u8".equals(IjkVideoView.sLastVideoPath)));
    }

    /** Before a live starts its countdown offers a reminder; tapping sets it, tapping again cancels it. */
    @Test
    public void reminderIsSetAndCancelled() throws Exception {
        // Making the item not yet started, with a begin time ahead of now, is what shows the
        // countdown and the reminder button.
        live().put("playStatus", "2-READY");
        live().put("beginTime", "2030-06-03 09:00:00");
        // The server data is shared with the other tests, so the finally block puts the item back
        // to playing whether or not the asserts pass.
        try {
            bindChat();
            NativeLiveActivity a = open().get();
            TextView button = (TextView) a.findViewById(R.id.btn_operation);
            assertTrue(waitFor(() -> a.findViewById(R.id.count_down).isShown()));
            button.performClick();
            // The first tap must both store 1003 in the user's reminders on the server and switch
            // the label to the cancel text.
            assertTrue(waitFor(() -> reminders().contains("1003")
                    && a.getString(R.string.live_cancel_remain).contentEquals(button.getText())));
            button.performClick();
            assertTrue(waitFor(() -> !reminders().contains("1003")
                    && a.getString(R.string.live_remain).contentEquals(button.getText())));
        } finally {
            live().put("playStatus", "1-PLAYING");
            live().put("beginTime", "2018-06-03 09:00:00");
        }
    }

    private static JSONArray reminders() {
        // Reminders are kept per user id; a user with none has no array, so an empty one keeps
        // contains() usable.
        JSONArray mine = server().data.getJSONObject("mediaReminders").getJSONArray("w3user01");
        return mine == null ? new JSONArray() : mine;
    }

    /**
     * The chat tab loads the history, the service enters the room after its last message and
     * gets the viewer count; a sent message comes back into the list and as danmaku; leaving
     * exits the room.
     */
    @Test
    public void liveChatEntersSendsAndShowsMessages() throws Exception {
        bindChat();
        ActivityController<NativeLiveActivity> c = open();
        NativeLiveActivity a = c.get();
        ChatFragment chat = (ChatFragment) ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) a
                .findViewById(R.id.detail_viewpager)).getAdapter()).getItem(1);
        // mData is the chat list's backing data, read through reflection and checked live inside
        // the waits.
        List<?> shown = ReflectionHelpers.getField(chat, "mData");
        // Two history messages load, and the service then enters the room (action 1000) with msgId
        // 2, the id of the last one.
        assertTrue(waitFor(() -> shown.size() == 2 && LiveChatServer.RECEIVED.stream()
                .anyMatch(m -> m.contains("\"action\":1000") && m.contains("\"msgId\":2"))));
        // The screen is expected to show the stored online count plus this viewer; for example, a
        // stored 41 must show as 42.
        int online = server().data.getJSONObject("mediaOnline").getIntValue("1003") + 1;
        assertTrue(waitFor(() -> String.valueOf(online).contentEquals(
                ((TextView) a.findViewById(R.id.total_man_tv)).getText())));

        // Full screen (the system hands the turn to the screen) shows the danmaku while live.
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        a.onConfigurationChanged(land);
        // onFullComment(false) opens a CommentDialog, which is fetched as the latest dialog.
        a.onFullComment(false);
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        dialog.getInputView().setText("Hi all");
        dialog.findViewById(R.id.send_comment).performClick();
        // The room's array on the server already holds the two history messages, so the sent one
        // lands at index 2.
        JSONArray room = server().data.getJSONObject("mediaChats").getJSONArray("1003");
        // The echoed message must both grow the list to three and add exactly one danmaku item.
        assertTrue(waitFor(() -> shown.size() == 3
                && ((DanmakuView) a.findViewById(R.id.live_danmu)).getDanmakus().size() == 1));
        assertEquals("Hi all", room.getJSONObject(2).getString("msg"));

        c.pause().stop().destroy();
        // Destroying the screen must make the service leave the room with action 1001.
        assertTrue(waitFor(() -> LiveChatServer.RECEIVED.stream().anyMatch(m -> m.contains("\"action\":1001"))));
        // Removing the added message leaves the room with only its history for the other tests.
        room.remove(2);
    }

    /** A message the push host refuses for want of a session (-4) is resent once with the renewed cookie. */
    @Test
    public void refusedMessageIsResentWithRenewedCookie() throws Exception {
        // The binder is kept so the test can call the service directly instead of going through
        // the screen.
        WebSocketService.LiveBinder binder = bindChat();
        // The service's heartbeat and watchdog sleep on SystemClock, which under Robolectric only
        // advances the clock, so a 5 s reply timeout would fire before the push host's answer.
        binder.setMsgOverTime(Long.MAX_VALUE / 4);
        open();
        // The room must be entered before the cookie is invalidated, or the refusal would not come
        // from a message send.
        assertTrue(waitFor(() -> LiveChatServer.RECEIVED.stream().anyMatch(m -> m.contains("\"action\":1000"))));
        // A listener that ignores both outcomes, since only the invalidation's side effect matters
        // here.
        WebSocketService.OnResponseListener none = new WebSocketService.OnResponseListener() {
            @Override
            public void sucess() {
            }

            @Override
            public void fail(String strMsg) {
            }
        };
        // A one-element array serves as a flag the anonymous listener can set from another thread.
        boolean[] sent = new boolean[1];
        binder.inVaildCookie(none);
        binder.sendLiveMsg("Again", new WebSocketService.OnResponseListener() {
            @Override
            public void sucess() {
                sent[0] = true;
            }

            @Override
            public void fail(String strMsg) {
            }
        });
        // sucess is expected only once the resent message has been accepted.
        assertTrue(waitFor(() -> sent[0]));
        // The resent frame must carry the hwcsession cookie of the renewed session.
        assertTrue(LiveChatServer.RECEIVED.stream().anyMatch(m -> m.contains("Again") && m.contains("hwcsession=")));
        JSONArray room = server().data.getJSONObject("mediaChats").getJSONArray("1003");
        assertEquals("Again", room.getJSONObject(room.size() - 1).getString("msg"));
        // The resent message is removed so the room keeps only its history for later tests.
        room.remove(room.size() - 1);
    }

}
