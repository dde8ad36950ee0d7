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
        favourites().remove("w3user01");
    }

    private static com.alibaba.fastjson.JSONObject favourites() {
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
        favourites().put("w3user01", mine);
        CollectActivity collect = tap(me(), R.id.collect_ll, CollectActivity.class);
        ListView list = (ListView) collect.findViewById(R.id.history_lv);
        assertTrue(waitFor(() -> rows(list) != null && rows(list).getCount() == 2));

        ((View) ReflectionHelpers.getField(collect, "mRightIcon")).performClick();
        View first = list.getAdapter().getView(1, null, list);
        list.performItemClick(first, 1, 1);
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
        AppServer.Handler real = server().handler("me/getFavorite");
        server().route("me/getFavorite", r -> "1".equals(r.param("curPage")) ? real.handle(r)
                : AppServer.ok(new com.alibaba.fastjson.JSONObject()));
        try {
            CollectActivity collect = tap(me(), R.id.collect_ll, CollectActivity.class);
            ListView list = (ListView) collect.findViewById(R.id.history_lv);
            assertTrue(waitFor(() -> rows(list) != null && rows(list).getCount() == 1));
            int before = server().requests.size();
            collect.onLoadMore();
            assertTrue(waitFor(() -> answered(before, "me/getFavorite/1")));
            settle();
            assertEquals(1, rows(list).getCount());
        } finally {
            server().route("me/getFavorite", real);
        }
    }

    @Test
    public void noFavouritesShowsTheEmptyPage() throws Exception {
        signIn("w3user01", "Password1");
        int before = server().requests.size();
        CollectActivity collect = tap(me(), R.id.collect_ll, CollectActivity.class);
        assertTrue(waitFor(() -> answered(before, "me/getFavorite/1")));
        settle();
        ListView list = (ListView) collect.findViewById(R.id.history_lv);
        assertTrue(rows(list) == null || rows(list).getCount() == 0);
        assertTrue(shown(collect, R.id.emptyview));
    }
}
