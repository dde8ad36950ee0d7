/*
 * Signs in, then reaches the guests list through the expo news screen and its menu entry 100030,
 * waiting for three rows. Whether a row can open anything is checked by its click listener: the
 * third row has none, while tapping the second starts the detail screen. The detail's name header
 * and first session row are then read once its list fills. The unknown-guest test opens the detail
 * directly with id 99 and waits for the empty view to show the loading-failure text.
 */
package com.huawei.hwc.activity.expo;

import static com.huawei.hwc.activity.BrowseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The guests menu lists the guests; a speaker opens a page with the sessions they speak at;
 * a guest who does not speak opens nothing; an unknown guest fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpoGuestActivityTest extends TestSupport {
    @Before
    public void setUp() throws Exception {
        signIn();
    }

    @Test
    public void speakersOpenTheirSessions() throws Exception {
        ExpoGuestActivity guests = open(ExpoSteps.menu(ExpoSteps.news(), "100030", "Guests"));
        ListView list = (ListView) guests.findViewById(R.id.live_list);
        assertTrue(waitRows(list, 3));
        // This checks for a listener rather than clicking, since a tap on a row without one has no
        // effect to observe.
        assertFalse(row(list, 2).hasOnClickListeners()); // Wang Wu hosts, does not speak
        row(list, 1).performClick();
        // next gives the intent the guests screen started; opening it builds the detail as the app
        // would.
        ExpoGuestDetailActivity detail = open(next(guests));
        ListView sessions = (ListView) detail.findViewById(R.id.list_view);
        assertTrue(waitRows(sessions, 1));
        // The name sits in the screen's header, not in a list row, so it is looked up from the
        // window's decor view.
        assertEquals("Li Si", text(detail.getWindow().getDecorView(), R.id.name_text));
        assertEquals("Cloud forum", text(row(sessions, 0), R.id.schedule_title));
    }

    @Test
    public void anUnknownGuestShowsTheFailure() throws Exception {
        ExpoGuestDetailActivity detail = open(new Intent(RuntimeEnvironment.getApplication(),
                ExpoGuestDetailActivity.class).putExtra("guestId", "99"));
        // The failure is shown as the empty view's text, so the test waits on that view.
        assertTrue(waitFor(() -> string(R.string.loading_fail_click).equals(emptyState(detail.findViewById(R.id.empty_view)))));
    }
}
