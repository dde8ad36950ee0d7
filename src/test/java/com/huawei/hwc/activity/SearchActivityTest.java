/*
 * Drives the search screen through the shared flow base. Each test signs in, opens search from the
 * main screen, types a query into the search bar's field and fires the search action, then reads
 * the result adapter's rows by reflection. The first test checks that hot tags load and that
 * results come in sections. It also checks that the history is stored under a key ending in the
 * account id, and that a fresh screen shows it until it is cleared. The second test checks that a
 * blank query sends no request and saves no history, and that an unmatched query shows the no-data
 * text.
 */
package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.widget.HCSearchBar;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.ChannelBean;
import com.huawei.hwc.entity.InfoWarpBean;
import com.huawei.hwc.entity.NewSearchInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Search from the main screen: hot tags, results in sections (channels, then infos and
 * topics), the per-account history, and a blank or unmatched query.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends MeFlow {
    @Before
    public void setUp() throws Exception {
        // The history key read in the tests ends with this account's id.
        signIn("w3user01", "Password1");
    }

    private static void search(SearchActivity s, String text) {
        EditText box = ((HCSearchBar) s.findViewById(R.id.search_title)).getSearchArea();
        box.setText(text);
        // The query is submitted through onEditorAction with IME_ACTION_SEARCH, the same path the
        // keyboard's search key takes.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<InfoWarpBean> results(SearchActivity s) {
        // The adapter keeps its rows in a private field named "datas", so they are read by
        // reflection through the list view's adapter each time this is called.
        return ReflectionHelpers.getField(rows((ListView) s.findViewById(R.id.search_list)), "datas");
    }

    @Test
    public void searchShowsSectionsAndKeepsHistoryPerAccount() throws Exception {
        SearchActivity s = tap(main(), R.id.search_rl, SearchActivity.class);
        RecyclerView hot = (RecyclerView) s.findViewById(R.id.hot_tags);
        assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0));

        search(s, "talk");
        assertTrue(waitFor(() -> !results(s).isEmpty()));
        List<InfoWarpBean> rows = results(s);
        // Row 0 is not checked. For "talk" the row at index 1 must be a channel, and it must be
        // channel 3001.
        assertEquals("channel", rows.get(1).getShowType());
        assertEquals("3001", ((ChannelBean) rows.get(1).getData()).channelId);

        search(s, "video");
        // An info row at index 1 and more than two rows mean the "video" answer has replaced the
        // channel-first "talk" rows, which fail this test.
        assertTrue(waitFor(() -> results(s).size() > 2 && "info".equals(results(s).get(1).getShowType())));
        NewSearchInfoBean.SearchInfoBean first = (NewSearchInfoBean.SearchInfoBean) results(s).get(1).getData();
        assertTrue(first.infoTitle.startsWith("Video"));
        // The history is a JSON array with the newest query first: "video" was searched after
        // "talk", so it leads.
        assertEquals("[\"video\",\"talk\"]", HCSharedPreUtil.read("data_historyw3user01", ""));

        // A screen built directly, without the tap, still reads the stored history, so the history
        // pane shows.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(shown(again, R.id.search_history_pane));
        again.findViewById(R.id.clearn_all).performClick();
        assertFalse(shown(again, R.id.search_history_pane));
        // Clearing removes the key itself: the read falls back to its null default.
        assertNull(HCSharedPreUtil.read("data_historyw3user01", null));
    }

    @Test
    public void blankQuerySendsNothingAndUnmatchedShowsNoResult() throws Exception {
        SearchActivity s = tap(main(), R.id.search_rl, SearchActivity.class);
        // The request count before the blank query is passed to answered as its starting point, so
        // only later requests are looked at.
        int before = server().requests.size();
        search(s, "   ");
        // This is a fixed pause rather than waitFor, because the assertion is that a request never
        // arrives.
        Thread.sleep(500);
        assertFalse(answered(before, "exhibition/findInfo/1"));
        // The default is an empty string, so the check passes only if no history was saved.
        assertTrue(HCSharedPreUtil.read("data_historyw3user01", "").isEmpty());

        search(s, "zzzz");
        assertTrue(waitFor(() -> s.getString(R.string.search_result_nodata).equals(emptyText(s))));
        assertTrue(results(s).isEmpty());
    }
}
