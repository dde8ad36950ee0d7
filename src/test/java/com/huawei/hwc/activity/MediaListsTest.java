/*
 * Opens each list screen with an id extra and compares the ids it ends up holding with what the
 * test server derives from its seeded items: related videos, items of a tag, and replays of a
 * live. Each test first logs in as w3user01. It then reads the screen's list field by reflection
 * or counts the rows of its ListView. Tests that add items or mark paths unreachable undo this in
 * finally. The leave-early test swaps the default uncaught-exception handler so that a crash from
 * a late reply is caught.
 */
package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hwc.R;

import com.huawei.hwc.TestSupport;
import com.huawei.hwc.entity.InformationVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Related items, items of a tag, past lives: each list screen shows what the server
 * computes for the id it was opened with.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaListsTest extends TestSupport {
    @Before
    public void setUp() throws Exception {
        grantPermissions();
        server();
        // The log-in must answer code 200, so a failed sign-in stops every test here.
        assertEquals("200", login("w3user01", "Password1").get("code"));
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String ids(List<? extends InformationVo> list) {
        StringBuilder b = new StringBuilder();
        for (InformationVo vo : list) {
            // Ids are joined with single spaces and the trailing space is trimmed, so items 1001
            // and 1005 give "1001 1005".
            b.append(vo.infoId).append(' ');
        }
        return b.toString().trim();
    }

    /** The videos like 1001 are the other shown videos (1005; deleted 1099 left out). */
    @Test
    public void relatedVideos() throws Exception {
        DependentVideoActivity a = Robolectric.buildActivity(DependentVideoActivity.class,
                intent(DependentVideoActivity.class).putExtra("infoId", "1001")).setup().get();
        List<InformationVo> list = ReflectionHelpers.getField(a, "mList");
        // The list fills after the reply arrives, so the test waits for the first entry before
        // comparing.
        assertTrue(waitFor(() -> !list.isEmpty()));
        assertEquals("1005", ids(list));
    }

    /** Load-more adds the next page of related videos once, after the first page. */
    @Test
    public void relatedVideosLoadMoreShowsEachOnce() throws Exception {
        JSONArray items = server().data.getJSONArray("items");
        List<Object> mine = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Ten copies of the first seeded item get the ids d6-0 to d6-9, so the first page
            // fills ten rows and load-more has more to add.
            JSONObject item = (JSONObject) items.getJSONObject(0).clone();
            item.put("infoId", "d6-" + i);
            mine.add(item);
        }
        items.addAll(mine);
        try {
            DependentVideoActivity a = Robolectric.buildActivity(DependentVideoActivity.class,
                    intent(DependentVideoActivity.class).putExtra("infoId", "1001")).setup().get();
            ListView list = (ListView) a.findViewById(R.id.dependent_info_lv);
            assertTrue(BrowseSteps.waitRows(list, 10));
            BrowseSteps.loadMore(list);
            assertTrue(waitFor(() -> BrowseSteps.rows(list) > 10));
            Set<String> shown = new HashSet<>();
            for (int i = 0; i < BrowseSteps.rows(list); i++) {
                // Adapter positions start after the header views; add returning false would mean
                // the same item was shown twice.
                assertTrue(shown.add(((InformationVo) list.getAdapter().getItem(i + list.getHeaderViewsCount())).infoId));
            }
            for (Object item : mine) {
                // Every added copy must appear somewhere across the pages shown.
                assertTrue(shown.contains(((JSONObject) item).getString("infoId")));
            }
        } finally {
            // The copies are removed even on failure, since the items array belongs to the server
            // that later tests share.
            items.removeAll(mine);
        }
    }

    /** With the server out of reach, the related videos show the failure state. */
    @Test
    public void relatedVideosUnreachableShowFailure() throws Exception {
        server().unreachable.add("info/findInfoWithSimilarity");
        try {
            DependentVideoActivity a = Robolectric.buildActivity(DependentVideoActivity.class,
                    intent(DependentVideoActivity.class).putExtra("infoId", "1001")).setup().get();
            // When the call cannot reach the server, the empty view shows the loading-fail text.
            assertTrue(waitFor(() -> BrowseSteps.emptyState(a.findViewById(R.id.emptyview))
                    .equals(BrowseSteps.string(R.string.loading_fail_click))));
        } finally {
            server().unreachable.remove("info/findInfoWithSimilarity");
        }
    }

    /** Leaving the related videos before their reply comes does not crash the app. */
    @Test
    public void relatedVideosLeftBeforeTheReply() throws Exception {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on threads without their own handler are recorded here instead of
        // ending the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
        try {
            int before = server().requests.size();
            synchronized (server()) { // the server answers once the screen is gone
                Robolectric.buildActivity(DependentVideoActivity.class,
                        intent(DependentVideoActivity.class).putExtra("infoId", "1001")).setup().destroy();
            }
            assertTrue(waitFor(() -> requestsSince(before).stream().anyMatch(p -> p.contains("findInfoWithSimilarity"))));
            // The one-second sleep gives the late reply time to arrive and be handled before the
            // crash slot is checked.
            Thread.sleep(1000);
            assertNull(crash.get());
        } finally {
            // The earlier handler is put back so that later tests keep their normal crash
            // handling.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    /** A tag lists the items carrying it. */
    @Test
    public void itemsOfTag() throws Exception {
        TagInfoActivity a = Robolectric.buildActivity(TagInfoActivity.class, intent(TagInfoActivity.class)
                .putExtra("tag", "t5g").putExtra("tagName", "5G")).setup().get();
        // TagInfoActivity keeps its list in mDatas; tag t5g is carried by 1001 and 1002.
        List<InformationVo> list = ReflectionHelpers.getField(a, "mDatas");
        assertTrue(waitFor(() -> !list.isEmpty()));
        assertEquals("1001 1002", ids(list));
    }

    /** The replays of live 1003. */
    @Test
    public void pastLives() throws Exception {
        HistoryLiveActivity a = Robolectric.buildActivity(HistoryLiveActivity.class, intent(HistoryLiveActivity.class)
                .putExtra("infoId", "1003").putExtra("infoTitle", "Live 1003")).setup().get();
        assertTrue(waitFor(() -> !((List<?>) ReflectionHelpers.getField(a, "datas")).isEmpty()));
        // The replays of 1003 are 1001 and 1005, in the order the server gives.
        assertEquals("1001 1005", ids(ReflectionHelpers.getField(a, "datas")));

        // A row's share button opens the share panel over the list.
        android.widget.ListView list = (android.widget.ListView) a.findViewById(com.huawei.hwc.R.id.live_list);
        // The first real row comes after the header views, so this is its share button.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(com.huawei.hwc.R.id.share_img)
                .performClick();
        // The panel slides in for 500 ms; a slide left running would hold up the next test's animations.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // getLatestDialog returns the last dialog shown, which must be the share panel and still
        // be open.
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(share instanceof com.huawei.hwc.widget.dialog.InfoShareDialog && share.isShowing());
    }
}
