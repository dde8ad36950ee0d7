package com.huawei.hwc.fragment;

import static com.huawei.hwc.activity.BrowseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.SelectionAudioActivity;
import com.huawei.hwc.activity.SelectionVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // commitNow runs the transaction at once, so the fragment's view exists on the next line;
        // a plain commit would leave getView() null here.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        ListView list = (ListView) home.getView().findViewById(R.id.information_lv);
        assertTrue(waitFor(() -> rows(list) > 0));
        // The first page's row count is kept so the category load shows as a strictly larger
        // count, whatever the first page held.
        int first = rows(list);
        // Scrolling to the end asks for the next part of the home, which is the categories.
        loadMore(list); // categories
        assertTrue(waitFor(() -> rows(list) > first));
        // The "more" entry sits in whichever row the loaded data put it, so every row is searched;
        // if none has it, more stays null and the click throws.
        View more = null;
        for (int i = 0; i < rows(list) && more == null; i++) {
            more = row(list, i).findViewById(R.id.more_rl);
        }
        more.performClick();
        Intent videos = next(main);
        assertEquals(SelectionVideoActivity.class.getName(), videos.getComponent().getClassName());
        SelectionVideoActivity videoList = open(videos);
        assertTrue(waitRows((ListView) videoList.findViewById(R.id.selection_info_lv), 2));

        // The audio list is opened directly with the cover title it expects rather than through a
        // tap on the home.
        SelectionAudioActivity audioList = open(new Intent(main, SelectionAudioActivity.class)
                .putExtra("coverTitle", "Topics"));
        assertTrue(waitRows((ListView) audioList.findViewById(R.id.selection_info_lv), 1));
    }
}
