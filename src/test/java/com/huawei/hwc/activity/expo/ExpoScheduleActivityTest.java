/*
 * Signs in, opens the agenda through menu entry 100006 on the expo news screen and waits for two
 * session rows. The first row's title and the first child of its speaker group are read. Tapping
 * that child must start the guest detail for guest 1.
 */
package com.huawei.hwc.activity.expo;

import static com.huawei.hwc.activity.BrowseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.huawei.hwc.R;
import com.huawei.hwc.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The agenda menu shows the first day's sessions with their speakers; a speaker opens the
 * guest's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpoScheduleActivityTest extends TestSupport {
    @Test
    public void agendaShowsSessionsAndSpeakersOpenGuests() throws Exception {
        signIn();
        ExpoInfoActivity news = ExpoSteps.news();
        ExpoScheduleActivity agenda = open(ExpoSteps.menu(news, "100006", "Agenda"));
        ListView sessions = (ListView) agenda.findViewById(R.id.info_list);
        assertTrue(waitRows(sessions, 2));
        View keynote = row(sessions, 0);
        assertEquals("Opening keynote", text(keynote, R.id.schedule_title));
        // Speakers are child views of the row's person group; index 0 is the first speaker of the
        // keynote.
        View speaker = ((android.view.ViewGroup) keynote.findViewById(R.id.person_group)).getChildAt(0);
        // The label joins the name and the title with a slash; the double space is part of the
        // expected text.
        assertEquals("Zhang San/Huawei  CTO", text(speaker, R.id.schedule_person));
        speaker.performClick();
        Intent guest = next(agenda);
        assertEquals(ExpoGuestDetailActivity.class.getName(), guest.getComponent().getClassName());
        // The guest id comes from the tapped speaker and is the id the guest detail screen
        // receives.
        assertEquals("1", guest.getStringExtra("guestId"));
    }
}
