package com.huawei.hwc.fragment;

import static com.huawei.hwc.activity.BrowseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;

import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.SelectionAudioActivity;
import com.huawei.hwc.activity.SelectionVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * (A screen nothing in the app creates; hosted here on the main screen it is written for.)
 * The selection home lists today's picks, lives and rankings, loads categories and guesses
 * next, and its "more videos" and audio entries open their lists.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionFragmentTest extends TestSupport {
    @Test
    public void selectionHomeAndItsVideoAndAudioLists() throws Exception {
        MainActivity main = main();
        SelectionFragment home = new SelectionFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        ListView list = (ListView) home.getView().findViewById(R.id.information_lv);
        assertTrue(waitFor(() -> rows(list) > 0));
        int first = rows(list);
        loadMore(list); // categories
        assertTrue(waitFor(() -> rows(list) > first));
        View more = null;
        for (int i = 0; i < rows(list) && more == null; i++) {
            more = row(list, i).findViewById(R.id.more_rl);
        }
        more.performClick();
        Intent videos = next(main);
        assertEquals(SelectionVideoActivity.class.getName(), videos.getComponent().getClassName());
        SelectionVideoActivity videoList = open(videos);
        assertTrue(waitRows((ListView) videoList.findViewById(R.id.selection_info_lv), 2));

        SelectionAudioActivity audioList = open(new Intent(main, SelectionAudioActivity.class)
                .putExtra("coverTitle", "Topics"));
        assertTrue(waitRows((ListView) audioList.findViewById(R.id.selection_info_lv), 1));
    }

    /** The video and audio lists, each with the route its items come from. */
    private static Object[][] lists() {
        return new Object[][] {
                {new Intent(RuntimeEnvironment.getApplication(), SelectionVideoActivity.class), "info/getHomeVideo"},
                {new Intent(RuntimeEnvironment.getApplication(), SelectionAudioActivity.class)
                        .putExtra("coverTitle", "Topics"), "info/getAudioMusicList"}};
    }

    /** Pulls the list down past its trigger, as a user does, and waits for the refresh to end. */
    private static boolean refreshEnds(ListView list) throws Exception {
        ReflectionHelpers.callInstanceMethod(list, "startRefresh");
        return waitFor(() -> !(Boolean) ReflectionHelpers.getField(list, "mPullRefreshing"));
    }

    /** A refresh that finds no items closes its header. */
    @Test
    public void emptyRefreshEnds() throws Exception {
        signIn();
        JSONArray items = server().data.getJSONArray("items");
        List<Object> all = new ArrayList<>(items);
        for (Object[] screen : lists()) {
            ListView list = (ListView) open((Intent) screen[0]).findViewById(R.id.selection_info_lv);
            assertTrue(waitFor(() -> rows(list) > 0));
            items.clear();
            try {
                assertTrue(refreshEnds(list));
            } finally {
                items.addAll(all);
            }
        }
    }

    /** With the server out of reach, a refresh closes its header and a first load shows the failure state. */
    @Test
    public void unreachableServerEndsRefreshAndFailsFirstLoad() throws Exception {
        signIn();
        for (Object[] screen : lists()) {
            ListView list = (ListView) open((Intent) screen[0]).findViewById(R.id.selection_info_lv);
            assertTrue(waitFor(() -> rows(list) > 0));
            server().unreachable.add((String) screen[1]);
            try {
                assertTrue(refreshEnds(list));
                Activity again = open((Intent) screen[0]);
                assertTrue(waitFor(() -> emptyState(again.findViewById(R.id.emptyview))
                        .equals(string(R.string.loading_fail_click))));
            } finally {
                server().unreachable.remove(screen[1]);
            }
        }
    }
}
