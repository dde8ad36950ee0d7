/*
 * Exercises the main screen end to end against the test server. start signs in, seeds the
 * preferences the launcher reads, and walks SplashActivity, plus GuiderActivity on a first run,
 * through to MainActivity. Each test then drives tabs, dialogs, deep links, event pop-ups, version
 * checks or the floating assistant. setUp nulls the app's static singletons and empties STARTED
 * before each test, because both survive from one test to the next in the same process. The
 * helpers poll with waitFor for asynchronous results: popUp and dialogWith search the shown
 * dialogs, opened drains started intents into STARTED, and row binds a feed item through the
 * RecyclerView adapter.
 */
package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.Account.activity.auth.AuthEmailActivity;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.dao.RecommendDao;
import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.fragment.InfoFragment;
import com.huawei.hwc.fragment.RecommendFragment;
import com.huawei.hwc.network.CommonNetUtil;
import com.huawei.hwc.utils.OpenDetailHelper;
import com.huawei.hwc.utils.VersionStateCheckHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The main screen as the launcher opens it after sign-in, and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestSupport {
    @Before
    public void setUp() throws Exception {
        server();
        grantPermissions();
        // The runtime prefixes the store's base once per process; Robolectric makes a new app per test.
        MCloudRunTimeFeature.BUNDLE_VERSION_CHECK_URL_NO_FREE =
                "http://gateway.example/mcloud/mag/ProxyForText/mamservice/rest/bundleVersion/checkUpdate";
        // Process-wide singletons of the app keep the previous test's activity and database.
        clear(OpenDetailHelper.class, "openDetailHelper");
        // InfoDBHelper is loaded by name, and its sDbHelper and recommendDao statics are nulled
        // together with RecommendDao.close(), so each test opens a fresh database helper.
        clear(Class.forName("com.huawei.hwc.db.InfoDBHelper"), "sDbHelper", "recommendDao");
        RecommendDao.close();
        // STARTED is static, so intents left by an earlier test would otherwise be matched by
        // opened().
        STARTED.clear();
    }

    /**
     * Sets each named static field of c to null through reflection; the null target of f.set works
     * only for static fields, and a name that is not declared on c throws NoSuchFieldException and
     * fails setUp.
     */
    private static void clear(Class<?> c, String... names) throws Exception {
        for (String name : names) {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Signs in, then starts the launcher (and the guide on a first run) up to the main screen. */
    static MainActivity start(String account, String password, String permission, Intent link) throws Exception {
        login(account, password);
        HCSharedPreUtil.save("autoLogin", true);
        HCSharedPreUtil.save("loginUsername", account);
        HCSharedPreUtil.save("_PERMISSION", permission);
        // A "W3" permission is stored as login type 2, and any other permission as 1.
        HCSharedPreUtil.save("userLoginType", permission.equals("W3") ? 2 : 1);
        // SplashActivity is built with the optional deep-link intent, and the screen it starts
        // next is read from its shadow.
        Intent next = shadowOf(Robolectric.buildActivity(SplashActivity.class, link).setup().get())
                .getNextStartedActivity();
        // On a first run the splash opens the guide instead; leaveGuide walks out of it, and the
        // guide's next started intent then leads to the main screen.
        if (next.getComponent().getClassName().equals(GuiderActivity.class.getName())) {
            GuiderActivity guide = Robolectric.buildActivity(GuiderActivity.class, next).setup().get();
            leaveGuide(guide);
            next = shadowOf(guide).getNextStartedActivity();
        }
        // MainActivity is built from the intent produced by the launcher chain, so it receives
        // whatever extras that chain put on it.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static JSONObject data() {
        return server().data;
    }

    /**
     * Looks for an action with serial "E1-1", the given showType and account w3user01, iterating
     * under the server's monitor so the scan does not overlap other code that locks the same
     * object.
     */
    private static boolean recorded(JSONArray actions, String type) {
        synchronized (server()) {
            for (Object o : actions) {
            JSONObject a = (JSONObject) o;
            if ("E1-1".equals(a.getString("serialno")) && type.equals(a.getString("showType"))
                    && "w3user01".equals(a.getString("account"))) {
                return true;
            }
            }
        }
        return false;
    }

    /** Waits for a shown event pop-up of the given page. */
    static Dialog popUp(String page) throws Exception {
        // evenPopBean is a private field of ImageDialog; it is read by reflection to learn which
        // page a shown pop-up belongs to.
        Field bean = com.huawei.hwc.widget.dialog.ImageDialog.class.getDeclaredField("evenPopBean");
        bean.setAccessible(true);
        // A one-element array lets the lambda hand back the match, because a lambda can only
        // capture effectively final locals.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // When several shown dialogs match, the last one in the list wins.
                if (d.isShowing() && d instanceof com.huawei.hwc.widget.dialog.ImageDialog
                        && page.equals(((com.huawei.hwc.entity.EvenPopBean) bean.get(d)).getEventAdd())) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        // If waitFor times out, found[0] is still null and null is returned, because the result of
        // waitFor is ignored here.
        return found[0];
    }

    /** Screens started so far and not yet looked at by {@link #opened}. */
    private static final List<Intent> STARTED = new java.util.ArrayList<>();

    /** Waits for a started screen of the given class and takes it off the list. */
    static Intent opened(Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so every queued intent is
            // copied into STARTED; intents for other screens then stay available to later calls.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                STARTED.add(i);
            }
            // The loop keeps the last match, so when the same screen was started twice, the later
            // intent is taken first.
            for (Intent i : STARTED) {
                if (i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            // remove returns false when found[0] is null or not in the list, which keeps waitFor
            // polling; once it returns true the intent is gone, and a second call for the same
            // class needs a new start.
            return STARTED.remove(found[0]);
        });
        // After a timeout the assertion fails with the missing screen's name.
        assertNotNull(screen.getSimpleName() + " not opened", found[0]);
        return found[0];
    }

    /**
     * Returns the last shown dialog that holds a view with the given id, or null after a timeout;
     * matching on a view id lets tests pick the error, upgrade or prompt dialog without knowing
     * its class.
     */
    private static Dialog dialogWith(int id) throws Exception {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Takes the activity's own next started intent off its shadow's queue and returns its class
     * name, or null when nothing was started.
     */
    private static String next(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Assumes the main screen's first fragment is the InfoFragment and searches its child
     * fragments for the RecommendFragment; returns null when none has been added yet.
     */
    @SuppressWarnings("unchecked")
    private static RecommendFragment recommend(MainActivity main) {
        InfoFragment info = (InfoFragment) main.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : info.getChildFragmentManager().getFragments()) {
            if (f instanceof RecommendFragment) {
                return (RecommendFragment) f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<InfoWarpBean> feed(RecommendFragment f) throws Exception {
        // Reads the fragment's private datas list by reflection; the fragment's own list object is
        // returned, so later loads into that list show through it.
        Field datas = RecommendFragment.class.getDeclaredField("datas");
        datas.setAccessible(true);
        return (List<InfoWarpBean>) datas.get(f);
    }

    /** Binds the feed row of the given type and returns its view. */
    private static View row(RecommendFragment f, String type, String infoId) throws Exception {
        RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.test_recycler_view);
        List<InfoWarpBean> items = feed(f);
        for (int i = 0; i < items.size(); i++) {
            Object bean = items.get(i).getData();
            // Matches the first item of the given show type and, when infoId is not null, also
            // checks the InformationBean's infoId; a null infoId takes the first item of that
            // type.
            if (items.get(i).getShowType().equals(type) && (infoId == null
                    || infoId.equals(((com.huawei.hwc.entity.InformationBean) bean).infoId))) {
                RecyclerView.Adapter adapter = list.getAdapter();
                // Creating and binding a holder directly yields a bound row view for position i
                // without having to scroll the RecyclerView to it.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                return holder.itemView;
            }
        }
        // Returns null while no item matches, which lets callers poll on this method with waitFor.
        return null;
    }

    @Test
    public void tabsHeaderAndDoubleBackExit() throws Exception {
        // Removing the stored language first means the poll below can only pass once this start
        // sends "EN".
        data().getJSONObject("main_userLang").remove("w3user01");
        MainActivity main = start("w3user01", "Password1", "W3", null);
        // The start tells the server the app's language.
        assertTrue(waitFor(() -> "EN".equals(data().getJSONObject("main_userLang").getString("w3user01"))));
        TextView title = (TextView) main.findViewById(R.id.tv_title);
        com.huawei.hwc.fragment.ExpoFragment expo =
                (com.huawei.hwc.fragment.ExpoFragment) main.getSupportFragmentManager().getFragments().get(1);
        // The expo title comes from the server, so the test waits for it before switching tabs and
        // checking the header text.
        waitFor(() -> "Expo 4001".equals(expo.getTitle()));
        main.findViewById(R.id.exhibition_tv).performClick();
        assertEquals("Expo 4001", title.getText().toString());
        main.findViewById(R.id.hot_rank_tv).performClick();
        assertEquals(main.getString(R.string.hot_rank1), title.getText().toString());
        main.findViewById(R.id.img_ar_2).performClick();
        // The AR image starts the video playback screen.
        assertEquals(com.huawei.hwc.Vuforia.VideoPlayback.app.VideoPlayback.VideoPlayback.class.getName(), next(main));
        main.findViewById(R.id.settings_iv).performClick();
        assertEquals(SettingActivity.class.getName(), next(main));

        // The first back press only arms the exit and the screen stays open; a second press 600 ms
        // later still falls within the exit window, finishes the activity and stores hasMainAct as
        // false.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(main.isFinishing());
        assertFalse(HCSharedPreUtil.read("hasMainAct", true));
    }

    @Test
    public void deepLinkOpensItemAndDeletedItemShowsError() throws Exception {
        // The deep link carries infoId 1001 and browserType 1, which ends in MediaDetailActivity
        // with a type extra of 3.
        MainActivity main = start("w3user01", "Password1", "W3",
                new Intent(Intent.ACTION_VIEW, Uri.parse("hwc://open?infoId=1001&browserType=1")));
        // The app clears its stored infoId once it has handled the link, so waiting for null means
        // the detail screen has been started.
        waitFor(() -> HwcApp.getInstance().getInfoId() == null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("type", 0));

        // Storing infoId 1999 as pending makes the next main screen try to open that item; it
        // shows the dialog holding btn_roger_that and starts no screen.
        HwcApp.getInstance().setInfoId("1999");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog error = dialogWith(R.id.btn_roger_that);
        assertNotNull(error);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void popUpShownOnceRecordedAndOpensItsItem() throws Exception {
        MainActivity main = start("w3user01", "Password1", "W3", null);
        JSONArray actions = data().getJSONArray("main_eventActions");
        try {
            // Showing page 1's pop-up stores its serial "E1-1" under "serialno_1"; tapping
            // img_next opens its item with type 3, and the server records both a SHOW and a CLICK
            // action.
            Dialog pop = popUp("1");
            assertEquals("E1-1", HCSharedPreUtil.read("serialno_1", ""));
            pop.findViewById(R.id.img_next).performClick();
            assertEquals(3, opened(MediaDetailActivity.class).getIntExtra("type", 0));
            waitFor(() -> recorded(actions, "CLICK"));
            assertTrue(recorded(actions, "SHOW") && recorded(actions, "CLICK"));

            // The server leaves out a pop-up the client has shown; page 3's still comes.
            HwcApp.getInstance().setEvenPopBeans(new java.util.HashMap<>());
            // Emptying the app's pop-up map and fetching the list again shows that the server
            // leaves out the pop-up already shown for page 1, while page 3's comes back.
            CommonNetUtil.getEventsPopList();
            waitFor(() -> HwcApp.getInstance().getEvenPopBean("3") != null);
            assertNull(HwcApp.getInstance().getEvenPopBean("1"));
        } finally {
            // Clearing the recorded actions keeps them from reaching later tests.
            actions.clear();
        }
    }

    @Test
    public void killSwitchClosesAppAndForcedUpdateCannotBeSkipped() throws Exception {
        // The HWCMobile entry of the server's app store data drives the version check; the status,
        // store type and bundleId changed here are put back in finally.
        JSONObject app = data().getJSONObject("main_appStore").getJSONObject("HWCMobile");
        try {
            // Status 0 makes the version check show the exit dialog: its button reads the exit
            // text, the must-update flag is saved as true, and tapping the button finishes the
            // main screen.
            app.put("status", 0);
            MainActivity main = start("w3user01", "Password1", "W3", null);
            Dialog exit = dialogWith(R.id.upgrade_now_btn);
            TextView button = (TextView) exit.findViewById(R.id.upgrade_now_btn);
            assertEquals(main.getString(R.string.version_exit_app_now), button.getText().toString());
            assertTrue(HCSharedPreUtil.read(VersionStateCheckHelper.FLAG_MUST_UPDATE_VERSION, false));
            button.performClick();
            assertTrue(main.isFinishing());

            // The app taken offline (a MAM store's bundleId -1, status 100) closes it too.
            app.put("respStoreType", "2");
            app.put("bundleId", "-1");
            // Resetting the shadow's dialog list makes dialogWith find the new main screen's
            // dialog rather than the one from the step before.
            ShadowDialog.reset();
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            dialogWith(R.id.upgrade_now_btn).findViewById(R.id.upgrade_now_btn).performClick();
            assertTrue(offline.isFinishing());

            app.put("respStoreType", "3");
            // Store type 3 with status 3 gives a forced update: next_time_btn is hidden, so only
            // the upgrade button remains.
            app.put("status", 3);
            ShadowDialog.reset();
            Robolectric.buildActivity(MainActivity.class).setup();
            Dialog upgrade = dialogWith(R.id.upgrade_now_btn);
            assertEquals(View.GONE, upgrade.findViewById(R.id.next_time_btn).getVisibility());
            upgrade.findViewById(R.id.upgrade_now_btn).performClick();
            Intent download;
            // Skips other started services until DownloadVersionService turns up; if the queue
            // runs out first, download is null and getComponent throws.
            do {
                download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!download.getComponent().getClassName().endsWith("DownloadVersionService"));
            assertEquals(app.getString("updateUrl"), download.getStringExtra("updateUrl"));
            // The update is fetched from the store's updateUrl (the install then checks its signature).
            java.io.File apk = new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                    "hwChannel/update/hwchannel.apk");
            // Deleting any earlier file means the length check below can only pass for a fresh
            // download.
            apk.delete();
            // The download service is built from the captured intent and started, and the test
            // polls until the file's length equals the size given in the store data.
            Robolectric.buildService(com.huawei.hwc.service.DownloadVersionService.class, download).create()
                    .startCommand(0, 1);
            assertTrue(waitFor(() -> apk.length() == app.getIntValue("size")));
        } finally {
            // Restores the store entry to status 1, store type "3" and bundleId "9" for the tests
            // that follow.
            app.put("status", 1);
            app.put("respStoreType", "3");
            app.put("bundleId", "9");
        }
    }

    @Test
    public void guestGetsWeeklyPromptAndCannotOpenExclusiveItems() throws Exception {
        MainActivity main = start("13800000002", "Password2", "GUEST", null);
        // A guest's start shows the membership prompt, which holds btn_next, and stores the time
        // it was shown under "last_show_applyauthdialog".
        Dialog prompt = dialogWith(R.id.btn_next);
        assertEquals(main.getString(R.string.login_auth_improve_member),
                ((TextView) prompt.findViewById(R.id.title_1)).getText().toString());
        long shown = HCSharedPreUtil.read("last_show_applyauthdialog", 0L);
        assertTrue(shown > 0);
        prompt.findViewById(R.id.btn_next).performClick();
        // The prompt's next button opens AuthEmailActivity.
        assertEquals(AuthEmailActivity.class.getName(), next(main));
        // Within the week a resume shows nothing new.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A new main screen within the week leaves the stored time unchanged, meaning the prompt
        // was not shown again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, HCSharedPreUtil.read("last_show_applyauthdialog", 0L));

        RecommendFragment f = recommend(main);
        waitFor(() -> row(f, "exclusive", null) != null);
        // For a guest, tapping an exclusive item's title starts no screen and shows a further
        // dialog, which the dialog count picks up.
        row(f, "exclusive", null).findViewById(R.id.info_title).performClick();
        assertNull(next(main));
        assertTrue(ShadowDialog.getShownDialogs().size() > dialogs);
        // The play icon keeps the guest out in the same way.
        dialogs = ShadowDialog.getShownDialogs().size();
        row(f, "exclusive", null).findViewById(R.id.play_img).performClick();
        assertNull(next(main));
        assertTrue(ShadowDialog.getShownDialogs().size() > dialogs);
    }

    @Test
    public void tabsFromPreferencesAndFeedWithNotInterested() throws Exception {
        MainActivity main = start("w3user01", "Password1", "W3", null);
        InfoFragment info = (InfoFragment) main.getSupportFragmentManager().getFragments().get(0);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) info.getView().findViewById(R.id.pager);
        // Page 3's "Cloud" title comes from the user's preferences on the server, so waiting for
        // it shows those preferences were applied.
        waitFor(() -> pager.getAdapter() != null && "Cloud".equals(String.valueOf(pager.getAdapter().getPageTitle(3))));
        assertEquals("Cloud", pager.getAdapter().getPageTitle(3).toString());

        RecommendFragment f = recommend(main);
        waitFor(() -> row(f, "AUDIO", "1002") != null);
        List<InfoWarpBean> items = feed(f);
        // The first feed item is of type TOP.
        assertEquals("TOP", items.get(0).getShowType());
        // Unlike the guest, a W3 user opens the exclusive item's detail screen straight away.
        row(f, "exclusive", null).findViewById(R.id.info_title).performClick();
        assertEquals(MediaDetailActivity.class.getName(), next(main));

        View audio = row(f, "AUDIO", "1002");
        // The audio row's more icon opens a PopupWindow of reasons; tapping the first one sends
        // not-interested feedback for item 1002 to the server.
        audio.findViewById(R.id.more_img).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.reason_text_1).performClick();
        waitFor(() -> data().getJSONObject("main_feedback").getJSONArray("w3user01") != null
                && data().getJSONObject("main_feedback").getJSONArray("w3user01").contains("1002"));
        assertTrue(data().getJSONObject("main_feedback").getJSONArray("w3user01").contains("1002"));
        // Removes the recorded feedback so later tests start without it.
        data().getJSONObject("main_feedback").remove("w3user01");
        // The first 50 rows of the recommendation database no longer hold item 1002.
        for (com.huawei.hwc.entity.InfoRecommendVo vo : RecommendDao.getInstance().queryRecommendList(0, 50)) {
            assertFalse("1002".equals(vo.getInfoId()));
        }
    }

    @Test
    public void topicChannelAndMessageLinks() throws Exception {
        // The link names the message screen and carries a channel, a channel item and a topic; the
        // four screens are taken from STARTED by class, so their start order does not matter.
        start("w3user01", "Password1", "W3", new Intent(Intent.ACTION_VIEW, Uri.parse(
                "hwc://open?openActivity=MessageActivity&channelId=3001&channelInfoId=ci1&topicId=2001")));
        opened(MessageActivity.class);
        assertEquals("3001", opened(ChannelActivity.class).getStringExtra("channelId"));
        Intent topic = opened(TopicDetailsActivity.class);
        assertEquals("Topic 2001", topic.getStringExtra("title"));
        assertEquals("2001", topic.getStringExtra("infoId"));
        assertEquals("ci1", opened(ChannelWebActivity.class).getStringExtra("infoId"));
        // Once the link is handled, the app clears its stored topic and channel item ids and
        // resets openActivity to an empty string.
        assertTrue(waitFor(() -> HwcApp.getInstance().getTopicId() == null
                && TextUtils.isEmpty(HwcApp.getInstance().getChannelInfoId())));
        assertEquals("", HwcApp.getInstance().getOpenActivity());
    }

    @Test
    public void aboutListsVersionsAndChecksByHand() throws Exception {
        MainActivity main = start("w3user01", "Password1", "W3", null);
        main.findViewById(R.id.settings_iv).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened(SettingActivity.class))
                .setup().get();
        // The About entry is found by its text anywhere in the settings screen's views.
        textView(settings.getWindow().getDecorView(), settings.getString(R.string.me_setting_main_about_hint))
                .performClick();
        AboutHWCActivity about = Robolectric.buildActivity(AboutHWCActivity.class, opened(AboutHWCActivity.class))
                .setup().get();
        Field datas = AboutHWCActivity.class.getDeclaredField("datas");
        datas.setAccessible(true);
        List<?> versions = (List<?>) datas.get(about);
        // The version history holds three entries, "2.6.0" first and "2.0.0" last.
        waitFor(() -> versions.size() == 3);
        assertEquals("2.6.0", ((com.huawei.hwc.entity.HCVersionVo) versions.get(0)).name);
        assertEquals("2.0.0", ((com.huawei.hwc.entity.HCVersionVo) versions.get(2)).name);

        // With the store reporting no newer version, a check by hand shows the already-latest
        // toast.
        about.findViewById(R.id.btn_check).performClick();
        assertTrue(toastShows(about.getString(R.string.current_version_is_latest)));
        // A gateway whose session expired (status 105) makes the check fail.
        JSONObject app = data().getJSONObject("main_appStore").getJSONObject("HWCMobile");
        try {
            app.put("sessionExpired", true);
            about.findViewById(R.id.btn_check).performClick();
            assertTrue(toastShows(about.getString(R.string.get_version_fail)));
        } finally {
            app.put("sessionExpired", false);
        }
    }

    /**
     * Each poll first idles the main looper for 300 ms, so the re-show 200 ms after a text change
     * has happened before the latest toast is searched for the text.
     */
    private static boolean toastShows(String text) throws Exception {
        return waitFor(() -> {
            // The app's one toast is shown again 200 ms after its text changes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
            return toast != null && textView(toast.getView(), text) != null;
        });
    }

    @Test
    public void assistantMenuOpensItsScreens() throws Exception {
        // The menu opens with animations; ones left by an earlier test would hold them up.
        com.huawei.hwc.activity.media.MediaScreens.resetAnimations();
        // The main screen's resume has the app's FloatViewManager add the icon window, and the
        // window manager's shadow lists the views added to windows.
        start("w3user01", "Password1", "W3", null);
        com.huawei.hwc.utils.FloatViewManager assistant = HwcApp.getInstance().getFloatViewManager();
        org.robolectric.shadows.ShadowWindowManagerImpl wm = org.robolectric.shadow.api.Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE));
        // The main screen's resume adds the icon window; a tap swaps it for the circle menu window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // mFloatView is the icon view and mMenuView the circle menu view, both private fields of
        // the manager read by reflection.
        View icon = (View) field(assistant, "mFloatView");
        assertTrue(wm.getViews().contains(icon));
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart act as a tap, which swaps the icon window
        // for the menu window.
        icon.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
        icon.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 50, 50, 0));
        View menu = (View) field(assistant, "mMenuView");
        assertTrue(wm.getViews().contains(menu));
        assertFalse(wm.getViews().contains(icon));
        // The heart, contribute and message entries each start their screen; opened() takes each
        // intent off STARTED as it is checked.
        menu.findViewById(R.id.iv_heart).performClick();
        opened(CusmerHeartActivity.class);
        menu.findViewById(R.id.iv_contribute).performClick();
        opened(ContributeActivity.class);
        menu.findViewById(R.id.iv_message).performClick();
        opened(MessageActivity.class);
        // A tap beside the entries (after the open animation) closes the menu and brings the icon
        // back; the guide hides it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu.performClick();
        // Two seconds of idle let the close animation end, after which the menu window is gone and
        // the icon is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(wm.getViews().contains(menu));
        assertTrue(wm.getViews().contains(icon));
        // Building the guide screen hides the icon window.
        Robolectric.buildActivity(GuiderActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(wm.getViews().contains(icon));
    }

    @Test
    public void fixedTabsWhenPreferencesFail() throws Exception {
        HCSharedPreUtil.save("_PERMISSION", "W3");
        // Removing all cookies leaves the tab preference request without a session, so it fails
        // and the pager falls back to three fixed tabs, with "Live" on page 2.
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InfoFragment info = (InfoFragment) main.getSupportFragmentManager().getFragments().get(0);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) info.getView().findViewById(R.id.pager);
        assertTrue(waitFor(() -> pager.getAdapter() != null));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Live", pager.getAdapter().getPageTitle(2).toString());
    }

    @Test
    public void editTabsAddsAChosenPreference() throws Exception {
        MainActivity main = start("w3user01", "Password1", "W3", null);
        InfoFragment info = (InfoFragment) main.getSupportFragmentManager().getFragments().get(0);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) info.getView().findViewById(R.id.pager);
        // The user has four tabs before editing; the stored preference value is kept so finally
        // can restore it.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        JSONObject chosen = data().getJSONObject("main_userPreferences");
        Object before = chosen.get("w3user01");
        try {
            info.getView().findViewById(R.id.edit_image).performClick();
            Dialog edit = dialogWith(R.id.userGridView);
            android.widget.LinearLayout groups = (android.widget.LinearLayout) edit.findViewById(R.id.scroll_ll);
            // The edit dialog lists two groups; the second group's grid holds the tab to add.
            waitFor(() -> groups.getChildCount() == 2);
            // The second group's tab: its cell is snapshotted for the move, so it must be laid out.
            android.widget.GridView other = ((com.huawei.hwc.widget.OtherPreView) groups.getChildAt(1)).getGridView();
            shadowOf(Looper.getMainLooper()).idle();
            // Tapping the second group's first cell moves it into the user's grid; after one
            // second of idle for the move animation, position 4 of that grid is "Finance".
            other.performItemClick(other.getChildAt(0), 0, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("Finance", ((com.huawei.hwc.entity.PreTab) ((android.widget.GridView) edit.findViewById(
                    R.id.userGridView)).getAdapter().getItem(4)).getPreferenceName());
            // Closing the dialog saves the chosen tabs: the server stores ["1701","1801"] for the
            // user, and the pager gains "Finance" as page 4.
            edit.findViewById(R.id.close_dialog_img).performClick();
            waitFor(() -> "[\"1701\",\"1801\"]".equals(String.valueOf(chosen.get("w3user01"))));
            assertEquals("[\"1701\",\"1801\"]", String.valueOf(chosen.get("w3user01")));
            assertEquals("Finance", pager.getAdapter().getPageTitle(4).toString());
        } finally {
            chosen.put("w3user01", before);
        }
    }

    @Test
    public void foundTabOpensBannerClassChannelsAndPopUp() throws Exception {
        JSONArray subscribed = data().getJSONObject("browseAttention").getJSONArray("w3user01");
        // Subscribing the user to channel 3001 before the start makes the found tab show that
        // channel as subscribed.
        subscribed.add("3001");
        MainActivity main = start("w3user01", "Password1", "W3", null);
        // The tab's pop-up shows when the tab is opened after the pop-ups have come.
        waitFor(() -> HwcApp.getInstance().getEvenPopBean("3") != null);
        main.findViewById(R.id.found_tv).performClick();
        com.huawei.hwc.fragment.FoundFragment found =
                (com.huawei.hwc.fragment.FoundFragment) main.getSupportFragmentManager().getFragments().get(2);
        android.widget.ListView list = (android.widget.ListView) found.getView().findViewById(R.id.msg_lv);
        waitFor(() -> found.getView().findViewById(R.id.more_group) != null);

        // The channel the user subscribed to shows as subscribed.
        com.huawei.hwc.entity.FoundInfoVo shown = org.robolectric.util.ReflectionHelpers.getField(found, "channleInfoVo");
        // The subscription is removed once the fragment's loaded bean is in hand; that bean
        // already holds isattention "1".
        subscribed.remove("3001");
        assertEquals("1", shown.getChanneList().get(0).isattention);
        // The first row after the list's headers is the "5G" class; tapping its title opens
        // ClassInfoActivity with classId "c1".
        View kind = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("5G", ((TextView) kind.findViewById(R.id.kind_title)).getText().toString());
        kind.findViewById(R.id.title_layout).performClick();
        assertEquals("c1", opened(ClassInfoActivity.class).getStringExtra("classId"));
        // The more group opens ChannelListActivity titled with the recommended-channels text.
        found.getView().findViewById(R.id.more_group).performClick();
        assertEquals(main.getString(R.string.found_channel_recommend),
                opened(ChannelListActivity.class).getStringExtra("infoTitle"));
        View banner = found.getView().findViewById(R.id.main_viewpager);
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point act as a tap on the banner, which opens item 1001's
        // detail screen.
        banner.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        banner.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
        assertEquals("1001", ((com.huawei.hwc.entity.InformationVo) opened(MediaDetailActivity.class)
                .getSerializableExtra("informationVo")).infoId);

        // The found tab's pop-up (relate type 10) leads back to the selection tab.
        popUp("3").findViewById(R.id.img_next).performClick();
        // The found tab's pop-up leads back to the selection tab, item 0 of the main pager.
        assertEquals(0, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void hotRankListsMostPlayedFirstAndOpensAnItem() throws Exception {
        MainActivity main = start("w3user01", "Password1", "W3", null);
        main.findViewById(R.id.hot_rank_tv).performClick();
        RecyclerView list = (RecyclerView) main.getSupportFragmentManager().getFragments().get(3).getView()
                .findViewById(R.id.recyclerView);
        // The ranking loads asynchronously, so the test waits for more than one row before
        // binding.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        String[] order = {"Video 1001", "Live 1004", "Live 1006", "Audio 1002"};
        View first = null;
        for (int i = 0; i < order.length; i++) {
            // Binds position i directly and checks its title and rank text; the rank shown is i +
            // 2, so "Video 1001" at position 0 shows "2".
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            assertEquals(order[i], ((TextView) row.itemView.findViewById(R.id.title_tv)).getText().toString());
            assertEquals(String.valueOf(i + 2), ((TextView) row.itemView.findViewById(R.id.top_title_tv)).getText().toString());
            // Keeps the view bound for position 0 so the item can be opened after the loop.
            first = first == null ? row.itemView : first;
        }
        // Tapping the first row opens MediaDetailActivity with an InformationVo for item 1001 that
        // carries its playUrl.
        first.findViewById(R.id.info_rl).performClick();
        com.huawei.hwc.entity.InformationVo opened = (com.huawei.hwc.entity.InformationVo)
                opened(MediaDetailActivity.class).getSerializableExtra("informationVo");
        // From the list too, the player plays the item's playUrl.
        assertEquals("1001", opened.infoId);
        assertEquals("http://mobile.example/media/1001-hd.mp4", opened.playUrl);
    }

    /**
     * Reads a private field declared on the object's own class; getDeclaredField does not search
     * superclasses, so an inherited field throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Searches the view tree depth first and returns the first TextView whose text equals the
     * given string, or null when none does.
     */
    private static TextView textView(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = textView(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
