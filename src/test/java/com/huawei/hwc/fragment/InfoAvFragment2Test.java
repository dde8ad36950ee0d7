package com.huawei.hwc.fragment;

import static com.huawei.hwc.activity.BrowseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.dao.MediaHistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A chosen topic's sub-tab lists its items (one short page, so no more); a topic the server
 * marks as a web page shows that page instead. A row plays inline.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoAvFragment2Test extends TestSupport {
    @Test
    public void aTopicTabListsItsItems() throws Exception {
        MainActivity main = main();
        InfoAvFragment2 cloud = subTab(main, 3, InfoAvFragment2.class); // w3user01 chose "Cloud"
        ListView list = (ListView) cloud.getView().findViewById(R.id.info_list);
        // Three rows make one short page, so the footer says there is no more.
        assertTrue(waitRows(list, 3));
        assertEquals("Live 1003", text(row(list, 0), R.id.info_title));
        assertTrue(noMore(list));
    }

    @Test
    public void aWebTopicShowsItsPage() throws Exception {
        JSONArray chosen = server().data.getJSONObject("main_userPreferences").getJSONArray("w3user01");
        // The preferences are shared server data. The topic is removed in finally so that other
        // tests do not see an extra tab.
        chosen.add("1801"); // the user adds "Finance", a web topic
        try {
            MainActivity main = main();
            // Index 4 is the added topic, the tab after Cloud at index 3.
            InfoAvFragment2 finance = subTab(main, 4, InfoAvFragment2.class);
            WebView web = (WebView) finance.getView().findViewById(R.id.wv_content);
            // The page loads asynchronously, so the test first waits for any URL.
            assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/html/channel/1?infoId=1801"));
        } finally {
            chosen.remove("1801");
        }
    }

    /** A row's play button plays the item inline; leaving the screen writes its play history. */
    @Test
    public void inlinePlayWritesPlayHistory() throws Exception {
        JSONArray chosen = server().data.getJSONObject("main_userPreferences").getJSONArray("w3user01");
        chosen.add("1702"); // the user adds "5G", a topic of videos and audio
        try {
            MainActivity main = main();
            DownloadPanelHost.onWifi();
            ListView list = (ListView) subTab(main, 4, InfoAvFragment2.class).getView().findViewById(R.id.info_list);
            assertTrue(waitRows(list, 3));
            String title = text(row(list, 0), R.id.info_title);
            row(list, 0).findViewById(R.id.play_img).performClick();
            // Runs what the play tap posted to the main looper before the pause.
            shadowOf(Looper.getMainLooper()).idle();
            // Pausing the activity is what writes the history. Its first entry must be the item
            // just played.
            new android.app.Instrumentation().callActivityOnPause(main);
            assertEquals(title, MediaHistoryDao.getInstance().getMediaInfoList(0).get(0).infoTitle);
        } finally {
            chosen.remove("1702");
        }
    }
}
