package com.huawei.hwc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.huawei.hwc.R;
import com.huawei.hwc.entity.MediaHistoryInfo;
import com.huawei.hwc.dao.MediaHistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
            // Item 1001 is played as a video and 1002 as an audio, so both kinds appear in the
            // history.
            info.infoType = "1001".equals(id) ? "VIDEO" : "AUDIO";
            info.playDate = System.currentTimeMillis();
            played.add(info);
        }
        // Written to the device store before the screen opens, because the screen reads the
        // history when it starts.
        MediaHistoryDao.getInstance().addListItem(played, false);
        PlayHistoryActivity history = tap(me(), R.id.history_ll, PlayHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.history_lv);
        assertTrue(waitFor(() -> rows(list) != null && rows(list).getCount() == 2));

        ((View) ReflectionHelpers.getField(history, "mRightIcon")).performClick();
        history.findViewById(R.id.select_all_tv).performClick();
        history.findViewById(R.id.del_tv).performClick();
        // Deletion finishes later, so the test waits on the stored history before checking that
        // the list is empty.
        assertTrue(waitFor(() -> MediaHistoryDao.getInstance().getMediaInfoList(0).isEmpty()));
        assertEquals(0, rows(list).getCount());
    }
}
