/*
 * Opens the main screen's Live sub-tab and waits for six rows. It checks the section titles at
 * rows 0 and 4 and that no further page is offered, then clicks the last row and expects
 * HistoryLiveActivity to start for info 1006.
 */
package com.huawei.hwc.fragment;

import static com.huawei.hwc.activity.BrowseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.activity.HistoryLiveActivity;
import com.huawei.hwc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Live sub-tab shows lives playing, coming and past under their titles, with no more
 * pages; a past live opens its history page.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest extends TestSupport {
    @Test
    public void livesBySectionAndHistoryOpens() throws Exception {
        MainActivity main = main();
        LiveFragment live = subTab(main, 2, LiveFragment.class);
        ListView list = (ListView) live.getView().findViewById(R.id.lv_topic);
        assertTrue(waitRows(list, 6)); // three titles, one live each
        assertEquals(string(R.string.info_live_playing), text(row(list, 0), R.id.title_text));
        // With one live per section, the rows run title, live, title, live, title, live. Row 4 is
        // therefore the third title, and row 5 the past live beneath it.
        assertEquals(string(R.string.info_live_history), text(row(list, 4), R.id.title_text));
        assertTrue(noMore(list));
        row(list, 5).findViewById(R.id.view_group).performClick();
        Intent history = next(main);
        assertEquals(HistoryLiveActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("1006", history.getStringExtra("infoId"));
    }
}
