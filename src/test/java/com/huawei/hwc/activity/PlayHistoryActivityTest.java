/*
 * Stores play-history records on the device through MediaHistoryDao, opens the history screen from
 * the me page, and counts the rows the screen shows for them. The tests cover listing and clearing
 * two items, a first page of five rows and a second of one with a failed load-more retried,
 * deleting every shown row, and the label of a record next to one the server leaves out. The
 * @After method empties the store so no records carry into the next test.
 */
package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.entity.MediaHistoryInfo;
import com.huawei.hwc.dao.MediaHistoryDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The play history kept on the device is shown with the server's current item data;
 * "select all" and delete clear it, leaving the empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryActivityTest extends MeFlow {
    @After
    public void clear() {
        MediaHistoryDao.getInstance().deleteAllHistory();
    }

    /**
     * A VIDEO record with the given play date; in the tests below a higher date is a newer play.
     */
    private static MediaHistoryInfo video(String id, long playDate) {
        MediaHistoryInfo info = new MediaHistoryInfo();
        info.infoId = id;
        info.infoType = "VIDEO";
        info.playDate = playDate;
        return info;
    }

    /** Edit mode, "select all" and delete, as the user taps them. */
    private static void selectAllAndDelete(PlayHistoryActivity history) {
        ((View) ReflectionHelpers.getField(history, "mRightIcon")).performClick();
        history.findViewById(R.id.select_all_tv).performClick();
        history.findViewById(R.id.del_tv).performClick();
    }

    /** 21 records, oldest first: 1001 to 1006, which the server knows, and x6 to x20, which it does not. */
    private static void storeTwentyOne() {
        ArrayList<MediaHistoryInfo> played = new ArrayList<>();
        // i = 0 gives 1001, i = 1 to 5 give 1002 to 1006, and i = 6 to 20 give x6 to x20, with
        // dates 1000 to 1020. Newest first, the first twenty are x20 to x6 and 1006 to 1002, of
        // which the server knows five, so five rows show and 1001 is left for the next page.
        for (int i = 0; i < 21; i++) { // the oldest one alone on the second page
            played.add(video(i == 0 ? "1001" : i < 6 ? "100" + (i + 1) : "x" + i, 1000L + i));
        }
        MediaHistoryDao.getInstance().addListItem(played, false);
    }

    @Test
    public void historyShowsPlayedItemsAndIsCleared() throws Exception {
        signIn("w3user01", "Password1");
        ArrayList<MediaHistoryInfo> played = new ArrayList<>();
        for (String id : new String[] {"1001", "1002"}) {
            MediaHistoryInfo info = new MediaHistoryInfo();
            info.infoId = id;
            info.infoType = "1001".equals(id) ? "VIDEO" : "AUDIO";
            info.playDate = System.currentTimeMillis();
            played.add(info);
        }
        MediaHistoryDao.getInstance().addListItem(played, false);
        PlayHistoryActivity history = tap(me(), R.id.history_ll, PlayHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.history_lv);
        assertTrue(waitFor(() -> rows(list) != null && rows(list).getCount() == 2));

        selectAllAndDelete(history);
        // getMediaInfoList(0) reads the store's first page, so an empty result shows the deletion
        // reached the store and not just the list.
        assertTrue(waitFor(() -> MediaHistoryDao.getInstance().getMediaInfoList(0).isEmpty()));
        assertEquals(0, rows(list).getCount());
    }

    @Test
    public void returningAfterASecondPageShowsTheFirstPageOnce() throws Exception {
        signIn("w3user01", "Password1");
        storeTwentyOne();
        MeActivity me = me();
        me.findViewById(R.id.history_ll).performClick();
        ActivityController<PlayHistoryActivity> screen = Robolectric.buildActivity(PlayHistoryActivity.class,
                shadowOf(me).getNextStartedActivity()).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.history_lv);
        assertTrue(waitFor(() -> rows(list) != null && rows(list).getCount() == 5));
        // a second page that fails is read again by the next load-more
        server().unreachable.add("info/findHistory");
        try {
            screen.get().onLoadMore();
            assertTrue(waitFor(() -> BrowseSteps.string(R.string.loading_fail_click).equals(emptyText(screen.get()))));
        } finally {
            server().unreachable.remove("info/findHistory");
        }
        screen.get().onLoadMore();
        // Six rows: the five of the first page plus 1001 from the second.
        assertTrue(waitFor(() -> rows(list).getCount() == 6));

        // Going through stop and restart reloads the list; five rows, not eleven or six, show the
        // first page replaced what was there instead of being appended.
        screen.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> rows(list).getCount() == 5));
    }

    @Test
    public void deletingEveryShownRowKeepsTheUnreadPage() throws Exception {
        signIn("w3user01", "Password1");
        storeTwentyOne();
        PlayHistoryActivity history = tap(me(), R.id.history_ll, PlayHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.history_lv);
        assertTrue(waitFor(() -> rows(list) != null && rows(list).getCount() == 5));
        selectAllAndDelete(history);
        // Only the five shown records (1002 to 1006) are deleted. Reading page 0 again gives x20
        // to x6 and 1001, of which the server knows only 1001.
        assertTrue(waitFor(() -> rows(list).getCount() == 1)); // 1001, read again from page 0
        // 21 records minus the five deleted leaves 16; the unknown x records read with the page
        // are kept.
        assertEquals(16, MediaHistoryDao.getInstance().getMediaInfoList(0).size());
    }

    @Test
    public void aRecordTheServerLeavesOutLendsNothingToTheNext() throws Exception {
        signIn("w3user01", "Password1");
        MediaHistoryInfo ended = video("1001", 1000L);
        ended.currentPosition = 600000; // played to its end
        // the newer one is gone from the server
        MediaHistoryDao.getInstance().addListItem(new ArrayList<>(java.util.Arrays.asList(ended, video("gone", 2000L))), false);
        PlayHistoryActivity history = tap(me(), R.id.history_ll, PlayHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.history_lv);
        assertTrue(waitFor(() -> rows(list) != null && rows(list).getCount() == 1));
        TextView label = (TextView) rows(list).getView(0, null, list).findViewById(R.id.label_tv);
        // 1001's label must come from its own position, which is marked as played to the end, and
        // not from the omitted record beside it.
        assertEquals(BrowseSteps.string(R.string.play_over), label.getText().toString());
    }
}
