/*
 * Opens the news list of expo 4001 through the expo steps, waits for its four rows and checks that
 * the list reports no more pages. Tapping menu entry 100010 from that screen gives an intent
 * marked as a menu, which opens the same screen with two rows. Menu 100099 has no items, so its
 * empty view shows the no-data text.
 */
package com.huawei.hwc.activity.expo;

import static com.huawei.hwc.activity.BrowseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An expo's news list and a menu's item list, each on one page that says there is no more;
 * a menu with nothing in it shows no data.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpoInfoActivityTest extends TestSupport {
    @Before
    public void setUp() throws Exception {
        signIn();
    }

    @Test
    public void newsAndMenuListsShowTheirItems() throws Exception {
        ExpoInfoActivity news = ExpoSteps.news();
        ListView list = (ListView) news.findViewById(R.id.live_list);
        assertTrue(waitRows(list, 4));
        // All four rows arrive in one page, so the list reports that there is nothing more to
        // load.
        assertTrue(noMore(list));
        Intent talks = ExpoSteps.menu(news, "100010", "Talks");
        // The same activity class shows both lists; the isMenu extra marks the menu case.
        assertTrue(talks.getBooleanExtra("isMenu", false));
        ExpoInfoActivity menu = open(talks);
        ListView items = (ListView) menu.findViewById(R.id.live_list);
        assertTrue(waitRows(items, 2));
        // The menu's first row is the live item, not a news entry.
        assertEquals("Live 1003", text(row(items, 0), R.id.title_text));
    }

    @Test
    public void anEmptyMenuShowsNoData() throws Exception {
        ExpoInfoActivity menu = open(ExpoSteps.menu(ExpoSteps.news(), "100099", "Empty"));
        assertTrue(waitFor(() -> string(R.string.no_data).equals(emptyState(menu.findViewById(R.id.empty_view)))));
    }
}
