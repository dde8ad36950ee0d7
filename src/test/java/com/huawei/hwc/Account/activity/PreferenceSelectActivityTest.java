/*
 * Logs in a user whose saved interests were removed, opens the picker, and selects every item in
 * both groups. Next must stay disabled until the last item is chosen. Clicking Next then saves all
 * four choices on the server and opens the main screen. The user's original choice is put back in
 * @After.
 */
package com.huawei.hwc.Account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.PreferenceSelectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing interests; Next needs four, the choice is saved for the user and the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceSelectActivityTest extends AccountScreens {
    private Object choice;

    @After
    public void restoreChoice() {
        server().data.getJSONObject("main_userPreferences").put("13800000002", choice);
    }

    @Test
    public void fourInterestsAreSaved() throws Exception {
        // Removing the entry makes the user start with no saved interests.
        choice = server().data.getJSONObject("main_userPreferences").remove("13800000002");
        login("13800000002", "Password2");
        PreferenceSelectActivity screen = start(PreferenceSelectActivity.class, null);
        ListView groups = (ListView) screen.findViewById(R.id.pre_select_list);
        // The picker loads two groups from the server.
        assertTrue(waitFor(() -> groups.getAdapter().getCount() == 2));
        int chosen = 0;
        for (int g = 0; g < groups.getAdapter().getCount(); g++) {
            GridView grid = (GridView) groups.getAdapter().getView(g, null, groups).findViewById(R.id.pre_select_grid);
            // chosen counts every item across both grids; the disabled check runs before each
            // click, so Next stays off through the first three and turns on only after the fourth.
            for (int i = 0; i < grid.getAdapter().getCount(); i++, chosen++) {
                assertFalse(screen.findViewById(R.id.btn_next).isEnabled());
                grid.performItemClick(null, i, i);
            }
        }
        assertEquals(4, chosen);
        assertTrue(screen.findViewById(R.id.btn_next).isEnabled());
        click(screen, R.id.btn_next);
        next(screen, MainActivity.class);
        JSONArray saved = server().data.getJSONObject("main_userPreferences").getJSONArray("13800000002");
        assertEquals(4, saved.size());
        // "1802" is one of the item ids from the server's interest data and must be among the
        // saved ones.
        assertTrue(saved.contains("1802"));
    }
}
