package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.huawei.hwc.R;
import com.huawei.hwc.entity.MediaHistoryInfo;
import com.huawei.hwc.dao.MediaHistoryDao;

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

        ((View) ReflectionHelpers.getField(history, "mRightIcon")).performClick();
        history.findViewById(R.id.select_all_tv).performClick();
        history.findViewById(R.id.del_tv).performClick();
        assertTrue(waitFor(() -> MediaHistoryDao.getInstance().getMediaInfoList(0).isEmpty()));
        assertEquals(0, rows(list).getCount());
    }

    @Test
    public void returningAfterASecondPageShowsTheFirstPageOnce() throws Exception {
        signIn("w3user01", "Password1");
        ArrayList<MediaHistoryInfo> played = new ArrayList<>();
        for (int i = 0; i < 21; i++) { // the oldest one alone on the second page
            MediaHistoryInfo info = new MediaHistoryInfo();
            info.infoId = i == 0 ? "1001" : i < 6 ? "100" + (i + 1) : "x" + i;
            info.infoType = "VIDEO";
            info.playDate = 1000L + i;
            played.add(info);
        }
        MediaHistoryDao.getInstance().addListItem(played, false);
        MeActivity me = me();
        me.findViewById(R.id.history_ll).performClick();
        ActivityController<PlayHistoryActivity> screen = Robolectric.buildActivity(PlayHistoryActivity.class,
                shadowOf(me).getNextStartedActivity()).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.history_lv);
        assertTrue(waitFor(() -> rows(list) != null && rows(list).getCount() == 5));
        screen.get().onLoadMore();
        assertTrue(waitFor(() -> rows(list).getCount() == 6));

        screen.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> rows(list).getCount() == 5));
        MediaHistoryDao.getInstance().deleteAllHistory();
    }
}
