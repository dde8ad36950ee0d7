/*
 * Signs in before each test, then opens ChannelActivity with a channelId and a title and drives
 * its list. Channel 3001 must show four rows, and each clicked row starts the page its kind needs.
 * next(page) takes the recorded intent off the queue, so each check consumes the intent of the
 * click before it. Channel 39999 must end with the failure message in the empty view.
 */
package com.huawei.hwc.activity;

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
import org.robolectric.RuntimeEnvironment;

/**
 * A channel's page lists its tests, surveys, media and topics; a test done opens its score
 * page, a survey its questionnaire, a topic its topic page; an unknown channel fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest extends TestSupport {
    @Before
    public void setUp() throws Exception {
        signIn();
    }

    /**
     * Package-private and static so ChannelWebActivityTest can open the same channel page.
     */
    static ChannelActivity channel(String id) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra("channelId", id).putExtra("title", "Channel " + id));
    }

    @Test
    public void itemsOpenTheirPages() throws Exception {
        ChannelActivity page = channel("3001");
        ListView list = (ListView) page.findViewById(R.id.live_list);
        assertTrue(waitRows(list, 4));
        row(list, 0).performClick(); // the quiz w3user01 has done
        Intent web = next(page);
        assertEquals("7", web.getStringExtra("webType"));
        assertEquals("ci1", web.getStringExtra("infoId"));
        row(list, 1).performClick(); // a survey
        assertEquals("6", next(page).getStringExtra("webType"));
        row(list, 3).performClick(); // topic 2001
        // The topic page starts only after further work, so it is polled; a topic page that never
        // opens fails after 15 seconds.
        assertTrue(waitFor(() -> shadowNext(page, TopicDetailsActivity.class)));
    }

    /**
     * Each call takes the next intent off the queue, so an intent for another activity is consumed
     * and reported as false.
     */
    private static boolean shadowNext(ChannelActivity page, Class<?> c) {
        Intent i = next(page);
        return i != null && c.getName().equals(i.getComponent().getClassName());
    }

    @Test
    public void anUnknownChannelShowsTheFailure() throws Exception {
        ChannelActivity page = channel("39999");
        assertTrue(waitFor(() -> string(R.string.loading_fail_click).equals(emptyState(page.findViewById(R.id.empty_view)))));
    }
}
