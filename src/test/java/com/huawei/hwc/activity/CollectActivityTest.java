/*
 * Tests the favourites screen opened from the me page against the test server's mediaFavorites
 * data, a JSON object that maps an account to the array of its favourite ids. favourites creates
 * that object when it is missing, and reset removes the entry for w3user01 after each test so that
 * seeded favourites do not carry over. Some tests swap the me/getFavorite handler for one that
 * answers page by page and put the real handler back in finally. Others mark paths unreachable to
 * force failures.
 */
package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.huawei.hwc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stub.server.AppServer;

/**
 * Favourites from the me page, newest first; removing one in edit mode leaves the other, and
 * an account without favourites sees the empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest extends MeFlow {
    @After
    public void reset() {
        // Only this account's entry is removed; the mediaFavorites object itself stays for later
        // calls.
        favourites().remove("w3user01");
    }

    private static com.alibaba.fastjson.JSONObject favourites() {
        // fastjson's getJSONObject returns null for a missing key, so the object is created once
        // and reused afterwards.
        if (server().data.getJSONObject("mediaFavorites") == null) {
            server().data.put("mediaFavorites", new com.alibaba.fastjson.JSONObject());
        }
        return server().data.getJSONObject("mediaFavorites");
    }

    @Test
    public void favouritesListAndRemoveOne() throws Exception {
        signIn("w3user01", "Password1");
        JSONArray mine = new JSONArray();
        mine.add("1001");
        mine.add("1002");
        // The array is put in as it is, so the test can later watch an id disappear from this same
        // array.
        favourites().put("w3user01", mine);
        CollectActivity collect = tap(me(), R.id.collect_ll, CollectActivity.class);
        ListView list = (ListView) collect.findViewById(R.id.history_lv);
        // rows(list) can be null before the adapter is set, hence the null check before counting.
        assertTrue(waitFor(() -> rows(list) != null && rows(list).getCount() == 2));

        ((View) ReflectionHelpers.getField(collect, "mRightIcon")).performClick();
        // Edit mode is on, and position 1 is selected; the later check that 1001 remains shows
        // this row held 1002.
        View first = list.getAdapter().getView(1, null, list);
        list.performItemClick(first, 1, 1);
        // While removeFavorite is unreachable, pressing delete must end with the remove-fail
        // toast.
        server().unreachable.add("me/removeFavorite");
        try {
            collect.findViewById(R.id.del_tv).performClick();
            assertTrue(waitFor(() -> BrowseSteps.string(R.string.remove_fail).equals(
                    com.huawei.hwc.fragment.DownloadPanelHost.lastToast())));
        } finally {
            server().unreachable.remove("me/removeFavorite");
        }
        // The selection survives the failed attempt, so a second press removes the same item from
        // both the server's array and the list.
        collect.findViewById(R.id.del_tv).performClick();
        assertTrue(waitFor(() -> mine.size() == 1 && rows(list).getCount() == 1));
        assertEquals("1001", mine.get(0));
    }

    @Test
    public void aLaterPageWithoutFavouritesKeepsTheList() throws Exception {
        signIn("w3user01", "Password1");
        JSONArray mine = new JSONArray();
        mine.add("1001");
        favourites().put("w3user01", mine);
        // The real handler keeps serving page 1 from the seeded data and is restored in finally.
        AppServer.Handler real = server().handler("me/getFavorite");
        // Any page after the first gets a successful reply whose object has no favouriteList.
        server().route("me/getFavorite", r -> "1".equals(r.param("curPage")) ? real.handle(r)
                : AppServer.ok(new com.alibaba.fastjson.JSONObject()));
        try {
            CollectActivity collect = tap(me(), R.id.collect_ll, CollectActivity.class);
            ListView list = (ListView) collect.findViewById(R.id.history_lv);
            assertTrue(waitFor(() -> rows(list) != null && rows(list).getCount() == 1));
            int before = server().requests.size();
            collect.onLoadMore();
            // Waiting for the reply and then settling lets the empty later page be handled before
            // the row count is checked.
            assertTrue(waitFor(() -> answered(before, "me/getFavorite/1")));
            settle();
            assertEquals(1, rows(list).getCount());
        } finally {
            server().route("me/getFavorite", real);
        }
    }

    /**
     * Load-more in edit mode: a page that fails is asked for again, and the next page ends edit
     * mode; an empty reply for a later page keeps the list.
     */
    @Test
    public void laterPagesAfterAFailureInEditModeAndAnEmptyReply() throws Exception {
        signIn("w3user01", "Password1");
        // A concurrent list because the handler may add to it from another thread while the test
        // reads it.
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        AppServer.Handler real = server().handler("me/getFavorite");
        server().route("me/getFavorite", r -> {
            asked.add(r.param("curPage"));
            // Page 3 answers ok with a null body; page 1 has 20 items and any other page one item,
            // with ids made of page and index such as 2-0.
            if ("3".equals(r.param("curPage"))) {
                return AppServer.ok(null);
            }
            JSONArray page = new JSONArray();
            for (int i = 0; i < ("1".equals(r.param("curPage")) ? 20 : 1); i++) {
                com.alibaba.fastjson.JSONObject vo = new com.alibaba.fastjson.JSONObject();
                vo.put("infoId", r.param("curPage") + "-" + i);
                vo.put("infoType", "VIDEO");
                page.add(vo);
            }
            com.alibaba.fastjson.JSONObject o = new com.alibaba.fastjson.JSONObject();
            o.put("favoriteList", page);
            return AppServer.ok(o);
        });
        try {
            CollectActivity collect = tap(me(), R.id.collect_ll, CollectActivity.class);
            ListView list = (ListView) collect.findViewById(R.id.history_lv);
            // Twenty rows is the full first page; edit mode is turned on before more pages are
            // loaded.
            assertTrue(waitFor(() -> rows(list) != null && rows(list).getCount() == 20));
            ((View) ReflectionHelpers.getField(collect, "mRightIcon")).performClick();
            server().unreachable.add("me/getFavorite");
            // With getFavorite unreachable, page 2 fails and the empty view's text becomes the
            // loading-fail message.
            collect.onLoadMore();
            assertTrue(waitFor(() -> BrowseSteps.string(R.string.loading_fail_click).equals(emptyText(collect))));
            server().unreachable.remove("me/getFavorite");
            // The retry asks for page 2 again, not page 3, which gives 21 rows; the new row's
            // check mark is hidden, so edit mode has ended.
            collect.onLoadMore();
            assertTrue(waitFor(() -> rows(list).getCount() == 21));
            assertEquals("2", asked.get(asked.size() - 1));
            assertEquals(View.GONE, rows(list).getView(20, null, list).findViewById(R.id.check_iv).getVisibility());
            int before = server().requests.size();
            // This load-more gets the null-body reply of page 3; the 21 rows stay, and the list,
            // not the empty view, is shown.
            collect.onLoadMore();
            assertTrue(waitFor(() -> answered(before, "me/getFavorite/1")));
            settle();
            assertEquals(21, rows(list).getCount());
            assertTrue(shown(collect, R.id.history_lv));
        } finally {
            // Both the unreachable mark and the handler swap are undone even if an assertion fails
            // partway.
            server().unreachable.remove("me/getFavorite");
            server().route("me/getFavorite", real);
        }
    }

    @Test
    public void noFavouritesShowsTheEmptyPage() throws Exception {
        signIn("w3user01", "Password1");
        // With no favourites seeded, the first page leaves the adapter unset or empty, and the
        // empty view is shown.
        int before = server().requests.size();
        CollectActivity collect = tap(me(), R.id.collect_ll, CollectActivity.class);
        assertTrue(waitFor(() -> answered(before, "me/getFavorite/1")));
        settle();
        ListView list = (ListView) collect.findViewById(R.id.history_lv);
        assertTrue(rows(list) == null || rows(list).getCount() == 0);
        assertTrue(shown(collect, R.id.emptyview));
    }
}
